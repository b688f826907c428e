/*
 * Handles pjsua2 account callbacks for talkback calls. onIncomingCall reads the caller number from
 * the remote URI. It refuses the call with 486 Busy Here when talkState is 9 or the caller is
 * outside the current call group; otherwise it answers audio-only and records the call, keyed by
 * caller number, in the shared SipManager collections. onRegState maps each registration or
 * unregistration result onto SipManager.online and talkState, reports a 404 registration failure
 * as an alert record, and notifies the main handler. All of this state is shared through static
 * fields of CMainActivity, TalkbackThread and SipManager.
 */
package com.example.sip;

import android.util.Log;

import com.example.assistant.SipManager;
import com.example.assistant.TalkbackThread;
import com.example.message.AlertRecord;
import com.example.pjsip.CSipBuddy;
import com.example.pmyihang.CMainActivity;
import com.example.util.AppGlobals;

import java.util.ArrayList;
import java.util.Date;

import org.pjsip.pjsua2.Account;
import org.pjsip.pjsua2.AccountConfig;
import org.pjsip.pjsua2.CallInfo;
import org.pjsip.pjsua2.CallOpParam;
import org.pjsip.pjsua2.CallSetting;
import org.pjsip.pjsua2.OnIncomingCallParam;
import org.pjsip.pjsua2.OnInstantMessageParam;
import org.pjsip.pjsua2.OnRegStateParam;
import org.pjsip.pjsua2.pjsip_status_code;

/**
 * pjsip 账号
 */
public class SipAccount extends Account 
{
	/**sip 账号状态--空闲*/
	public final int stateNull = 0;
	/**sip 账号状态--拨号中*/
	public final int stateCalling = 1;
	/**sip 账号状态--接听中*/
	public final int stateIncoming = 2;
	/**sip 账号状态--早期*/
	public final int stateEarly = 3;
	/**sip 账号状态--连接中*/
	public final int stateConnecting = 4;
	/**sip 账号状态--连接成功*/
	public final int stateConfirmed =5;
	/**sip 账号状态--连接断开*/
	public final int stateDisconnected = 6;
	
    public ArrayList<CSipBuddy> buddies = new ArrayList<CSipBuddy>();
    public AccountConfig config;
    
    
    public  SipAccount(AccountConfig config) {
        super();
        this.config = config;
    }

    @Override
    public void onIncomingCall(OnIncomingCallParam prm) {
        System.out.println("======== Incoming call ======== ");
        Log.i("MyTestLog", "======== Incoming call ======== ");
        // Wraps the pjsua2 call id in a SipCall, so that call's later state and media callbacks
        // run through SipCall.
        SipCall call = new SipCall(this, prm.getCallId());		
		try {
			// 拿到通话信息
			CallInfo ci = call.getInfo();
			if (ci != null) {
				// The switch compares the numeric value of the invite state with the state
				// constants above, which run from 0 to 6 in state order.
				switch (ci.getState().swigValue()) {
				case stateNull:
					Log.i("MyTestLog", "ci.getState():PJSIP_INV_STATE_NULL");
					break;
				case stateCalling:
					Log.i("MyTestLog", "ci.getState():PJSIP_INV_STATE_CALLING");
					break;
				case stateIncoming:
					Log.i("MyTestLog", "ci.getState():PJSIP_INV_STATE_INCOMING");
					String remoteuri = ci.getRemoteUri(); // 取 ":" 与 "@" 之间的号码
					// Example: the remote URI sip:1001@host gives 1001, the text between ':' and
					// '@'. A URI without '@', or with a non-numeric part, throws here. The outer
					// catch only logs that, so the call is neither answered nor refused.
					Long callerId = Long.valueOf(remoteuri.substring(remoteuri.indexOf(":") + 1, 
							remoteuri.indexOf("@")));

					// Whenever talkState is 9, every incoming call is turned away as busy.
					if (CMainActivity.talkbackThread.talkState == 9)
					{
						CallOpParam prm2 = new CallOpParam();
						prm2.setStatusCode(pjsip_status_code.PJSIP_SC_BUSY_HERE);
						call.hangup(prm2);
						return; 
					}

					// A caller is refused only when all of these hold: a group is set (groupId is
					// not -1), its allowed list is not empty, and the caller is neither on the
					// list nor the group owner. An empty allowed list lets any caller in.
					if ( CMainActivity.talkbackThread.callGroup.groupId != -1 && 
							CMainActivity.talkbackThread.callGroup.allowedIds.size() != 0 && 
							CMainActivity.talkbackThread.callGroup.allowedIds.contains(callerId) == false &&
							CMainActivity.talkbackThread.callGroup.ownerId != callerId) 
					{
				
						CallOpParam prm2 = new CallOpParam();
						prm2.setStatusCode(pjsip_status_code.PJSIP_SC_BUSY_HERE);
						call.hangup(prm2);
						return;
					}
				
					CallOpParam prm2 = new CallOpParam();
					// 同一号码已有通话时，先释放旧的通话
					if (TalkbackThread.sipManager.pendingCallIds.contains(callerId)) {
						TalkbackThread.sipManager.calls.get(callerId).delete();
						TalkbackThread.sipManager.calls.remove(callerId);
						TalkbackThread.sipManager.pendingCallIds.remove(callerId);
					}
					// configure call setting for audio-only
					prm2.setStatusCode(pjsip_status_code.PJSIP_SC_OK);  
					CallSetting opt = prm2.getOpt();
					opt.setAudioCount(1);
					opt.setVideoCount(0);
					
					// The number is marked pending before answering, so SipCall's state callbacks,
					// which check pendingCallIds, already see it. If answer throws, the mark is
					// removed and the call is not stored.
					TalkbackThread.sipManager.pendingCallIds.add(callerId);
					try {
						call.answer(prm2);
						TalkbackThread.sipManager.calls.put(callerId, call);
						// Message 1041 is posted only on the change into talkState 1. A second
						// call joining a talk that is already running does not post it again.
						if (CMainActivity.talkbackThread.talkState != 1) {
							CMainActivity.talkbackThread.talkState = 1; //更改为通话状态
							CMainActivity.mainHandler.sendEmptyMessage(1041); 
						}
					} catch (Exception e) {
						e.printStackTrace();
						TalkbackThread.sipManager.pendingCallIds.remove(callerId);
					}
					break;
				case stateEarly:
					Log.i("MyTestLog", "ci.getState():PJSIP_INV_STATE_EARLY");
					break;
				case stateConnecting:
					Log.i("MyTestLog", "ci.getState():PJSIP_INV_STATE_CONNECTING");
					break;
				case stateConfirmed:
					Log.i("MyTestLog", "ci.getState():PJSIP_INV_STATE_CONFIRMED");
					break;
				case stateDisconnected:
					Log.i("MyTestLog", "ci.getState():PJSIP_INV_STATE_DISCONNECTED");
					// When a call is already disconnected on arrival, its native info and call
					// objects are freed at once.
					ci.delete();
					call.delete();
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(e.getMessage());
		}
	}
    
    
    /**
     * Only prints the incoming message's addresses, content type and body to standard output.
     * Nothing else is done with it.
     */
    @Override
    public void onInstantMessage(OnInstantMessageParam prm) {
        System.out.println("======== Incoming pager ======== ");
        System.out.println("From \t\t: " + prm.getFromUri());
        System.out.println("To\t\t\t: " + prm.getToUri());
        System.out.println("Contact\t\t: " + prm.getContactUri());
        System.out.println("Mimetype\t: " + prm.getContentType());
        System.out.println("Body\t\t: " + prm.getMsgBody());
    }

    @Override
    public void onRegState(OnRegStateParam prm) {
    	Log.i("MyTestLog", "======== onRegState ======== ");
    	
        String action = "";
        // An expiration of 0 marks the result of an unregistration; any other value marks a
        // registration. A code whose hundreds digit is 2, such as 200, counts as success.
        if (prm.getExpiration() == 0) {
        	action += "Unregistration";
            if (prm.getCode().swigValue()/100 == 2) {
                action += " successful";
                SipManager.online = false;
                CMainActivity.talkbackThread.talkState = 4;///////////登出成功
            } 
            else {
                action += " failed: " + prm.getReason();
                CMainActivity.talkbackThread.talkState = 5; ///////////登出失败
            }
        } else {
        	action += "Registration";
            if (prm.getCode().swigValue()/100 == 2) {
                action += " successful";
                SipManager.online = true;
                // A successful registration moves talkState to 2 only from 3. A refresh in any
                // other state, such as 1 during a call, leaves talkState unchanged.
                if (CMainActivity.talkbackThread.talkState == 3) CMainActivity.talkbackThread.talkState = 2; ///////////注册成功
            } else {
            	SipManager.online = false;
            	CMainActivity.talkbackThread.talkState = 3; ///////////注册失败
                action += " failed: " + prm.getReason();
                // Only a 404 failure is reported. It goes into an alert record of type 1001 with
                // the current user and position, and is sent as message 1074 to the network thread
                // when that thread exists.
                if (prm.getCode().swigValue() == 404) { //描述不存在的号码注册的错误
                	AlertRecord record = new AlertRecord();
	        		record.userId = AppGlobals.userId;
	        		record.content = action;
	        		record.type = 1001;
					record.longitude = AppGlobals.longitude;
					record.latitude = AppGlobals.latitude;
				    record.time = new Date();
				    if ( CMainActivity.networkThread != null )
				    {
				    	CMainActivity.networkThread.getHandler().sendMessage(
				    			CMainActivity.networkThread.getHandler().obtainMessage(1074, record));
				    }
                }
            }
        }

        Log.i("MyTestLog", action);
        // The main handler gets 1041 after every registration result, whether it succeeded or
        // failed.
        CMainActivity.mainHandler.sendEmptyMessage(1041);

    }
}
