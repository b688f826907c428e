/*
 * Confirm button handler that dials the DialTarget captured at construction through the activity's
 * dialNumber, then resets the shared naviState to IDLE and passes an empty string to the TTS
 * player.
 */
package com.example.pmyihang;

import android.content.DialogInterface;

import com.baidu.navisdk.comapi.tts.BNTTSPlayer;
import com.example.message.DialTarget;
import com.example.util.AppConfig;

class ConfirmDialListener implements DialogInterface.OnClickListener {
	final CMainActivity activity;

	private final DialTarget callee;

	ConfirmDialListener(CMainActivity activity, DialTarget callee) {
		this.activity = activity;
		this.callee = callee;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.dialNumber(callee);
		CMainActivity.naviState = AppConfig.IDLE;
		BNTTSPlayer.playTTSText("", 1);
	}
}
