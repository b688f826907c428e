/*
 * Mirrors each call state change into CallMonitor. Ringing from one fixed number marks the call as
 * from the center. Going off hook clears that mark and asks for the speakerphone after 1000 ms.
 * Going idle while forwarding makes the monitor relay message 1028.
 */
package com.example.assistant;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

class CallStateListener extends PhoneStateListener {
	final CallMonitor owner;
	CallStateListener(CallMonitor owner){
		this.owner=owner;
	}
	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		super.onCallStateChanged(state, incomingNumber);
		// callState is stored before the switch, so the 1007 retry check in CallMonitorHandler
		// sees the latest state.
		owner.callState = state;
		Log.i("myLog", "来电号码：" + incomingNumber);
		switch (state) {
		case TelephonyManager.CALL_STATE_RINGING: {
			Log.i("myLog", "响铃。。。。来电号码：" + incomingNumber);
			if (incomingNumber.equals("01234567890")){
				owner.incomingFromCenter=true;
			}
		}
			break;
		case TelephonyManager.CALL_STATE_OFFHOOK: {
			Log.i("myLog", "通话。。。");
			if (owner.incomingFromCenter) {
				Log.i("myLog", "接入对讲");
				owner.incomingFromCenter=false;
			}
			owner.monitorHandler.sendEmptyMessageDelayed(1030,1000);
		}
			break;
		case TelephonyManager.CALL_STATE_IDLE: {
			if (owner.forwarding==true) {
				Log.i("myLog", "挂机");
				owner.monitorHandler.sendEmptyMessage(1028);
			}else{
				if(owner.incomingFromCenter){
					Log.i("myLog", "拒接对讲");
				}
			}
			
		}
			break;
		default:
			break;
		}
	}
}
