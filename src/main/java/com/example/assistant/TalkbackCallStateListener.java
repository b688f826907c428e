/*
 * Follows the phone's call state for TalkbackThread and the main screen. naviState is set to
 * inCall while the phone rings or is off-hook, and to IDLE when it is idle. callHeld records
 * whether a call rang while owner.pttActive was set. When such a call is answered, TalkbackThread
 * receives message 1030 one second later.
 */
package com.example.assistant;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.example.pmyihang.CMainActivity;
import com.example.util.AppConfig;

class TalkbackCallStateListener extends PhoneStateListener {
    TalkbackThread owner;
    
    TalkbackCallStateListener(TalkbackThread outer) {
       owner = outer;
    }
    /**
     * 重写onCallStateChanged
     */
    public void onCallStateChanged(int state, String incomingNumber) {
       switch (state) {
       case TelephonyManager.CALL_STATE_IDLE: // 空闲
          Log.i("myLog", "对方挂机");
          owner.callHeld = false;
          CMainActivity.naviState = AppConfig.IDLE;
          break;
       case TelephonyManager.CALL_STATE_RINGING: // 响铃
          // callHeld is set only on ringing. An off-hook with no ringing before it, such as an
          // outgoing call, acts on the value left by the last ring or idle.
          if (owner.pttActive) {
             owner.callHeld = true;
          } else {
             owner.callHeld = false;
          }
          CMainActivity.naviState = AppConfig.inCall;
          break;
       case TelephonyManager.CALL_STATE_OFFHOOK: // 接听
          if (owner.callHeld) {
             // The one-second delay means the 1030 is handled after the off-hook state has been
             // reported.
             owner.handler.sendEmptyMessageDelayed(1030, 1000);
          }
          CMainActivity.naviState = AppConfig.inCall;
          break;
       }
       super.onCallStateChanged(state, incomingNumber);
    }

 }
