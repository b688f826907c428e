/*
 * Dialog button handler that starts navigation to the Destination captured at construction, then
 * resets the shared naviState to IDLE and passes an empty string to the TTS player.
 */
package com.example.pmyihang;

import android.content.DialogInterface;

import com.baidu.navisdk.comapi.tts.BNTTSPlayer;
import com.example.message.Destination;
import com.example.util.AppConfig;

class ChoosePlaceListener implements DialogInterface.OnClickListener {
	final CMainActivity activity;
	private final Destination place;

	ChoosePlaceListener(CMainActivity activity, Destination place) {
		this.activity = activity;
		this.place = place;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.startNavigation(place);
		// The reset runs only after startNavigation has returned.
		CMainActivity.naviState = AppConfig.IDLE;
		BNTTSPlayer.playTTSText("", 1);
	}

}
