/*
 * Drives NetCheckThread's work on its looper. Message 1003 waits for the navigation engine, then
 * starts the periodic 1022 network check, which reschedules itself with the configured interval.
 * Other codes run registration requests, or start and stop the update download by flipping the
 * shared downloading flag.
 */
package com.example.assistant;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.example.pmyihang.CMainActivity;
import com.example.util.AppGlobals;

class NetCheckHandler extends Handler{
	final NetCheckThread owner;
	
	public NetCheckHandler(NetCheckThread owner,Looper looper){
		super(looper);
		this.owner = owner;
	}
	@Override
	public void handleMessage(Message msg) {
		System.out.println("网络监测线程接收到消息"+msg.what);
		System.out.println("CGlobal.CheckNetCount:"+AppGlobals.checkNetCount);
		
		switch(msg.what){
		case 1003:
			// Until the engine state leaves 0, 1003 reposts itself every 500 ms.
			if(CMainActivity.naviEngineInitState!=0){
				System.out.println("启动网络监测线程");
				owner.checkHandler.sendEmptyMessage(1022);
				owner.mainHandler.sendEmptyMessageDelayed(1015,1000);
			}else{
				owner.checkHandler.sendEmptyMessageDelayed(1003,500);
			}
			break;
		case 1004:
			owner.downloading=false;
			owner.looper.quit();
			break;
		case 1022:
			Log.i("MyTestLog", "CGlobal.Timer_NetCheck:"+AppGlobals.timerNetCheck);
			owner.checkNetwork();
			// checkNetwork has already incremented the count, so with a count starting at 0 only
			// the first check sends 1047.
			if (AppGlobals.checkNetCount <= 1) {
				owner.mainHandler.sendEmptyMessage(1047);
			}
			owner.checkHandler.sendEmptyMessageDelayed(1022,
					AppGlobals.timerNetCheck);
			break;
		
		case 1052:
			owner.checkRegistration();
			break;
		case 1055:
			owner.registerUser();
			break;
		case 1023:
			// The flag is set before the thread starts, so the copy loop keeps going past its
			// first chunk.
			owner.downloading=true;
			new ApkDownloadThread(this).start();
			break;
		case 1024:
			owner.downloading=false;
			break;
		default:
			break;
		}
	}
	
}
