package com.example.pmyihang;

import android.content.DialogInterface;

class CancelRestartDialogListener implements DialogInterface.OnClickListener { // 取消重连事件
	final CMainActivity activity;

	CancelRestartDialogListener(CMainActivity activity) {
		this.activity = activity;

	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only closes the restart dialog. The connection state is left unchanged.
		CMainActivity.restartDialog.dismiss();
	}
}
