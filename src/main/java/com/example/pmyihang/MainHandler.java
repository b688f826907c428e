/*
 * Turns the numbered messages posted to the main looper into work on the main activity's screen:
 * countdown dialogs, call overlays, toasts, notifications, the update popup, binding of the main
 * screen and start-up of the worker threads. Worker threads post to it, and so does the handler
 * itself through delayed reposts. Most shared state is held in static fields of CMainActivity
 * (views, dialogs, handlers, naviState), which these cases both read and write. Cases that touch
 * main-screen views therefore rely on 1015 having bound them first. Case 1047 builds the shared
 * UdpSender and the workers, and the network worker is created last because it takes the other
 * workers' handlers.
 */
package com.example.pmyihang;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.navisdk.comapi.tts.BNTTSPlayer;
import com.example.assistant.CallMonitor;
import com.example.assistant.LocationThread;
import com.example.assistant.NaviThread;
import com.example.assistant.NetworkThread;
import com.example.assistant.NewsThread;
import com.example.assistant.TalkbackThread;
import com.example.call.SysLogDao;
import com.example.call.TextMsgDao;
import com.example.entity.Schedule;
import com.example.message.DialTarget;
import com.example.message.Destination;
import com.example.message.HeartbeatAck;
import com.example.net.UdpSender;
import com.example.net_entity_gson.CConferGroup;
import com.example.util.AppConfig;
import com.example.util.AppGlobals;
import com.example.util.AudioUtil;
import com.example.util.CMarqueeText;
import com.example.util.DialogUtil;
import com.example.util.UserSession;

import java.io.File;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs on the looper passed in. Per-instance activity fields are reached through activity, and
 * static ones through CMainActivity.
 */
class MainHandler extends Handler {
	/**
	 * The activity whose views, dialogs and helper methods the cases use; it is set once in the
	 * constructor.
	 */
	final CMainActivity activity;

	public MainHandler(CMainActivity activity, Looper looper) {
		super(looper);
		this.activity=activity;
	}
	@Override
	public void handleMessage(Message msg) {
		// Each msg.what code selects one task. Codes not listed fall to default and are dropped.
		switch(msg.what){
	    case 1001: { //路线规划
	    	// Drops any queued 1001 tick, so only one countdown chain runs at a time. A newer
	    	// destination ends the older chain.
	    	CMainActivity.mainHandler.removeMessages(1001);
	    	Destination destination=(Destination) msg.obj;
	    	// Only idle or navigating states may take a destination. Any other state (such as
	    	// TRAN_DIAL) parks the message in the else branch below.
	    	if(CMainActivity.naviState==AppConfig.IDLE || CMainActivity.naviState==AppConfig.NAVI){
	    		// The sender starts arg1 at countdownSeconds, and that value marks the first tick.
	    		// For example, with 10 the first tick shows the dialog and posts 9, ticks 9 to 1
	    		// update the text, and tick 0 starts navigation about ten seconds later.
	    		if(msg.arg1==(AppGlobals.countdownSeconds)){
		    		CMainActivity.naviState=AppConfig.NAVI;
		    		BNTTSPlayer.playTTSText("收到新目的地："+destination.address+
		    				";导航方式："+CRoutePlanActivity.routePlanModes[destination.routeMode]+
		    				";是否进行导航。", 1);
		    		// The old dialog is dismissed before its reference is overwritten, so it does
		    		// not stay on screen with nothing pointing at it.
		    		if(CMainActivity.navDialog!=null&&CMainActivity.navDialog.isShowing())
		    			CMainActivity.navDialog.dismiss();
		    		CMainActivity.navDialog=activity.createNavDialog(destination);
	    			CMainActivity.navDialog.setCanceledOnTouchOutside(false);
	    			CMainActivity.navDialog.setCancelable(false);
	    			// The system alert window type lets the dialog show even when the activity is
	    			// not in front.
	    			CMainActivity.navDialog.getWindow().setType
	    			(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
	    			CMainActivity.navDialog.show();
		    		// A fresh Message is built because msg is recycled once handleMessage returns
		    		// and cannot be sent again.
		    		Message message=new Message();
		    		message.arg1=msg.arg1-1;
		    		message.obj=msg.obj;
		    		message.what=1001;
		    		CMainActivity.mainHandler.sendMessageDelayed(message, 1000);
		    	}else if (msg.arg1==0){
		    		//倒计时结束，默认开始导航
		    		activity.startNavigation(destination);
		    	}else{
		    		// Middle ticks only change the text. They rely on navDialog being the dialog
		    		// that the first tick created.
		    		CMainActivity.navDialog.setMessage(destination.address+"\r\n"+"                           ("+msg.arg1+")"+"秒");
	    		
		    		Message message=new Message();
		    		message.arg1=msg.arg1-1;
		    		message.obj=msg.obj;
		    		message.what=1001;
		    		CMainActivity.mainHandler.sendMessageDelayed(message, 1000);
	    		}
	    	}else{
	    		// arg1 is kept unchanged, so the countdown resumes from the same point after
	    		// retryDelay once the state allows it.
	    		Message message=new Message();
	    		message.arg1=msg.arg1;
	    		message.obj=msg.obj;
	    		message.what=1001;
		    	CMainActivity.mainHandler.sendMessageDelayed(message, AppGlobals.retryDelay);
		    }
			break;
	    }
	    case 1007: { //代拨电话：拨出并显示面板
	    	// Orientation and the dial target are stored on the activity for use after this
	    	// message is handled.
	    	activity.orientation=activity.getResources().getConfiguration().orientation;
	    	activity.callInfo=(DialTarget) msg.obj;
	    	Log.i("myLog","角度:"+activity.getWindowManager().getDefaultDisplay().getRotation());
	    	// Rotation values 0 and 2 (portrait and upside down) share layout 01, while 1 and 3
	    	// each get their own layout. Any other value leaves startView from the previous call.
	    	switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
	    	case 0:
	    	case 2:
	    		CMainActivity.layoutInflater=(LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    		CMainActivity.startView=CMainActivity.layoutInflater.inflate(R.layout.main_activity_ll_dialout01, null);
	    		CMainActivity.cancelButton=(ImageView) CMainActivity.startView.findViewById(R.id.mainactivity_but_cancel);
	    		CMainActivity.cancelButton.setOnClickListener(CMainActivity.clickListener);
	    		break;
	    	case 1:
	    		CMainActivity.layoutInflater=(LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    		CMainActivity.startView=CMainActivity.layoutInflater.inflate(R.layout.main_activity_ll_dialout02, null);
	    		CMainActivity.cancelButton=(ImageView) CMainActivity.startView.findViewById(R.id.mainactivity_but_cancel);
	    		CMainActivity.cancelButton.setOnClickListener(CMainActivity.clickListener);
	    		break;
	    	case 3:
	    		CMainActivity.layoutInflater=(LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    		CMainActivity.startView=CMainActivity.layoutInflater.inflate(R.layout.main_activity_ll_dialout03, null);
	    		CMainActivity.cancelButton=(ImageView) CMainActivity.startView.findViewById(R.id.mainactivity_but_cancel);
	    		CMainActivity.cancelButton.setOnClickListener(CMainActivity.clickListener);
	    		break;
	    	default:
	    		break;
	    	}
	    	// ACTION_CALL places the call directly, without the dialer asking the user to confirm.
	    	Intent intent=new Intent(Intent.ACTION_CALL);
	    	intent.setData(Uri.parse("tel:"+activity.callInfo.number));
	    	activity.startActivity(intent);
	    	// The black background is added before startView so the panel sits on top of it. 1028
	    	// removes the panel and 1045 removes the background, each on its own.
	    	CMainActivity.windowManager.addView(activity.blackBackground, CMainActivity.layoutParams);
	    	CMainActivity.windowManager.addView(CMainActivity.startView, CMainActivity.layoutParams);
	    	break;
	    }
	    case 1008:
	    	System.out.println("登出返回："+msg.arg1);
			break;
	    case 1009: {
    		// The counter rises on every acknowledgement, whatever connectId it carries.
    		AppGlobals.heartbeatCount++;// 心跳返回计数
			HeartbeatAck heartbeatAck=(HeartbeatAck) msg.obj;
			AppGlobals.connectId = heartbeatAck.connectId;
    		System.out.println("接收到心跳返回"+ "   ConnectID:"
    				+ heartbeatAck.connectId + "  MSISDN:" + heartbeatAck.msisdn);
    		// Following the toast text, a negative connectId is taken as an unregistered account.
    		// The value is still stored first.
    		if (AppGlobals.connectId < 0) {
    			Toast.makeText(activity.getApplicationContext(), "你还没注册账号，请先注册",
						Toast.LENGTH_SHORT).show();
			}
    		break;
	    }
	    case 1010: {
	    	// Notification id 0 is reused, so each new notice replaces the one before. msg.obj
	    	// holds the count of new messages.
	    	Notification notification = new Notification(R.drawable.logo1,
						"一键导航",
						System.currentTimeMillis());
				NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
				Intent intent =new Intent(activity,CShortNewsActivity.class);
				PendingIntent contentIntent = PendingIntent.getActivity(activity, 0,intent, PendingIntent.FLAG_IMMUTABLE);
				notification.setLatestEventInfo(activity, "收到"+msg.obj+"条新简讯",
						"马上查看", contentIntent);
				notificationManager.notify(0, notification);
	    	// The unread badge is refreshed only when the database helper exists and 1015 has
	    	// already bound the icon.
	    	if(TextMsgDao.helper!=null&&CMainActivity.newMessageIcon!=null){
					int unreadCount=TextMsgDao.getUnreadCount();
					if(unreadCount>0){
						CMainActivity.newMessageIcon.setVisibility(View.VISIBLE);
					}else{
						CMainActivity.newMessageIcon.setVisibility(View.GONE);
					}
				}
			break;
	    }
	    case 1011:    //手机网络可用
	    	// Sets the search mode flag that CSearchPoiActivity reads. 1012 resets it to 0.
	    	CSearchPoiActivity.searchType=1;
	    	System.out.println("网络可用...");
	    	break;
	    case 1012:    //手机网络不可用
	    	CSearchPoiActivity.searchType=0;
	    	Toast.makeText(activity, "网络不可用，请先连接网络！", Toast.LENGTH_SHORT).show();
	    	System.out.println("网络不可用..."+"CheckNetCount"+AppGlobals.checkNetCount);
	    	break;
		case 1013: { //显示更新窗口
            	// 布局加载器
            	LayoutInflater layoutInflater=activity.getLayoutInflater();
            	// The update views are stored on the activity so that the click listener and the
            	// 1025 progress updates can reach them after this case ends.
            	View layoutRoot=layoutInflater.inflate(R.layout.layout_dialog_system_update,null);
            	activity.updateContentLayout=(LinearLayout) layoutRoot.findViewById(R.id.lnlo_updateContent_dialog_update);
            	activity.downloadLayout=(LinearLayout) layoutRoot.findViewById(R.id.lnlo_download_dialog_update);
            	activity.notFoundLayout=(LinearLayout) layoutRoot.findViewById(R.id.lnlo_notfound_dialog_update);
            	activity.lineLayout=(LinearLayout) layoutRoot.findViewById(R.id.lnlo_line_dialog_update);
            	activity.progressLayout=(LinearLayout) layoutRoot.findViewById(R.id.lnlo_progress_update);
            	activity.progressBgLayout=(LinearLayout) layoutRoot.findViewById(R.id.lnlo_progress_bg_update);
            	activity.updateButtonText=(TextView) layoutRoot.findViewById(R.id.tex_update_dialog_update);
            	activity.updateCancelText=(TextView) layoutRoot.findViewById(R.id.tex_cancle_dialog_update);
            	activity.updateNameText=(TextView) layoutRoot.findViewById(R.id.tex_name_dialog_update);
            	activity.updateSizeText=(TextView) layoutRoot.findViewById(R.id.tex_size_dialog_update);
            	activity.updateDateText=(TextView) layoutRoot.findViewById(R.id.tex_date_dialog_update);
            	activity.updateProgressText=(TextView) layoutRoot.findViewById(R.id.tex_progress_update);
            	
            	activity.updateButtonText.setOnClickListener(CMainActivity.clickListener);
            	activity.updateCancelText.setOnClickListener(CMainActivity.clickListener);
            	
            	CMainActivity.popupWindow=new PopupWindow(layoutRoot,		
            			LinearLayout.LayoutParams.MATCH_PARENT,	
            	   		LinearLayout.LayoutParams.MATCH_PARENT);
            	CMainActivity.popupWindow.setFocusable(true);
            	// The popup gets a background drawable, which is how a focusable PopupWindow
            	// handles outside touches and the back key.
            	CMainActivity.popupWindow.setBackgroundDrawable(new BitmapDrawable());
            	
				activity.updateContentLayout.setVisibility(View.VISIBLE);
				activity.downloadLayout.setVisibility(View.GONE);
				activity.notFoundLayout.setVisibility(View.GONE);
				
				activity.updateNameText.setText(activity.appName+" v"+AppGlobals.updateInfo.version);
				activity.updateSizeText.setText(AppGlobals.updateInfo.size);
				// Only the first ten characters of updateTime are shown. A shorter string throws
				// StringIndexOutOfBoundsException here.
				activity.updateDateText.setText((AppGlobals.updateInfo.updateTime).substring(0,10));
				
            	activity.registerPreDrawListener();
            	
				activity.updateButtonText.setText("更新");
				activity.updateButtonText.setVisibility(View.VISIBLE);
				activity.lineLayout.setVisibility(View.VISIBLE);
				activity.updateCancelText.setText("取消");
				try {
					// If the popup cannot be shown, the catch branch sends 1024 to the network
					// check handler and moves on to the main screen with 1015 one second later.
					CMainActivity.popupWindow.showAtLocation(CMainActivity.popupWindow.getContentView(),Gravity.CENTER, 0, 0);
					CMainActivity.popupWindow.setOnDismissListener(new PopupDismissListener(this));
				} catch (Exception e) {
					e.printStackTrace();
					System.out.println(e.toString());
					CMainActivity.netCheckThread.getCheckHandler().sendEmptyMessage(1024);	
					CMainActivity.mainHandler.sendEmptyMessageDelayed
							(1015, 1000);
				}
				System.out.println("程序更新");
			break;
		}
			
		case 1015: { //开机画面结束，切换到主界面
			System.out.println("开机画面结束");
			// Replaces the splash layout. Every static view field used by other cases is bound
			// here, so views from the earlier layout must not be used afterwards.
			CMainActivity.instance.setContentView(R.layout.activity_main);
			CMainActivity.marqueeText=(CMarqueeText)CMainActivity.instance.findViewById(R.id.tv_main_news);
			CMainActivity.menuLayout=(LinearLayout)CMainActivity.instance.findViewById(R.id.lnlo_Menu_More);
		   //Main界面控件绑定
		    CMainActivity.menuIcon=(ImageView) CMainActivity.instance.findViewById(R.id.menu);
		    CMainActivity.assistantButton=(ImageView) CMainActivity.instance.findViewById(R.id.logo);
		    CMainActivity.newMessageIcon=(ImageView) CMainActivity.instance.findViewById(R.id.LinearLayout_Main_ShortMessage_IV_New);
		    CMainActivity.serviceCentreButton=(Button) CMainActivity.instance.findViewById(R.id.CMainActivity_BT_Dialout);
		    CMainActivity.navigateButton=(Button) CMainActivity.instance.findViewById(R.id.LinearLayout_Main_Navigate);
		    CMainActivity.talkButton=(Button) CMainActivity.instance.findViewById(R.id.LinearLayout_Main_Talkback);
		    CMainActivity.shortMessageButton=(Button) CMainActivity.instance.findViewById(R.id.LinearLayout_Main_ShortMessage);
		    CMainActivity.talkingIcon=(ImageView)CMainActivity.instance.findViewById(R.id.LinearLayout_Main_ShortMessage_Speaking);
		    //Main界面更多菜单绑定
		    TextView exitText=(TextView) CMainActivity.instance.findViewById(R.id.txv_Exit);
		    TextView  logText=(TextView)CMainActivity.instance.findViewById(R.id.txv_Log);
		    TextView  myInfoText=(TextView)CMainActivity.instance.findViewById(R.id.CMainActivity_TV_MyInfo);
		    TextView  versionText=(TextView)CMainActivity.instance.findViewById(R.id.txv_Version);
		    TextView  downloadText=(TextView)CMainActivity.instance.findViewById(R.id.CMainActivity_TV_Download);
		    exitText.setOnClickListener(CMainActivity.clickListener);
		    logText.setOnClickListener(CMainActivity.clickListener);
		    myInfoText.setOnClickListener(CMainActivity.clickListener);
		    versionText.setOnClickListener(CMainActivity.clickListener);
		    downloadText.setOnClickListener(CMainActivity.clickListener);
		    
		    CMainActivity.menuIcon.setOnClickListener(CMainActivity.clickListener);
		    CMainActivity.assistantButton.setOnClickListener(CMainActivity.clickListener);
		    CMainActivity.serviceCentreButton.setOnClickListener(CMainActivity.clickListener);
		    CMainActivity.navigateButton.setOnClickListener(CMainActivity.clickListener);
		    CMainActivity.talkButton.setOnClickListener(CMainActivity.clickListener);
		    CMainActivity.shortMessageButton.setOnClickListener(CMainActivity.clickListener);
		    // Same badge refresh as in 1010, now that newMessageIcon has just been bound.
		    if(TextMsgDao.helper!=null&&CMainActivity.newMessageIcon!=null){
				int unreadCount=TextMsgDao.getUnreadCount();
				if(unreadCount>0){
					CMainActivity.newMessageIcon.setVisibility(View.VISIBLE);
				}else{
					CMainActivity.newMessageIcon.setVisibility(View.GONE);
				}
			}
			
			// Shows the last news text that arrived before the marquee existed (see 1032).
			if(CMainActivity.marqueeText!=null&&!NewsThread.lastNews.equals("")){
				CMainActivity.marqueeText.setText(NewsThread.lastNews);
			}
			break;
		}
	    case 1019://退出程序
			System.out.println("退出程序---------");
			// isRunning is cleared before the two exit calls.
			AppGlobals.isRunning=false;
			activity.exitApp();
			activity.exitAppAndKill();
			 break;
			
		case 1025://更新进度界面有关控件设置【UI】
 			activity.updateProgressText.setText(msg.arg1+"%");
 			// The 100f forces float division, so the bar width is a fraction of the background.
 			// For example, with a width of 400 and arg1 25, the bar is 400*0.25 = 100. Integer
 			// division would give 25/100 = 0.
 			activity.progressParams.width=(int) (activity.progressBgWidth*(msg.arg1/100f));
 			activity.progressLayout.setLayoutParams(activity.progressParams);
 			activity.progressLayout.setVisibility(View.VISIBLE);
			break;
			
		case 1026: { //更新完成则打开并关闭
			String path=(String) msg.obj;
			// msg.obj is the downloaded APK path. If the file is missing, nothing happens: no
			// install starts and the app does not exit.
			File apkfile = new File(path);
		    if (apkfile.exists())
		    {
		    	Intent installIntent = new Intent( "android.intent.action.VIEW" );   
		    	installIntent.setDataAndType( Uri.parse( "file://" + apkfile.toString() ) , "application/vnd.android.package-archive" );  
		    	activity.startActivity(installIntent);
		    	try {
					// Failure to dismiss the popup is only logged, so the exit in 1019 still
					// follows.
					CMainActivity.popupWindow.dismiss();
				} catch (Exception e) {
					Log.i("MyTestLog","UpdateWindow.dismiss---error"+e.toString());
				}
		    	CMainActivity.mainHandler.sendEmptyMessage(1019);
		    }
			break;
		}
	    case 1027:
	    	Toast.makeText(activity.getApplicationContext(), "监测不到SIM卡，请先插入SIM卡", Toast.LENGTH_LONG).show();
			break;
	    case 1028:    //代拨电话提示取消事件
	    	 try {
	    		 // removeView throws if startView is not attached. The exception is swallowed, and
	    		 // in that case 1045 is not sent to the call monitor.
	    		 CMainActivity.windowManager.removeView(CMainActivity.startView);
	    		 CMainActivity.callMonitor.getMonitorHandler().sendEmptyMessage(1045);
					
				} catch (Exception e) {
					// ignore
				}
	    	break;
	    case 1032: // 收到新闻通知
	    	// Until 1015 binds the marquee, the news is reposted every 200 ms with the same what
	    	// and obj.
	    	if(CMainActivity.marqueeText!=null){
				CMainActivity.marqueeText.setText(String.valueOf(msg.obj));
			}else{
				CMainActivity.mainHandler.sendMessageDelayed(CMainActivity.mainHandler.obtainMessage(msg.what, msg.obj), 200);
			}
	    	break;
	    //代拨电话开启界面处理
	    case 1034: {
	    	// Follows the same countdown as 1001, but for a proxy call with the TRAN_DIAL state,
	    	// and tick 0 dials the number.
	    	DialTarget proxyDial= (DialTarget) msg.obj;
	    	// Drops queued 1034 ticks so that only the newest proxy call counts down.
	    	CMainActivity.mainHandler.removeMessages(1034);
	    	if(CMainActivity.naviState==AppConfig.IDLE || CMainActivity.naviState==AppConfig.TRAN_DIAL){
	    		if(msg.arg1==(AppGlobals.countdownSeconds)){
		    		CMainActivity.naviState=AppConfig.TRAN_DIAL;
		    		BNTTSPlayer.playTTSText("收到新代拨电话；被叫名称:"+proxyDial.label+
		    				";被叫号码："+proxyDial.number+
		    				";是否进行拨打。", -1);
		    		if(CMainActivity.navDialog!=null&&CMainActivity.navDialog.isShowing())
		    			CMainActivity.navDialog.dismiss();
		    		CMainActivity.navDialog=activity.createDialDialog(proxyDial);
	    			CMainActivity.navDialog.setCanceledOnTouchOutside(false);
	    			CMainActivity.navDialog.setCancelable(false);
	    			CMainActivity.navDialog.getWindow().setType
	    			(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
	    			CMainActivity.navDialog.show();
		    		Message message=new Message();
		    		message.arg1=msg.arg1-1;
		    		message.obj=msg.obj;
		    		message.what=1034;
		    		CMainActivity.mainHandler.sendMessageDelayed(message, 1000);
		    	}else if (msg.arg1==0){
		    		//倒计时结束，默认开始拨打
		    		activity.dialNumber(proxyDial);
		    	}else{
		    		// Middle ticks rewrite the label, the number and the remaining seconds in the
		    		// dialog created on the first tick.
		    		CMainActivity.navDialog.setMessage(proxyDial.label+"\r\n"+proxyDial.number+"\r\n"+"                           ("+msg.arg1+")"+"秒");
	    		
		    		Message message=new Message();
		    		message.arg1=msg.arg1-1;
		    		message.obj=msg.obj;
		    		message.what=1034;
		    		CMainActivity.mainHandler.sendMessageDelayed(message, 1000);
	    		}
	    	}else{
	    		// While another task holds naviState, the call waits retryDelay with its count
	    		// unchanged.
	    		Message message=new Message();
	    		message.arg1=msg.arg1;
	    		message.obj=msg.obj;
	    		message.what=1034;
		    	CMainActivity.mainHandler.sendMessageDelayed(message, AppGlobals.retryDelay);
		    }
			break;
	    }
		case 1035:
			// Resets the back key counter the activity keeps.
			activity.backKeyCount=0;
			break;
	    case 1041:  //对讲状态改变
	    	Log.i("myLog","对讲状态》》》");
			// Reads the state the talkback thread set. Except for state 3, these cases assume 1015
			// has already bound talkingIcon.
			switch (CMainActivity.talkbackThread.talkState) {
			case 0://空闲
				CMainActivity.talkingIcon.setVisibility(View.GONE);
				System.out.println("对话状态：空闲");
				// Drops any queued 1073, so its dialog is not shown once talk has gone idle.
				removeMessages(1073);
				// Music volume goes to its maximum when talk ends. The flag argument is passed as
				// it is given.
				CMainActivity.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, CMainActivity.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 1<<3);
				break;
			case 1://忙碌
				BNTTSPlayer.getTTSState();
				//通话记录保存
				Schedule schedule=new Schedule(-1, new Date(System.currentTimeMillis()), UserSession.talkJoinLevel, "接入对讲", 0, TalkbackThread.lastConferName);
				SysLogDao.insert(schedule);
				CMainActivity.talkingIcon.setVisibility(View.VISIBLE);
				System.out.println("对话状态：忙碌");
				// The int cast truncates the 80% value. For example, a maximum of 15 gives 12.
				CMainActivity.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int)(CMainActivity.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)*0.8), 1<<3);
				AudioUtil.setSpeakerMode(true);
				break;
			case 2://注册成功
				// After a successful registration the state goes straight back to 0, and the icon
				// is left as it is.
				CMainActivity.talkbackThread.talkState=0;
				System.out.println("对话状态：注册成功");
				break;
			case 3://注册失败
				// A registration refused during the splash comes before the main screen's views.
				if (CMainActivity.talkingIcon != null) CMainActivity.talkingIcon.setVisibility(View.GONE);
				// The notice goes through the handler's own queue as 1065, which shows it as a
				// toast.
				CMainActivity.mainHandler.sendMessage(CMainActivity.mainHandler.obtainMessage(
						1065, "对讲正在初始化,请稍等！"));
				System.out.println("对话状态：注册失败");
				break;
			case 4: //注销成功
				System.out.println("对话状态：注销成功");
				break;
			case 5: //注销失败
				System.out.println("对话状态：注销失败");
				break;
			case 6://正在呼叫
				CMainActivity.talkingIcon.setVisibility(View.VISIBLE);
				System.out.println("对话状态：正在呼叫");
				removeMessages(1073);
				break;
			case 8://呼叫完成
				BNTTSPlayer.getTTSState();
				CMainActivity.talkingIcon.setVisibility(View.VISIBLE);
				System.out.println("对话状态:呼叫完成");
				removeMessages(1073);
				break;
			default:
				break;
			}
			// After the UI work, the state change is passed to the navigation thread, but only if
			// it has a target handler.
			if(CMainActivity.naviThread.getTargetHandler()!=null){
				CMainActivity.naviThread.getTargetHandler().sendEmptyMessage(1041);
			}
			break;
	    case 1042: //检查激活的对讲组
	    	// Every group is checked against activeConferId. If no group matches, nothing is
	    	// shown. If several match, each one acts.
	    	if(AppGlobals.conferGroups.size()>0){
	    		for(CConferGroup group:AppGlobals.conferGroups){
	    			if(group.ConferID==AppGlobals.activeConferId){
	    				// A group needs at least two members for the talkback thread to be asked
	    				// to start with 1040.
	    				if(group.Member.size()>1){
	    					CMainActivity.talkbackThread.getHandler().sendEmptyMessage(1040);
	    				}else{
	    					DialogUtil.showToast(activity, "激活的对讲组成员数为1，对讲失败", 1);
	    				}
	    			}
	    		}
	    	}else{
	    		DialogUtil.showToast(activity, "您未加入任何对讲组，请先加入对讲组", 1);
	    	}
	    	break;
	    case 1045:  //代拨电话关闭面板事件
	    	try {
				CMainActivity.windowManager.removeView(activity.blackBackground);
			} catch (Exception e) {
				// ignore
			}
	    	break;
        case 1047:   //点了登录之后开启数据线程
		     try {
		    	 // The socket is created first because the talkback, location and network workers
		    	 // all share it.
		    	 CMainActivity.udpSender=new UdpSender();
			 } catch (SocketException e) {
				e.printStackTrace();
				// Without a socket the workers could not send; none is started.
				DialogUtil.showToast(activity, "网络连接失败", 1);
				break;
			}
	       	 System.out.println("HTCAnimation---开启数据线程");  
			 // Each worker is built and then sent 1003. The network worker comes last because it
			 // takes the handlers of all the others, including netCheckThread, which must already
			 // exist.
			 CMainActivity.callMonitor=new CallMonitor(CMainActivity.mainHandler, CMainActivity.telephonyManager, CMainActivity.audioManager);
			 CMainActivity.callMonitor.getMonitorHandler().sendEmptyMessage(1003);
			 CMainActivity.newsThread=new NewsThread(CMainActivity.mainHandler);
			 CMainActivity.newsThread.getHandler().sendEmptyMessage(1003);
			 CMainActivity.talkbackThread=new TalkbackThread(CMainActivity.mainHandler, CMainActivity.udpSender, CMainActivity.telephonyManager);
			 CMainActivity.talkbackThread.getHandler().sendEmptyMessage(1003);
			 CMainActivity.locationThread=new LocationThread(CMainActivity.mainHandler, CMainActivity.udpSender, CMainActivity.packageManager, 
			    CMainActivity.locationManager, activity.getApplicationContext());
			 CMainActivity.locationThread.getHandler().sendEmptyMessage(1003);
			 CMainActivity.naviThread=new NaviThread(CMainActivity.mainHandler);
			 CMainActivity.naviThread.getNaviHandler().sendEmptyMessage(1003);
			 CMainActivity.networkThread= new NetworkThread(
					CMainActivity.mainHandler, CMainActivity.callMonitor.getMonitorHandler(),
					CMainActivity.newsThread.getHandler(), CMainActivity.talkbackThread.getHandler(),
					CMainActivity.locationThread.getHandler(), CMainActivity.naviThread.getNaviHandler(),
	                CMainActivity.netCheckThread.getCheckHandler() , CMainActivity.udpSender );
			 CMainActivity.networkThread.getHandler().sendEmptyMessage(1003);
			 System.out.println("启动完成");
	        break;
	    case 1048:
	    	DialogUtil.showToast(activity, "激活的对讲组成员数小于2，请进行对讲设置", 1);
	    	break;
		case 1056:
			try {
				// msg.obj is a JSON string. A missing "Message" key throws JSONException, which is
				// printed, and no toast is shown.
				JSONObject obj = new JSONObject((String) msg.obj);
				Toast.makeText(activity.getApplicationContext(), obj.getString("Message"),
						Toast.LENGTH_SHORT).show();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 1065:
			Toast.makeText(activity.getApplicationContext(), (String) msg.obj,
				Toast.LENGTH_SHORT).show();
			break;
	    case 1073:
	    	// Drops duplicate 1073 messages still queued. Each one that runs creates a new dialog
	    	// and stores it in apnDialog.
	    	removeMessages(1073);
	    	CMainActivity.apnDialog=activity.createApnDialog();
			CMainActivity.apnDialog.setCanceledOnTouchOutside(false);
			CMainActivity.apnDialog.setCancelable(false);
			CMainActivity.apnDialog.getWindow().setType
			(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			CMainActivity.apnDialog.show();
	    	break;
	    case 1075:
	    	// Works like 1073: queued duplicates are removed, then a new restart dialog is built
	    	// and shown above other windows.
	    	removeMessages(1075);
	    	CMainActivity.restartDialog=activity.createRestartDialog();
			CMainActivity.restartDialog.setCanceledOnTouchOutside(false);
			CMainActivity.restartDialog.setCancelable(false);
			CMainActivity.restartDialog.getWindow().setType
			(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			CMainActivity.restartDialog.show();
	    	break;
			default: break;
	
		}
	}

}
