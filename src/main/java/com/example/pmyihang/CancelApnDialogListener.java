package com.example.pmyihang;

import android.content.DialogInterface;

class CancelApnDialogListener implements DialogInterface.OnClickListener {
	final CMainActivity activity;

	CancelApnDialogListener(CMainActivity activity) {
		this.activity = activity;

	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Closes the shared static APN dialog, not the dialog passed in.
		CMainActivity.apnDialog.dismiss();
	}
}
