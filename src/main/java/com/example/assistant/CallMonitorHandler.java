/*
 * Handles messages on CallMonitor's looper thread. It switches the speakerphone, ends forwarded
 * calls and decides what the main handler is told once a call finishes. Each case reads or changes
 * state owned by CallMonitor, and several replies reach mainHandler only after a 2000 ms delay.
 */
package com.example.assistant;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.example.message.DialTarget;
import com.example.util.AppGlobals;

class CallMonitorHandler extends Handler {
	final CallMonitor owner;

	public CallMonitorHandler(CallMonitor owner, Looper looper) {
		super(looper);
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {

		case 1003:
			System.out.println("启动秘书线程");
			break;
		case 1004:
			owner.telephonyManager.listen(owner.stateListener, PhoneStateListener.LISTEN_NONE);
			owner.looper.quit();
			break;
		case 1030:
			owner.audioManager.setSpeakerphoneOn(true);
			break;
		case 1031:
			owner.audioManager.setSpeakerphoneOn(false);
			break;
		case 1028:
			
			owner.mainHandler.sendEmptyMessageDelayed(1028, 2000);
			break;
		case 1045:
			if(owner.forwarding){
				owner.forwarding=false;
				
				// The speaker is switched off through this handler's own queue, so that happens
				// after this case returns, while endCall runs at once.
				owner.monitorHandler.sendEmptyMessage(1031);
				owner.endCall();
								
				owner.mainHandler.sendEmptyMessageDelayed(1045, 
						2000);
			}
			break;
        case 1007:
			//判断是否结束通话
			DialTarget fwdAccount = (DialTarget)msg.obj;
			// Once the line is idle, labels other than the two listed get message 1034 with the
			// countdown seconds in arg1. Only those two labels set forwarding and echo 1007 to the
			// main handler.
			if(owner.callState == TelephonyManager.CALL_STATE_IDLE){
				if(!fwdAccount.label.equals("客服中心")&&
				   !fwdAccount.label.equals("私人助理"))
				{
					Message msgForwardAct = owner.mainHandler.obtainMessage(
							1034, msg.obj); 
					
					msgForwardAct.arg1 = AppGlobals.countdownSeconds;
					owner.mainHandler.sendMessage(msgForwardAct);//弹出转接窗口 
					break;
				}
				///转接条件满足////////////
				owner.forwarding = true;
				owner.mainHandler.sendMessage(owner.mainHandler.obtainMessage(
						msg.what,msg.obj));
				break;
			}
			// 通话未结束时延时重试
			if(fwdAccount.retryCount<50){
				fwdAccount.retryCount++;
				owner.monitorHandler.sendMessageDelayed(
					owner.monitorHandler.obtainMessage(
							msg.what,fwdAccount), 2000);
			}
			break;	
		default:
			break;
		}
		
	}
}
