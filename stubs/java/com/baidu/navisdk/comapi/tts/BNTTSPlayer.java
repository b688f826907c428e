// Stand-in for the vendor navigation SDK class BNTTSPlayer (written from the app's calls, not the vendor's code).
package com.baidu.navisdk.comapi.tts;

import android.util.Log;

/**
 * Text to speech. The vendor's speech engine cannot be had: the stand-in logs what it would say
 * (tag "BNTTSPlayer") and keeps the last text in {@link #lastSpokenText}. Speech takes no time, so
 * the player is always idle (state 1). Safe to call from any thread.
 */
public class BNTTSPlayer {
    private static final String TAG = "BNTTSPlayer";

    /** The last non-empty text given to playTTSText (null before any); for tests to read. */
    public static volatile String lastSpokenText;

    private BNTTSPlayer() {
    }

    /** Says text; an empty (or null) text stops any speech. */
    public static void playTTSText(String text, int mode) {
        if (text == null || text.isEmpty()) {
            Log.i(TAG, "stop");
            return;
        }
        lastSpokenText = text;
        Log.i(TAG, "say (mode " + mode + "): " + text);
    }

    /** 1 = idle, 2 = speaking; the stand-in is never still speaking when asked. */
    public static int getTTSState() {
        return 1;
    }
}
