/*
 * Cancels navigation from the dialog. It drops queued 1001 messages on the main handler, closes
 * the shared static navDialog rather than the dialog passed in, sets naviState to IDLE and plays
 * an empty TTS text.
 */
package com.example.pmyihang;

import android.content.DialogInterface;

import com.baidu.navisdk.comapi.tts.BNTTSPlayer;
import com.example.util.AppConfig;

class CancelNavDialogListener implements DialogInterface.OnClickListener {
	final CMainActivity activity;

	CancelNavDialogListener(CMainActivity activity) {
		this.activity = activity;

	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Queued 1001 messages are dropped before closing, so none is handled after cancelling.
		CMainActivity.mainHandler.removeMessages(1001);
		CMainActivity.navDialog.dismiss();

		CMainActivity.naviState = AppConfig.IDLE;
		BNTTSPlayer.playTTSText("", 1);
	}
}
