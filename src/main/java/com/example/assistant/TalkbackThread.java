/*
 * Runs the push-to-talk side. The constructor registers a call-state listener, starts a
 * minimum-priority looper thread, waits for its looper and binds a TalkbackHandler, which then
 * drives group loading, talk requests and the SIP hand-off using the fields here. fetchGroupInfo
 * posts the user id to the server, regroups the returned member rows into AppGlobals.conferGroups
 * and derives the numbers allowed to call in for the active conference. sendTalkRequest builds a
 * conference start from the active group and sends it through the UDP sender.
 */
package com.example.assistant;

import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.example.message.CallGroup;
import com.example.message.CallState;
import com.example.message.TalkAck;
import com.example.message2.ConferStart;
import com.example.message2.ConferenceEnd;
import com.example.message2.Member;
import com.example.net.UdpSender;
import com.example.net_entity_gson.CConferGroup;
import com.example.net_entity_gson.CConferMember;
import com.example.net_entity_gson.CGroup;
import com.example.pmyihang.CMainActivity;
import com.example.util.AppGlobals;
import com.example.util.HttpHelper;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONObject;

public class TalkbackThread implements Runnable
{
    private TelephonyManager telephonyManager;
    private TalkbackCallStateListener callListener; //电话状态监听器
    
    Looper looper;
    Handler handler;
    Handler uiHandler;
    UdpSender netSender;
    
    private final Object lock = new Object();
    boolean pttActive = false; // 是否进入语音对讲状态
    boolean callHeld = false; // 是否有来电
    ConferenceEnd conferenceEnd = new ConferenceEnd();
    TalkAck pendingCall = null;
    /**
     * Starts at 3, which the handler answers with an initializing notice until the state is
     * changed.
     */
    public int talkState = 3;
    /**
     * Replaced on each conference acknowledgement; its callerId decides whether this device sends
     * the end notice.
     */
    public CallState talkInfo = new CallState(); // 本次对讲主机信息
    /**
     * Replaced by fetchGroupInfo on every load whose State is 0, even with an empty allowed list
     * when no group matches the active id.
     */
    public CallGroup callGroup = new CallGroup(); // 允许呼入的对讲组
    public static SipManager sipManager;
    
    public static String lastConferName = "";
    
    public Handler getHandler()
    {
        return handler;
    }
    
    public TalkbackThread(Handler ui, UdpSender sender, TelephonyManager tm)
    {
        uiHandler = ui;
        netSender = sender;
        telephonyManager = tm;
        callListener = new TalkbackCallStateListener(this);
        // The listener is registered before the thread starts, so call-state changes are delivered
        // from construction on.
        telephonyManager.listen(callListener, PhoneStateListener.LISTEN_CALL_STATE);
        
        Thread t = new Thread(this);
        // 最低优先级
        t.setPriority(Thread.MIN_PRIORITY);
        t.start();
        // Blocks until run publishes the looper, so the handler is never built on a null looper;
        // an interrupt only restarts the wait.
        synchronized (lock)
        {
            while (looper == null)
            {
                try
                {
                    lock.wait();
                }
                catch (InterruptedException ex)
                {
                }
            }
        }
        handler = new TalkbackHandler(this, looper);
    }
    
    public void run()
    {
        synchronized (lock)
        {
            // Prepared and published under the lock, so the constructor's wait sees the looper
            // after notifyAll.
            Looper.prepare();
            looper = Looper.myLooper();
            lock.notifyAll();
        }
        
        Looper.loop();
        
        System.out.println("结束对话线程");
    }
    
    public static void fetchGroupInfo(long userId)
    {
        // 群组信息
        Log.i("MyTestLog", "CPushToTalk_Thread--- GetAllGroupInfo");
        HttpHelper helper2 = new HttpHelper();
        helper2.addParam("UserID", String.valueOf(userId));
        
        try
        {
            String result2 = helper2.post("http://www.navi.example/AppSrv/ChangeData/PTTGroupAll");
            JSONObject jo = new JSONObject(result2);
            int state = Integer.valueOf(jo.getString("State"));
            // Parsed before State is checked, so the active conference id updates even when State
            // is not 0.
            AppGlobals.activeConferId = Integer.valueOf(jo.getString("ActivieConfer")).intValue();
            switch (state)
            {
                case 0:
                {
                    Gson gson = new Gson();
                    // Data holds one row per group-member pair. GroupListType supplies the generic
                    // list type that Gson needs.
                    ArrayList<CGroup> groups = gson.fromJson(jo.getString("Data"), new GroupListType().getType());
                    // Cleared first, so the grouping below rebuilds the list from this response
                    // alone.
                    AppGlobals.conferGroups.clear();
                    for (int i = 0; i < groups.size(); i++)
                    {
                        if (AppGlobals.conferGroups.size() != 0)
                        {
                            // Scans the existing groups. A ConferID match appends the member and
                            // stops; reaching the last index without a match adds a new group. For
                            // example, rows (7,u1), (7,u2), (9,u3) give group 7 with u1 and u2,
                            // and group 9 with u3.
                            for (int j = 0; j < AppGlobals.conferGroups.size(); j++)
                            {
                                
                                if (AppGlobals.conferGroups.get(j).ConferID == groups.get(i).ConferID)
                                {
                                    CConferGroup group = AppGlobals.conferGroups.get(j);
                                    CConferMember member = new CConferMember();
                                    member.PlateNO = groups.get(i).PlateNO;
                                    member.MSISDN = groups.get(i).MSISDN;
                                    member.NickName = groups.get(i).NickName;
                                    member.IMSI = groups.get(i).IMSI;
                                    member.UserID = groups.get(i).UserID;
                                    member.ConferID = groups.get(i).ConferID;
                                    group.Member.add(member);
                                    break;
                                }
                                if (j == AppGlobals.conferGroups.size() - 1)
                                {
                                    CConferGroup group = new CConferGroup();
                                    group.ConferID = groups.get(i).ConferID;
                                    group.ConferName = groups.get(i).ConferName;
                                    CConferMember member = new CConferMember();
                                    member.PlateNO = groups.get(i).PlateNO;
                                    member.MSISDN = groups.get(i).MSISDN;
                                    member.NickName = groups.get(i).NickName;
                                    member.IMSI = groups.get(i).IMSI;
                                    member.UserID = groups.get(i).UserID;
                                    member.ConferID = groups.get(i).ConferID;
                                    group.Member.add(member);
                                    
                                    AppGlobals.conferGroups.add(group);
                                    break;
                                }
                            }
                            
                        }
                        else
                        {
                            // The first row always opens a new group, since there is nothing yet
                            // to match against.
                            CConferGroup group = new CConferGroup();
                            group.ConferID = groups.get(i).ConferID;
                            group.ConferName = groups.get(i).ConferName;
                            CConferMember member = new CConferMember();
                            member.PlateNO = groups.get(i).PlateNO;
                            member.MSISDN = groups.get(i).MSISDN;
                            member.NickName = groups.get(i).NickName;
                            member.PlateNO = groups.get(i).PlateNO;
                            member.MSISDN = groups.get(i).MSISDN;
                            member.NickName = groups.get(i).NickName;
                            member.IMSI = groups.get(i).IMSI;
                            member.UserID = groups.get(i).UserID;
                            member.ConferID = groups.get(i).ConferID;
                            group.Member.add(member);
                            
                            AppGlobals.conferGroups.add(group);
                        }
                        
                    }
                    // 只接听激活对讲组成员的呼入（SIP用户即去掉 +86 的号码）
                    CallGroup active = new CallGroup();
                    for (CConferGroup group : AppGlobals.conferGroups)
                    {
                        if (group.ConferID == AppGlobals.activeConferId)
                        {
                            active.groupId = group.ConferID;
                            // Each allowed id is the MSISDN with "+86" removed and parsed as a
                            // Long; for example, "+86123" gives 123. A non-numeric MSISDN throws
                            // and is caught below, leaving callGroup unchanged.
                            for (CConferMember member : group.Member)
                                active.allowedIds.add(Long.valueOf(member.MSISDN.replace("+86", "")));
                        }
                    }
                    // Set on the talkback thread object held by the main activity, because this
                    // method is static and has no instance of its own.
                    CMainActivity.talkbackThread.callGroup = active;
                    break;
                }
                default:
                    break;
            }
            
        }
        catch (Exception ex)
        {
            // Network, JSON and number-format failures all end here with only a stack trace;
            // conferGroups keeps whatever was rebuilt before the failure.
            ex.printStackTrace();
        }
    }  
    
    final void sendTalkRequest()
    {
        ConferStart cs = new ConferStart();
        cs.members = new ArrayList<Member>();
        // 查找当前活动群组
        for (CConferGroup group : AppGlobals.conferGroups)
        {
            // Only the first group whose ConferID matches the active id is used. If none matches,
            // nothing is sent and the UI is not told.
            if (group.ConferID == AppGlobals.activeConferId)
            {
                // 检查一下群组是否有效
                if (group.Member.size()>1)
                {
                    // partyCount counts every member, including this device; for example, a group
                    // of 3 gives partyCount 3 and 2 entries in members.
                    int total = 0; // 对讲参与方数量
                    for (int i = 0; i < group.Member.size(); i++)
                    {
                        CConferMember user = group.Member.get(i);
                        
                        // 去掉号码的 +86 前缀
                        if (user.MSISDN.indexOf("+86") == 0)
                        {
                            // The prefix is stripped on the stored member itself, so later reads
                            // of conferGroups see the shortened number.
                            user.MSISDN = user.MSISDN.substring(3, user.MSISDN.length());
                        }
                        
                        total++;
                        // 本机为发出方
                        if (AppGlobals.imsi.equals(user.IMSI))
                        {
                        	// This device's own row supplies the caller number and the mode (its
                        	// UserID), and it is left out of the member list.
                        	cs.callerNumber = Long.valueOf(user.MSISDN);
                        	cs.mode = (int) user.UserID;
                            continue;
                        }

                        Member m = new Member();
                        m.imsi = Long.valueOf(user.IMSI);
                        m.number = Long.valueOf(user.MSISDN);
                        // The cast keeps only the low 16 bits of UserID.
                        m.memberId = (short) user.UserID;
                        m.flags = user.NetType;
                        cs.members.add(m);
                    }
                    cs.callerImsi = Long.valueOf(AppGlobals.imsi);
					cs.conferId = (int) group.ConferID;
                    cs.conferenceId = AppGlobals.conferenceNo;
                    cs.partyCount = total;
                    cs.netType = AppGlobals.netType;    
                    try {
                    	// A send failure is only printed; the handler has already set the talk
                    	// state to 6 before calling this.
                    	netSender.sendConferStart(cs);
                        
                    } catch (Exception ex) {
                    	ex.printStackTrace();
                    }
                    
                    break;
                }
                else
                {
                    // 群组成员不足，通知界面
                    uiHandler.sendMessage(uiHandler.obtainMessage(1048));
                    break;
                }
            }
        }
    }
    
}
