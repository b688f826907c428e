/*
 * Owns a dedicated low-priority looper thread for PJSIP and uses it to run group talkback calls.
 * The constructor starts the thread, blocks until run() publishes its Looper, and then builds a
 * SipHandler on it; callers post coded messages through getMessageHandler. initPjsip must succeed
 * before registerAccount creates the account. startGroupCall and callMembers dial member ids,
 * record them in pendingCallIds and calls, and move talkState to 8. hangupAll and endSession tear
 * the session down. Session state is shared through static fields of CMainActivity.talkbackThread
 * and TalkbackThread.
 */
package com.example.assistant;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.baidu.navisdk.comapi.tts.BNTTSPlayer;
import com.example.call.SysLogDao;
import com.example.entity.Schedule;
import com.example.message.CallState;
import com.example.message.GroupCallInfo;
import com.example.message.MemberInfo;
import com.example.pmyihang.CMainActivity;
import com.example.sip.SipAccount;
import com.example.sip.SipCall;
import com.example.sip.SipConfig;
import com.example.util.AppGlobals;
import com.example.util.UserSession;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.pjsip.pjsua2.AccountConfig;
import org.pjsip.pjsua2.AudioMedia;
import org.pjsip.pjsua2.AuthCredInfo;
import org.pjsip.pjsua2.AuthCredInfoVector;
import org.pjsip.pjsua2.CallOpParam;
import org.pjsip.pjsua2.CallSetting;
import org.pjsip.pjsua2.Endpoint;
import org.pjsip.pjsua2.EpConfig;
import org.pjsip.pjsua2.StringVector;
import org.pjsip.pjsua2.TransportConfig;
import org.pjsip.pjsua2.UaConfig;
import org.pjsip.pjsua2.pjsip_status_code;
import org.pjsip.pjsua2.pjsip_transport_type_e;

public class SipManager implements Runnable {

	private final String serverHost = "sip.talkback.example";
	/**
	 * Monitor used only to hand the looper from the new thread to the constructor.
	 */
	private final Object lock = new Object();
	/**
	 * Set once in run(); SipHandler quits it when it handles message 1004.
	 */
	Looper looper;
	public Endpoint endpoint;
	private Handler messageHandler;
	private Handler callbackHandler;

	public boolean pjsipReady = false;
	/**
	 * Cleared while a dial attempt is in progress and set back afterwards by both dialing methods.
	 */
	public static boolean autoDialEnabled = true;

	private AccountConfig accountConfig;
	SipAccount account;
	private EpConfig epConfig;
	private TransportConfig transportConfig;
	
	public HashMap<Long,AudioMedia> audioMedias = new HashMap<Long,AudioMedia>();
	
	/**
	 * Maps a member user id to its SipCall; an entry is added only after makeCall returns without
	 * throwing.
	 */
	public HashMap<Long,SipCall> calls = new HashMap<Long,SipCall>();
	
	/**
	 * User ids already dialed or being dialed, checked before each dial so the same member is not
	 * called twice. An id is added before makeCall and removed if the call throws, so a later pass
	 * can retry it.
	 */
	public ArrayList<Long> pendingCallIds = new ArrayList<Long>();

	public static boolean sipStarted;
	// SIP账号是否已在服务器注册
	public static boolean online;

	/**
	 * Stays null if the audio-device step in initPjsip throws.
	 */
	public AudioMedia playbackMedia;

	public SipManager(Handler handler){
		this.callbackHandler = handler;
		Thread t = new Thread(this);
		t.setPriority(Thread.MIN_PRIORITY);
		t.start();
    	// The while loop re-checks looper after every wakeup and ignores interrupts, so
    	// messageHandler is never built on a null looper.
    	synchronized (lock) {
    		while (looper == null) {
    			try {
    				lock.wait();
    			} catch (InterruptedException ex) {
    			}
    		}
    	}
    	messageHandler =  new SipHandler(this, looper);
	}
	
	@SuppressWarnings("boxing")
	public void startGroupCall(GroupCallInfo info){
		// Proceeds only when no conference is active (-1) or the request is for the current one.
		// The first request fills callerId, sessionId, conferId and callType; later ones keep
		// them.
		if(CMainActivity.talkbackThread.talkInfo.conferId==-1||CMainActivity.talkbackThread.talkInfo.conferId==info.conferId){
			if(CMainActivity.talkbackThread.talkInfo.callerId==-1){
				CMainActivity.talkbackThread.talkInfo.callerId=info.targetId;
				CMainActivity.talkbackThread.talkInfo.sessionId=info.sessionId;
				CMainActivity.talkbackThread.talkInfo.conferId=info.conferId;
				CMainActivity.talkbackThread.talkInfo.callType=info.callType;
			}
			
			String conferenceName = "";
			// Every group is scanned, so the last matching ConferID supplies both the spoken name
			// and lastConferName.
			for(int k=0;k<AppGlobals.conferGroups.size();k++){
				if(AppGlobals.conferGroups.get(k).ConferID == CMainActivity.talkbackThread.talkInfo.conferId){
					conferenceName = AppGlobals.conferGroups.get(k).ConferName;
					TalkbackThread.lastConferName = AppGlobals.conferGroups.get(k).ConferName;
				}
			}
			// Appends "组" when it is missing, for example "调度" becomes "调度组". An empty name is
			// left empty, so only the announcement text is spoken.
			if(!conferenceName.equals("")){
				if(!conferenceName.endsWith("组")){
					conferenceName+="组";
				}
			}
			// The announcement plays only when this request's target is the recorded caller.
			if(CMainActivity.talkbackThread.talkInfo.callerId==info.targetId){
				BNTTSPlayer.playTTSText(conferenceName+"有对讲发起。", 1);
			}

			
			CMainActivity.talkbackThread.talkInfo.currentCallerId = info.targetId;
			CMainActivity.talkbackThread.talkInfo.members = new ArrayList<Long>();
			boolean foundSelf = false;
			for(int k=0; k<info.members.size(); k++){
				MemberInfo memberInfo = info.members.get(k);
				CMainActivity.talkbackThread.talkInfo.members.add(memberInfo.userId);
			}
			// 只呼叫成员列表中排在自己之后的成员
			for(int j=0;j<CMainActivity.talkbackThread.talkInfo.members.size();j++){
				// Re-checked on every member, so dialing stops once talkState reads 9.
				if(CMainActivity.talkbackThread.talkState == 9){
					return;
				}
				if(foundSelf){
					autoDialEnabled = false;
					try{   
						if(!pendingCallIds.contains(CMainActivity.talkbackThread.talkInfo.members.get(j))){ 
							SipCall call = new SipCall(account, -1);
							CallOpParam prm = new CallOpParam(); 
							CallSetting opt = prm.getOpt();
							opt.setAudioCount(1);
							opt.setVideoCount(0);
							String target = "sip:" + (CMainActivity.talkbackThread.talkInfo.members.get(j).toString()) + "@sip.talkback.example";
							TalkbackThread.sipManager.pendingCallIds.add(CMainActivity.talkbackThread.talkInfo.members.get(j));
							try{
								call.makeCall(target, prm);
								TalkbackThread.sipManager.calls.put(CMainActivity.talkbackThread.talkInfo.members.get(j), call);
								// Adds a 500 ms gap between dials; this blocks the SIP thread and
								// delays any queued messages.
								Thread.sleep(500);
							}catch(Exception e){
								e.printStackTrace();
								TalkbackThread.sipManager.pendingCallIds.remove(CMainActivity.talkbackThread.talkInfo.members.get(j));
							}
						}
					}catch(Exception e){ 
						e.printStackTrace();
					}
					autoDialEnabled = true;
				}else if(CMainActivity.talkbackThread.talkInfo.members.get(j).equals(Long.valueOf(AppGlobals.msisdn))){
					foundSelf = true;
				}
			}
			// Leaves talkState alone when it is already 8 or 1. Otherwise it sets 8 and tells the
			// main handler with 1041.
			if(CMainActivity.talkbackThread.talkState==8||CMainActivity.talkbackThread.talkState==1){
				
			}else{
				CMainActivity.talkbackThread.talkState=8;
				CMainActivity.mainHandler.sendEmptyMessage(1041);
			}
		}
		
	}

	/**
	 * 加载SIP库
	 */
	@SuppressWarnings("boxing")
	public boolean initPjsip() {
		// 新建Endpoint对象
		endpoint = new Endpoint();
		try {
			// Any failure up to libStart returns false, and SipHandler stores that result in
			// pjsipReady.
			endpoint.libCreate();
		} catch (Exception e) {
			return false;
		}

		// 设置网络参数
		epConfig = new EpConfig();
		// The STUN server and the limit of 10 concurrent calls have to be in epConfig before
		// libInit reads it.
		UaConfig ua_cfg = epConfig.getUaConfig();
		StringVector stun_servers = new StringVector();
		stun_servers.add("stun.pjsip.org");
		ua_cfg.setStunServer(stun_servers);
		ua_cfg.setMaxCalls(10);
		epConfig.setUaConfig(ua_cfg);
		try {
			endpoint.libInit(epConfig);
		} catch (Exception e1) {
			e1.printStackTrace();
			return false;
		}

		// 设置SIP参数
		transportConfig = new TransportConfig();
		try {
			// Uses a UDP transport with default settings. A failure here is only printed, and
			// start-up continues to libStart.
			endpoint.transportCreate(pjsip_transport_type_e.PJSIP_TRANSPORT_UDP, transportConfig);
		} catch (Exception e1) {
			System.out.println(e1);
		}
		// Start pjsua
		try {
			endpoint.libStart();
		} catch (Exception e) {
			return false;
		}
		
		//配置SIP音频
		try {
			// Audio setup comes after libStart, and a failure here does not change the true
			// result. The 400 is the echo-canceller tail length in milliseconds.
			playbackMedia = 
					endpoint.audDevManager().getPlaybackDevMedia();
			endpoint.audDevManager().setEcOptions(
					400, SipConfig.ecOptions);
		} catch (Exception e) {
			System.out.println("Play_med初始化失败"+e.getMessage());
		}
		
		System.out.println("加载sip类库成功");
		
		return true;
	}

	public void registerAccount() {
		// Does nothing unless initPjsip succeeded, since pjsipReady holds its result.
		if (pjsipReady) {
			accountConfig = new AccountConfig();
			accountConfig.setIdUri("sip:" + AppGlobals.msisdn + "@"+serverHost);
			accountConfig.getRegConfig().setRegistrarUri("sip:"+serverHost);

			// 配置注册认证信息
			AuthCredInfoVector creds = accountConfig.getSipConfig().getAuthCreds();
			// Clearing first keeps repeated registrations from piling up credentials; realm "*"
			// answers a challenge from any realm.
			creds.clear();
			creds.add(new AuthCredInfo("Digest", "*", AppGlobals.msisdn, 0, "<SIP_PASSWORD>"));
			
			//开启ICE穿透
			accountConfig.getNatConfig().setIceEnabled(true);
			accountConfig.getNatConfig().setIceNoRtcp(true);
			
			// 创建SIP账户
			if (account != null) {
				try {
					account.modify(accountConfig);
				} catch (Exception e) {
					account = null;
				}
			} else {
				account = new SipAccount(accountConfig);
				try {
					account.create(accountConfig);
				} catch (Exception e) {
					account = null;
				}
			}
		}
	}
	
	/**
	 * Each tracked call is hung up with status 500, and a failure on one call is printed so the
	 * loop continues. endpoint.hangupAllCalls then ends any remaining calls, and endSession resets
	 * the session.
	 */
	public void hangupAll(){
		// 结束SIP连接
        for (Map.Entry<Long, SipCall> entry : calls.entrySet()) {
        	SipCall value = entry.getValue();
        	if(value!=null){
	    		try {
	                CallOpParam prm = new CallOpParam();
                    prm.setStatusCode(pjsip_status_code.PJSIP_SC_INTERNAL_SERVER_ERROR);
                    value.hangup(prm);
	            } catch (Exception e) {
	            	System.out.println(e);
	            }
        	}
        }
        endpoint.hangupAllCalls();
        endSession();
    }
	
	public void endSession(){
		// Skipped when talkState is already 9 or 0, so a session is logged and reset at most once.
		// It sets 9 before the cleanup and 0 after it.
		if(CMainActivity.talkbackThread.talkState!=9 && CMainActivity.talkbackThread.talkState!=0){
        	CMainActivity.talkbackThread.talkState=9;
        	try{
				Runtime.getRuntime().gc();
				System.gc();
				
				// Records the end of the talkback with the last conference name resolved in
				// startGroupCall.
				SysLogDao.insert(new Schedule(-1,new Date(System.currentTimeMillis()), UserSession.talkEndLevel, "结束对讲", 0, TalkbackThread.lastConferName));
			} catch (Exception e) {
				Log.i("MyTestLog", "结束SIP线程失败"+e.getMessage());
			}
	    	TalkbackThread.sipManager.pendingCallIds.clear();
	    	TalkbackThread.sipManager.calls.clear();
	    	TalkbackThread.sipManager.audioMedias.clear();
	    	
	    	// A fresh CallState puts conferId and callerId back to -1, so the next startGroupCall
	    	// is accepted.
	    	CMainActivity.talkbackThread.talkInfo = new CallState();
	    	CMainActivity.talkbackThread.talkState=0;
	    	CMainActivity.mainHandler.sendEmptyMessage(1041);
        }
	}
	
	@SuppressWarnings("boxing")
	public void callMembers(){
		for(int j=0;j<CMainActivity.talkbackThread.talkInfo.members.size();j++){
			if(CMainActivity.talkbackThread.talkState == 9){
				return;
			}
			if(!pendingCallIds.contains(CMainActivity.talkbackThread.talkInfo.members.get(j))){ 
				autoDialEnabled = false;
				try{
					SipCall call = new SipCall(account, -1);
					CallOpParam prm = new CallOpParam(); 
					CallSetting opt = prm.getOpt();
					opt.setAudioCount(1);
					opt.setVideoCount(0);
					String target = "sip:" + (CMainActivity.talkbackThread.talkInfo.members.get(j).toString()) + "@sip.talkback.example";
					TalkbackThread.sipManager.pendingCallIds.add(CMainActivity.talkbackThread.talkInfo.members.get(j));
					try{
						call.makeCall(target, prm);
						TalkbackThread.sipManager.calls.put(CMainActivity.talkbackThread.talkInfo.members.get(j), call);
						Thread.sleep(500);
					}catch(Exception e){
						e.printStackTrace();
						TalkbackThread.sipManager.pendingCallIds.remove(CMainActivity.talkbackThread.talkInfo.members.get(j));
					}
				}catch(Exception e){ 
					Log.d("SM", e.toString());
					e.printStackTrace();
				}
				autoDialEnabled = true;
			}
		}
		if(CMainActivity.talkbackThread.talkState==8||CMainActivity.talkbackThread.talkState==1){
			
		}else{
			CMainActivity.talkbackThread.talkState=8;
			CMainActivity.mainHandler.sendEmptyMessage(1041);					
		}
	}

	/**
	 * 返回消息队列
	 */
	public Handler getMessageHandler() {
		return messageHandler;
	}

	@Override
	public void run() {
		synchronized (lock) {
			// The looper is created and published under lock, and notifyAll wakes the waiting
			// constructor. Looper.loop then blocks until message 1004 quits it.
			Looper.prepare();
			looper = Looper.myLooper();
			lock.notifyAll();
		}
		Looper.loop();
		System.out.println("结束对话线程");
	}
}
