/*
 * Handles messages on the talkback thread's looper, mostly relaying between the UI handler, the
 * main activity handler, the SIP manager's handler and the UDP sender. Startup waits for app
 * initialization, loads group info, and then either hands off to SIP or reports a failure. A
 * talk-button message is routed by owner.talkState: state 0 requests a conference, states 1 and 8
 * end the current one, and states 3, 6 and 9 only show a wait notice. A conference acknowledgement
 * rebuilds the call state and the end record, and starts SIP only if some member's role is not -1.
 */
package com.example.assistant;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.example.call.SysLogDao;
import com.example.message.CallState;
import com.example.message.TalkEnd;
import com.example.message.MemberEntry;
import com.example.message.TalkAck;
import com.example.message2.CalledEntry;
import com.example.pmyihang.CMainActivity;
import com.example.entity.Schedule;
import com.example.util.AppGlobals;
import com.example.util.UserSession;

import java.util.ArrayList;
import java.util.Date;

// 对讲线程的消息处理
class TalkbackHandler extends Handler
{
    TalkbackThread owner;
    
    public TalkbackHandler(TalkbackThread outer, Looper loop)
    {
        super(loop);
        owner = outer;
    }
    
    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
        
            case 1003:
                // Re-posts itself every 500 ms until initState is 1, so group loading never runs
                // before initialization.
                if (AppGlobals.initState == 1)
                {
                	System.out.println("启动对话线程");
                	TalkbackThread.fetchGroupInfo(AppGlobals.userId);
                	
                    // pjsipReady is read once here. If SIP is not ready, the UI gets an error text
                    // and no retry is scheduled.
                    if (TalkbackThread.sipManager.pjsipReady)
                    {
                    	TalkbackThread.sipManager.getMessageHandler().sendEmptyMessage(1064);
                    }
                    else
                        owner.uiHandler.sendMessage(owner.uiHandler.obtainMessage(1065, "初始化sip配置失败"));

                }
                else
                {
                    owner.handler.sendEmptyMessageDelayed(1003, 500);
                }
                break;
            case 1004:
                if (TalkbackThread.sipManager != null)
                {
                    // SIP is told to stop before this looper quits, because no message reaches
                    // this thread afterwards.
                    TalkbackThread.sipManager.getMessageHandler().sendEmptyMessage(1004);
                }
                owner.looper.quit();
                break;
            case 1064:
            {
            	owner.uiHandler.sendEmptyMessage(1064);
            	break;
            }
            case 1040:
                // A missing or empty IMSI ends the request with a notice, which also guards the
                // Long.valueOf(AppGlobals.imsi) calls below.
                if (AppGlobals.imsi == null || AppGlobals.imsi.equals(""))
                {
                    owner.uiHandler.sendMessage(owner.uiHandler.obtainMessage(1065, "没有检测到用户！"));
                }
                else
                {
                    if (SipManager.online == false)
                    {
                        // While SIP is offline, the UI receives 1073 after 3 seconds and the talk
                        // state is left unchanged.
                        owner.uiHandler.sendEmptyMessageDelayed(1073, 3000);
                    }
                    else
                    {
                        switch (owner.talkState)
                        {
                            case 0:
                            {
                                // Switching to 6 before sending means a second press while the
                                // request is pending only shows the calling notice.
                                owner.talkState = 6;
                                CMainActivity.mainHandler.sendEmptyMessage(1041);
                                SysLogDao.insert(new Schedule(-1, new Date(System.currentTimeMillis()), UserSession.talkRequestLevel, "请求对讲组", 0,
                                        TalkbackThread.lastConferName));
                                owner.sendTalkRequest();
                                break;
                            }
                            case 1:
                            {
                                // 本机为主叫时发送对讲结束
                                System.out.println("TalkbackInfo.Calling_IMSI:"+owner.talkInfo.callerId+"  CGlobal.IMSI_Exist:"+AppGlobals.imsi);
                            	// A failed UDP send is only logged; in every case SIP is then sent
                            	// 1069.
                            	if (owner.talkInfo.callerId == Long.valueOf(AppGlobals.imsi).longValue())
                                {
                                    try
                                    {  
                                    	System.out.println("发送结束对讲请求");
                                    	owner.netSender.sendConferenceEnd(owner.conferenceEnd);
                                    }
                                    catch (Exception ex)
                                    {
                                        ex.printStackTrace();
                                        System.out.println(ex.getMessage());
                                    }
                                }
                            	TalkbackThread.sipManager.getMessageHandler().sendEmptyMessage(1069);
                                break;
                            }
                            // State 8 is handled exactly like state 1.
                            case 8:
                            {
                                System.out.println("TalkbackInfo.Calling_IMSI:"+owner.talkInfo.callerId+"  CGlobal.IMSI_Exist:"+AppGlobals.imsi);
                            	if (owner.talkInfo.callerId == Long.valueOf(AppGlobals.imsi).longValue())
                                {
                                    try
                                    {  
                                    	System.out.println("发送结束对讲请求");
                                    	owner.netSender.sendConferenceEnd(owner.conferenceEnd);
                                    }
                                    catch (Exception ex)
                                    {
                                        ex.printStackTrace();
                                        System.out.println(ex.getMessage());
                                    }
                                }
                            	TalkbackThread.sipManager.getMessageHandler().sendEmptyMessage(1069);
                                break;
                            }
                            case 3:
                            {
                                owner.uiHandler.sendMessage(owner.uiHandler.obtainMessage(1065, "对讲正在初始化" + ",请稍等！"));
                                break;
                            }
                            
                            case 6:
                            {
                            	 owner.uiHandler.sendMessage(owner.uiHandler.obtainMessage(1065, "对讲正在呼叫" + " ,请稍等！"));
                                break;
                            }
                            case 9:
                            {
                            	owner.uiHandler.sendMessage(owner.uiHandler.obtainMessage(1065, "对讲正在关闭" + " ,请稍等！"));
                            	break;
                            }
                        }
                    }
                }
                
                break;
            case 1042:
            	// Answers the handler carried in obj with 1042 from this thread's queue; a null
            	// handler gets no reply.
            	Handler replyHandler = (Handler)msg.obj;
            	if( replyHandler!=null )
            		replyHandler.sendMessage(replyHandler.obtainMessage(1042));
            	break;
            case 1053:
            	//重新获取群组信息
            	TalkbackThread.fetchGroupInfo(AppGlobals.userId);
                // The group refetch above runs first, so the 1053 reply reaches the settings
                // handler only after it has finished.
                Handler settingsHandler = (Handler) msg.obj;
                if (settingsHandler != null)
                    settingsHandler.sendEmptyMessage(1053);
                break;
            case 1060:
            	break;
            case 1061:
            	// The payload is forwarded unchanged to SIP as a 1068 message.
            	TalkbackThread.sipManager.getMessageHandler().sendMessage(TalkbackThread.sipManager.getMessageHandler().obtainMessage(1068,msg.obj));
                break;
            	
            case 1062:
            	TalkEnd groupInfo = (TalkEnd) msg.obj;
                // SIP is told to hang up only when the end notice's groupId equals
                // talkInfo.callerId and the state is 1.
                if (owner.talkInfo.callerId == groupInfo.groupId && owner.talkState == 1)
                {
                	TalkbackThread.sipManager.getMessageHandler().sendEmptyMessage(1069);
                }
            	break;
            case 1059:
            	// A fresh CallState replaces the old one, so no members from an earlier call
            	// remain.
            	owner.talkInfo = new CallState();
                TalkAck conference = (TalkAck) msg.obj;
                owner.pendingCall = conference;
                // 置编号
                owner.conferenceEnd.conferenceId = conference.conferenceId;
                owner.conferenceEnd.partyCount = conference.partyCount;
                owner.conferenceEnd.timestamp = conference.timestamp;
                owner.conferenceEnd.mode = conference.mode;
                // A new called list is made for each acknowledgement, filled below in the same
                // order as conference.items.
                owner.conferenceEnd.calledList = new ArrayList<CalledEntry>();

                owner.talkInfo.callerId = conference.timestamp;
                owner.talkInfo.startTime = conference.timestamp;
                owner.talkInfo.conferId = conference.conferenceId;
                owner.talkInfo.callType = conference.partyCount;

                boolean anyOnline = false;
                for (MemberEntry user : conference.items)
                {
                    CalledEntry ce = new CalledEntry();
                    ce.flags = user.role; // 参与方角色
                    // Role -1 marks a member as not online, and any other role is enough to start
                    // the call; for example, roles -1, -1, 2 start it.
                    if (ce.flags != -1)
                        anyOnline = true;
                    owner.talkInfo.members.add(Long.valueOf(user.userId));
                    ce.number = user.userId;
                    owner.conferenceEnd.calledList.add(ce);
                }
                if (anyOnline)
                {
                	TalkbackThread.sipManager.getMessageHandler().sendMessage(
                			TalkbackThread.sipManager.getMessageHandler().obtainMessage(1068, 1, 0));
                }
                else
                {
                    // When every role is -1, the state returns to 0 on the main activity's
                    // talkback thread object and the main handler gets 1041, so a new request can
                    // be made.
                    CMainActivity.talkbackThread.talkState = 0;
                    CMainActivity.mainHandler.sendEmptyMessage(1041);

                    owner.uiHandler.sendMessage(owner.uiHandler.obtainMessage(1065, "好友全部不在线，不可发起对讲"));
                }
            	break;
        }
    }
}
