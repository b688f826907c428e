package com.example.util;

import android.media.AudioManager;

/**
 * Routes talk audio: while a group talk is going on it plays through the speaker in
 * communication mode.
 */
public class AudioUtil {
	public static AudioManager audioManager;

	public static void setSpeakerMode(boolean speaker) {
		if (audioManager == null) {
			return;
		}
		audioManager.setMode(speaker ? AudioManager.MODE_IN_COMMUNICATION : AudioManager.MODE_NORMAL);
		audioManager.setSpeakerphoneOn(speaker);
	}
}
