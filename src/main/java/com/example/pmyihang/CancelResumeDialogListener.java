package com.example.pmyihang;

import android.content.DialogInterface;

import com.baidu.navisdk.comapi.tts.BNTTSPlayer;
import com.example.util.AppConfig;
import com.example.util.DialogUtil;

/**
 * Cancels the resume prompt. It closes the shared dialog, updates the activity state and
 * returns navigation to idle.
 */
class CancelResumeDialogListener implements DialogInterface.OnClickListener {
	final CSearchPoiActivity activity;

	CancelResumeDialogListener(CSearchPoiActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		CMainActivity.navDialog.dismiss();
		DialogUtil.setNaviFinished(activity, true);
		CMainActivity.naviState = AppConfig.IDLE;
		BNTTSPlayer.playTTSText("", 1);
	}
}
