/*
 * Polls the speech player once a second while CSMContentActivity shows playback, and puts back the
 * push-to-talk icon when speech stops. The poll runs on 1046 messages sent to the activity's
 * messageHandler. Other code must set the static playingState to 1 and send the first 1046.
 */
package com.example.pmyihang;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.baidu.navisdk.comapi.tts.BNTTSPlayer;

@SuppressLint("HandlerLeak")
class TtsStateHandler extends Handler {
    final CSMContentActivity activity;

    TtsStateHandler(CSMContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        // TTS state 2 is treated as still playing. Polling stops once playback ends or
        // playingState is no longer 1, and any queued 1046 is then removed.
        if (message.what == 1046) {
            Message next;
            // 播放结束后恢复按钮图标，仍在播放则一秒后再检查
            if (BNTTSPlayer.getTTSState() != 2 && CSMContentActivity.playingState == 1) {
                // Reset before the icon change, so any later 1046 falls into the last branch and
                // ends the poll.
                CSMContentActivity.playingState = 0;
                this.activity.playButton.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.icon_ptt));
            } else if (BNTTSPlayer.getTTSState() == 2 && CSMContentActivity.playingState == 1) {
                next = new Message();
                next.what = 1046;
                this.activity.messageHandler.sendMessageDelayed(next, 1000L);
            } else {
                this.activity.messageHandler.removeMessages(1046);
            }
        }

    }
}
