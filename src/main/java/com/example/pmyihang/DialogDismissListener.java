/*
 * Dialog button handler that dismisses whichever dialog passed the click to onClick, rather than a
 * shared static one.
 */
package com.example.pmyihang;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
	final CMainActivity activity;

	DialogDismissListener(CMainActivity activity) {
		this.activity = activity;

	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
