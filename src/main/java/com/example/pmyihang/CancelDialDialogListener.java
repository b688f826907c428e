/*
 * Cancel button handler for a pending prompt: removes any queued message 1034 from mainHandler,
 * dismisses the shared static navDialog, resets naviState to IDLE and passes an empty string to
 * playTTSText.
 */
package com.example.pmyihang;

import android.content.DialogInterface;

import com.baidu.navisdk.comapi.tts.BNTTSPlayer;
import com.example.util.AppConfig;

class CancelDialDialogListener implements DialogInterface.OnClickListener {
	final CMainActivity activity;

	CancelDialDialogListener(CMainActivity activity) {
		this.activity = activity;

	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		CMainActivity.mainHandler.removeMessages(1034);
		CMainActivity.navDialog.dismiss();
		CMainActivity.naviState = AppConfig.IDLE;
		BNTTSPlayer.playTTSText("", 1);
	}
}
