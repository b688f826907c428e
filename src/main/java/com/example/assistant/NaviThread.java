/*
 * Owns a looper thread that forwards Destination messages either to a registered target handler or
 * to the handler given at construction. The constructor starts the loop thread and waits on lock
 * until run() publishes the looper, then binds NaviHandler to it.
 */
package com.example.assistant;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.example.message.Destination;
import com.example.util.AppGlobals;

public class NaviThread extends Thread{
	Looper looper;
	private Handler naviHandler;
	Handler targetHandler;
	
	private final Object lock=new Object();
	private Handler fallbackHandler;
	
	public NaviThread(Handler handler){
		fallbackHandler=handler;
		// run() is executed by this separate Thread wrapping the object, not by starting the
		// NaviThread itself.
		Thread threadCenter=new Thread(this); 
		threadCenter.setPriority(Thread.MIN_PRIORITY);
		threadCenter.start();
		synchronized(lock){
			while(looper==null){
				try{
					lock.wait();
				}catch(InterruptedException e){
					
				}
			}
		}
		naviHandler=new NaviHandler(this,looper);
	}
	
	
	
	final void sendNaviMessage(Destination loc){
		// Both routes send the same Destination with the countdown in arg1. Only the what code
		// differs: 1049 for the target and 1001 for the fallback.
		if(targetHandler!=null){
			Message msgLoc=new Message();
			msgLoc.what=1049;
			msgLoc.obj=loc;
			msgLoc.arg1=AppGlobals.countdownSeconds;
			targetHandler.sendMessage(msgLoc);
		}else{
			Message msgLoc=new Message();
			msgLoc.what=1001;
			msgLoc.obj=loc;
			msgLoc.arg1=AppGlobals.countdownSeconds;
			fallbackHandler.sendMessage(msgLoc);
		}
	}
	
	
	public Handler getNaviHandler(){
		return naviHandler;
	}
	public Handler getTargetHandler(){
		return targetHandler;
	}
	@Override
	public void run() {
		synchronized(lock){
			Looper.prepare();
			looper=Looper.myLooper();
			lock.notifyAll();
		}
		Looper.loop();
		System.out.println("结束自动导航线程");
	}
	
}
