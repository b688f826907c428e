package com.example.pmyihang;

import android.content.DialogInterface;

import com.baidu.navisdk.comapi.tts.BNTTSPlayer;
import com.example.message.Location2;
import com.example.util.AppConfig;

class ChoosePlaceListener implements DialogInterface.OnClickListener {
	final CMainActivity activity;
	private final Location2 place;

	ChoosePlaceListener(CMainActivity activity, Location2 place) {
		this.activity = activity;
		this.place = place;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Navigation starts before the state returns to idle and the speech player receives empty
		// text.
		activity.startNavigation(place);
		CMainActivity.naviState = AppConfig.IDLE;
		BNTTSPlayer.playTTSText("", 1);
	}

}
