/*
 * Dialog button handler that dismisses the dialog the click came from, not a shared static dialog.
 */
package com.example.pmyihang;

import android.content.DialogInterface;

class CloseDialogListener implements DialogInterface.OnClickListener {
	final CMainActivity activity;

	CloseDialogListener(CMainActivity activity) {
		this.activity = activity;

	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
