/*
 * Runs a low-priority looper thread that reacts to phone call states. The constructor registers
 * CallStateListener, starts the thread and blocks until its looper exists, then binds
 * CallMonitorHandler to that looper. The listener writes callState and the two flags here and
 * posts to monitorHandler. The handler reads that state, ends calls through endCall and reports to
 * mainHandler. Message 1004 stops listening and quits the looper, which lets run() return.
 */
package com.example.assistant;

import android.media.AudioManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.phone.internal.telephony.TelephonyStub;

import java.lang.reflect.Method;

public class CallMonitor implements Runnable{
	Handler mainHandler;
	Handler monitorHandler;
	Looper looper;
	int callState;
	TelephonyManager telephonyManager;
	CallStateListener stateListener;
	private final Object lock = new Object();
	AudioManager audioManager = null;
	
	boolean forwarding=false;
	boolean incomingFromCenter=false;
	
	// 初始化参数
	public CallMonitor(Handler handler,TelephonyManager tm,AudioManager am) {
		// 初始化变量
		mainHandler = handler;
		telephonyManager=tm;
		stateListener=new CallStateListener(this);
		telephonyManager.listen(stateListener,
				PhoneStateListener.LISTEN_CALL_STATE);// 监听某个状态
		audioManager=am;
		Thread threadCenter=new Thread(this); 
		threadCenter.setPriority(Thread.MIN_PRIORITY);
		threadCenter.start();
		synchronized(lock){
			// Looping on null covers a spurious wakeup, and the lock means the wait is skipped if
			// run() already set looper.
			while(looper==null){
				try{
					lock.wait();
				}catch(InterruptedException e){
					
				}
			}
		}
		monitorHandler=new CallMonitorHandler(this,looper);
	}
	// 通过系统电话服务挂断当前通话
	final void endCall(){
		try {
			// ServiceManager is a hidden platform class, so it is reached by reflection. The
			// binder for the "phone" service is wrapped by TelephonyStub to call endCall, and any
			// failure is only printed.
			Class<?> serviceManager = Class.forName("android.os.ServiceManager");  
			Method getService = serviceManager.getMethod("getService", String.class);  
			IBinder binder = (IBinder)getService.invoke(null, "phone"); 
			TelephonyStub.asInterface(binder).endCall();
		} catch (Exception e) {
			e.printStackTrace();
		}

				
	}
	
	public Handler getMonitorHandler(){
		return monitorHandler;
	}
	@Override
	public void run() {
		synchronized(lock){
			// Setting looper and notifying under the lock the constructor waits on is what lets
			// the constructor build monitorHandler. Looper.loop() then blocks until quit().
			Looper.prepare();
			looper=Looper.myLooper();
			lock.notifyAll();
		}
		Looper.loop();
		
		System.out.println("结束秘书线程");
	}
}
