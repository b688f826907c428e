/*
 * Dialog click handler that does nothing on the UI thread itself. The press is passed to
 * CMainActivity's static netCheckThread, which must already exist when the button is pressed.
 */
package com.example.pmyihang;

import android.content.DialogInterface;

class ConfirmRegisterListener implements DialogInterface.OnClickListener {
	final CMainActivity activity;

	ConfirmRegisterListener(CMainActivity activity) {
		this.activity = activity;

	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Forwards the confirmation to netCheckThread's handler as message 1055.
		CMainActivity.netCheckThread.getCheckHandler().sendEmptyMessage(1055);
	}
}
