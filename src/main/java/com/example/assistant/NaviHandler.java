/*
 * Runs on NaviThread's looper: 1050 stores msg.obj as the target handler, 1051 clears it and sends
 * the Destination to the fallback, 1001 sends through whichever route is current, and 1004 quits
 * the loop.
 */
package com.example.assistant;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.example.message.Destination;

class NaviHandler extends Handler{
	final NaviThread owner;
	public NaviHandler(NaviThread owner,Looper looper){
		super(looper);
		this.owner=owner;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch(msg.what){
		case 1050:
			owner.targetHandler=(Handler)msg.obj;
			break;
		case 1051:
			owner.targetHandler=null;
			owner.sendNaviMessage((Destination)msg.obj);
			break;
		case 1001:
			owner.sendNaviMessage((Destination)msg.obj);
			break;
		case 1003:
			System.out.println("启动自动导航线程");
			break;
		case 1004:
			owner.looper.quit();
			break;
		default:
			break;
		}
	
	}

}
