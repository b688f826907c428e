/*
 * Runs SIP work on the owning SipManager's looper thread, so registration, PJSIP start and
 * shutdown, dialing and hangup all execute one at a time on that thread. Each integer message code
 * is routed to one SipManager call. Shutdown (1004) deletes the account, then destroys the
 * endpoint, and then quits the looper, which lets SipManager.run return.
 */
package com.example.assistant;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.example.message.GroupCallInfo;

class SipHandler extends Handler {
    final SipManager owner;
    public SipHandler(SipManager owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        // 注册SIP对讲用户
        case 1064:
            Log.i("MyTestLog", "注册SIP对讲用户");
            owner.registerAccount();
            break;

        // 启动SIP线程
        case 1003:
            Log.i("MyTestLog", "启动SIP线程");
            // sipStarted becomes true even when initPjsip fails; pjsipReady carries the actual
            // result.
            owner.pjsipReady = owner.initPjsip();
            SipManager.sipStarted = true;
            break;

        // 结束SIP线程
        case 1004:
            // Teardown order matters: the account is deleted before the endpoint that owns it is
            // destroyed. The looper is quit even when this block throws.
            try {
                Runtime.getRuntime().gc();
                if (owner.account != null) {
                    owner.account.setRegistration(false);
                    owner.account.delete();
                } else {
                    Log.i("MyTestLog", "MyAccount==null");
                }
                owner.endpoint.libDestroy();
                owner.endpoint.delete();
                owner.endpoint = null;
            } catch (Exception e) {
                Log.i("MyTestLog", "结束SIP线程失败" + e.getMessage());
            }
            owner.looper.quit();
            break;

        // 挂断所有通道
        case 1069:
            owner.hangupAll();
            break;

        // 结束对讲
        case 1071:
            owner.endSession();
            break;
            
        // 发起对讲呼叫
        case 1068:
        	// arg1 == 1 re-dials every member of the current session; any other value needs
        	// msg.obj to be a GroupCallInfo, or the cast throws.
        	if(msg.arg1==1){
        		owner.callMembers();
        		break;
        	}
            owner.startGroupCall((GroupCallInfo) msg.obj);
            break;
            
        // 重新注册SIP账户
        case 1076:  
        	owner.registerAccount();
            break;
        default:
            break;
        }
    }

}
