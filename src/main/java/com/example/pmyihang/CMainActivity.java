/*
 * Runs the app's main screen and its whole start-up and shut-down sequence, keeping services,
 * worker threads, dialogs and views in static fields that other classes read and set. The native
 * pjsua2 library loads when the class loads. On the first onCreate in a process, it gets system
 * services, holds a dim wake lock and sets the screen timeout to 30 minutes after saving the old
 * value. It then posts the SIP start, reads phone identity, runs initViews, and starts either
 * NaviThread (no SIM) or NetCheckThread. Dialog listeners call startNavigation or dialNumber.
 * exitApp and exitAppAndKill undo these steps, stop each worker through message 1004, log out and
 * end the process.
 */
package com.example.pmyihang;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.navisdk.BNaviEngineManager;
import com.baidu.navisdk.BaiduNaviManager;
import com.baidu.navisdk.comapi.geolocate.BNGeoLocateManager;
import com.baidu.navisdk.util.common.CoordinateTransformUtil;
import com.baidu.navisdk.util.verify.BNKeyVerifyListener;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.example.call.NavigateHistoryDao;
import com.example.call.NavigateHistoryDbHelper;
import com.example.call.NewsDao;
import com.example.call.NewsDbHelper;
import com.example.call.SmDbHelper;
import com.example.call.SysLogDao;
import com.example.call.SysLogDbHelper;
import com.example.call.TextMsgDao;
import com.example.entity.Record;
import com.example.entity.Schedule;
import com.example.message.DialTarget;
import com.example.message.Destination;
import com.example.net.UdpSender;
import com.example.assistant.CallMonitor;
import com.example.assistant.LocationThread;
import com.example.assistant.NaviThread;
import com.example.assistant.NetCheckThread;
import com.example.assistant.NetworkThread;
import com.example.assistant.NewsThread;
import com.example.assistant.SipManager;
import com.example.assistant.TalkbackThread;
import com.example.util.ActivityUtil;
import com.example.util.AppConfig;
import com.example.util.AppGlobals;
import com.example.util.AudioUtil;
import com.example.util.CMarqueeText;
import com.example.util.DialogUtil;
import com.example.util.ImsiUtil;
import com.example.util.StorageUtil;
import com.example.util.UserSession;

import java.util.Date;

public class CMainActivity extends Activity {
	/**
	 * Passed to the navigation engine's initEngine as the application name.
	 */
	String appName = "PMYiHang";
	/**
	 * onBackPressed increments this and compares it with 2.
	 */
	int backKeyCount = 0;
		static{
			// Runs once, when the class is initialised and before any instance exists; if the
			// library cannot load, the class fails to initialise.
			System.loadLibrary("pjsua2");
			System.out.println("Library loaded");
		}
		
	 /*
	 * 全局数据结构
	 */
		//程序主入口 实例
		public static CMainActivity instance = null;
		//手机服务
		static TelephonyManager telephonyManager = null;
	
		//网络服务
		private static ConnectivityManager connectivityManager = null;
		/**
		 * Set only on the first onCreate in a process, then passed to NetCheckThread.
		 */
		static PackageManager packageManager = null;
		static SmsManager smsManager = null;
		public static WindowManager windowManager = null;
		static AudioManager audioManager = null;
		static LocationManager locationManager = null;
	
		//电源服务
		private static PowerManager powerManager = null;
		/**
		 * Acquired in onCreate; both exit methods release it only if it is held, then null it, so
		 * a second exit call skips the release.
		 */
		private static PowerManager.WakeLock wakeLock = null;
	
		/**
		 * Worker references shared as statics; each exit method sends message 1004 to the handler
		 * of every one that is non-null.
		 */
		public static CallMonitor callMonitor = null;
		public static NewsThread newsThread = null;
		public static TalkbackThread talkbackThread = null;
		public static NetworkThread networkThread = null;
		//手机网络状态服务
		public static NetCheckThread netCheckThread = null;
		public static LocationThread locationThread = null;
		public static NaviThread naviThread = null;
		static UdpSender udpSender = null;
		//消息分发
		public static Handler mainHandler = null;
	
		/**
		 * Created in onCreate before initViews, which attaches it to the overlay's cancel button.
		 */
		static MainClickListener clickListener = null;
		/**
		 * True while menuLayout is shown through the "more" item; the next touch, key press or
		 * menu open hides the layout and clears this.
		 */
		static boolean menuShown = false;
	
		public static int naviEngineInitState = 0;
		/**
		 * Reset to AppConfig.IDLE after each navigation start, dial and at startup.
		 */
		public static int naviState = AppConfig.IDLE;
		
	static PopupWindow popupWindow;
	static Button serviceCentreButton, shortMessageButton, navigateButton, talkButton;
	static ImageView menuIcon, newMessageIcon, assistantButton, talkingIcon;
	LinearLayout updateContentLayout, downloadLayout, notFoundLayout, lineLayout, progressLayout, progressBgLayout;
	static LinearLayout menuLayout;
	TextView updateNameText, updateSizeText, updateDateText, updateProgressText, updateButtonText, updateCancelText;
	static CMarqueeText marqueeText;
	LinearLayout.LayoutParams progressParams;
	
	int progressBgWidth;
	/**
	 * startNavigation and dialNumber call dismiss on this with no null check, so it must be
	 * assigned before either runs.
	 */
	public static AlertDialog navDialog;
	//设置对讲对话框
	public static AlertDialog apnDialog;
	//对讲重新连接
	public static AlertDialog restartDialog;
	
	View blackBackground;
	
	int status;
	int orientation;
	String registerLabel = "注册";
	
	/**
	 * Full-screen window parameters built in initViews, using the TYPE_SYSTEM_ERROR window type,
	 * which sits above normal application windows.
	 */
	static WindowManager.LayoutParams layoutParams = null;
	static ImageView cancelButton;
	/**
	 * Inflated in initViews; public so other classes can reach the overlay view.
	 */
	public static View startView;
	static LayoutInflater layoutInflater = null;
	
	/**
	 * Request code that onActivityResult compares against; a result with any other code is
	 * ignored.
	 */
	int activityRequestCode = -8;
	DialTarget callInfo;


	// 返回SD卡路径
	private String getSdCardPath() {
		// Gives the storage root only when external storage is mounted; otherwise null is
		// returned, and initViews passes that null on to initEngine.
		if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
			return StorageUtil.getInstance().getRootDir().getPath();
		}
		return null;
	}
	
	
	final AlertDialog createApnDialog(){
		// Builds the dialog without showing it, on the application context. "设置" goes to
		// SettingsClickListener and "取消" to CancelApnDialogListener, each holding this activity.
		AlertDialog.Builder builder = new AlertDialog.Builder(this.getApplicationContext());
		builder.setTitle("对讲提示");
		builder.setMessage("由于你当前3g网络接入点为wap方式，对讲需要在net方式下才能使用，我们建议你点击右下角“设置”按钮，选择net方式接入方式即可。");
		builder.setPositiveButton("设置", new SettingsClickListener(this));

		builder.setNegativeButton("取消", new CancelApnDialogListener(this));
		return builder.create();
	}
	
	/**
	 * Same pattern as createApnDialog. "马上重启" goes to RestartServiceListener and "取消" to
	 * CancelRestartDialogListener.
	 */
	final AlertDialog createRestartDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this.getApplicationContext());
		builder.setTitle("对讲提示");
		builder.setMessage("对讲过于频繁，对讲功能已停止，需要重启一键导航，是否重启？");
		// 添加重启按钮
		builder.setPositiveButton("马上重启", new RestartServiceListener(this));
		// 添加取消按钮
		builder.setNegativeButton("取消", new CancelRestartDialogListener(this));
		return builder.create();
	}
	
	
	/**
	 * Each call starts a new LogoutThread bound to this activity.
	 */
	final void startLogoutThread(){
		new LogoutThread(this).start();
	}
	
	 /**
	  * Registers a new pre-draw listener on progressBgLayout each time it is called, so
	  * progressBgLayout must already be assigned.
	  */
	 final void registerPreDrawListener(){
        progressBgLayout.getViewTreeObserver().addOnPreDrawListener(new PreDrawWidthListener(this));
	 }
	 
		/**
		 * The countdown is read once, when the dialog is built. With address "A" and
		 * countdownSeconds 10, the message is "A", a line break, padding and "(10)秒". "确定" hands
		 * the route to ChoosePlaceListener.
		 */
		AlertDialog createNavDialog(Destination route){
			AlertDialog.Builder builder  = new AlertDialog.Builder(this.getApplicationContext());
			
			builder.setTitle("导航提示");
			builder.setMessage(route.address + "\r\n                           (" + AppGlobals.countdownSeconds + ")秒");
			builder.setPositiveButton("确定", new ChoosePlaceListener(this, route));
		    
		    builder.setNegativeButton("取消", new CancelNavDialogListener(this));
		    return builder.create();
	}
		
		/**
		 * Three lines: label, number, then the countdown read once at creation. "确定" passes the
		 * entity to ConfirmDialListener.
		 */
		AlertDialog createDialDialog(DialTarget entity){
			AlertDialog.Builder builder = new AlertDialog.Builder(this.getApplicationContext());
			builder.setTitle("代拨提示");
			builder.setMessage(entity.label + "\r\n" + entity.number + "\r\n" + "                           (" + AppGlobals.countdownSeconds + ")秒");
		    builder.setPositiveButton("确定", new ConfirmDialListener( this,entity));
		    
		    builder.setNegativeButton("取消", new CancelDialDialogListener(this));
		    return builder.create();
		}
	
	/**
	 * Must run after onCreate has set audioManager and clickListener; both are used here without a
	 * null check. DAO helpers are assigned before the first SysLogDao.insert, which needs them.
	 */
	public  void initViews(){
        // AudioUtil gets its own AudioManager here, separate from the static audioManager set in
        // onCreate.
        AudioUtil.audioManager = (AudioManager)getSystemService(AUDIO_SERVICE); 

        
        //初始化数据库
        TextMsgDao.helper = new SmDbHelper(this);
        NewsDao.helper = new NewsDbHelper(this);
        NavigateHistoryDao.helper = new NavigateHistoryDbHelper(this);
        SysLogDao.helper = new SysLogDbHelper(this);
        
        //登录日志
        Schedule entity = new Schedule(-1, new Date(System.currentTimeMillis()), UserSession.loginLevel, "登录", 0, "登录");
        SysLogDao.insert(entity);
        
        //初始化定位
		BNGeoLocateManager.getInstance().init(this);
		
		//等待通话服务启动完成
		int waited = 0;
		while(true){
			// The navigation engine is not started until SipManager.sipStarted is true, polled
			// every 300 ms on the main thread, so the wait ends after 3 s at most and SIP goes on
			// starting on its own thread. An interrupt is only printed before polling goes on.
			if(!SipManager.sipStarted && waited < 3000){
				// If sipStarted stays false, waited goes 300, 600 … 3000 over ten sleeps; at 3000
				// the condition fails and the loop breaks, blocking the main thread for about 3 s
				// at most.
				waited += 300;
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}else{
				break;
			}
		}
		//初始化导航引擎
		BaiduNaviManager.getInstance().initEngine(this, getSdCardPath(), appName, naviInitListener, "YOUR_BAIDU_NAVI_API_KEY", keyVerifyListener);
		
		// Sets the music stream to its maximum. FLAG_REMOVE_SOUND_AND_VIBRATE drops any queued
		// feedback sound or vibration for this change.
		audioManager.setStreamVolume( AudioManager.STREAM_MUSIC ,   
                audioManager.getStreamMaxVolume( AudioManager.STREAM_MUSIC ),   
                AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE );
		
		// Overlay parameters: a system-level window that fills the screen from origin 0,0.
		layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR; 
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.x = 0;
        layoutParams.y = 0;

        layoutInflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so the root's layout_ attributes from XML are not applied;
        // the overlay's size comes from layoutParams.
        startView = layoutInflater.inflate(R.layout.main_activity_ll_dialout01, null);
        
        cancelButton = (ImageView)startView.findViewById(R.id.mainactivity_but_cancel);
        
        // If clickListener were still null here, the cancel button would get no listener.
        cancelButton.setOnClickListener(clickListener);
    
        //全黑背景
        blackBackground = layoutInflater.inflate(R.layout.main_black_backgroudxml, null);
		
	}

	/**
	 * Cancels pending message 1001 and closes navDialog. It converts the target to GCJ-02, saves
	 * it as a history record, resets naviState and writes a log entry. Then it launches the
	 * navigator from the last valid fix to the target. route.routeMode indexes
	 * CRoutePlanActivity.calcModeValues, so it must be a valid index there.
	 */
	public void startNavigation(Destination route){
		mainHandler.removeMessages(1001);
		// 退出残留窗体
		navDialog.dismiss();
		// 启动导航
		GeoPoint gcjPoint = new GeoPoint();
		// coordType 3 takes the BD-09 transform; any other value, 0 included, is treated as
		// WGS-84.
		if (route.coordType == 3) {
			gcjPoint = CoordinateTransformUtil.transferBD09ToGCJ02(route.longitude, route.latitude);
		} else {
			gcjPoint = CoordinateTransformUtil.transferWGS84ToGCJ02(route.longitude, route.latitude);
		}
		// Start point is the last valid fix from the location manager set up in initViews, not a
		// fresh reading.
		GeoPoint currentPoint = BNGeoLocateManager.getInstance().getLastValidLocation();
		// 历史目的地
		Record entity = new Record();
		entity.title = route.address;
		entity.detail = route.address;
		entity.longitudeE6 = gcjPoint.getLongitudeE6();
		entity.latitudeE6 = gcjPoint.getLatitudeE6();
		// History stores the converted GCJ-02 coordinates as E6 integers, with the address as both
		// title and detail.
		NavigateHistoryDao.insert(entity);
		naviState = AppConfig.IDLE;
		Schedule log = new Schedule(-1, new Date(System.currentTimeMillis()), UserSession.navLevel, "自动导航", 0,
				entity.title);
		SysLogDao.insert(log);

		// 导航参数
		BaiduNaviManager.getInstance().launchNavigator(this, currentPoint, "我的位置", gcjPoint, route.address,
				CRoutePlanActivity.calcModeValues[route.routeMode], true, 1, new NaviStartListener(this));

	}
	
	/**
	 * callInfo.number is both the number dialed and the value logged. Dismisses navDialog too, so
	 * that field must be non-null.
	 */
	public void dialNumber(DialTarget callInfo){
		// Cancels pending message 1034 before dialing.
		mainHandler.removeMessages(1034);
		
		//退出残留窗体
		navDialog.dismiss();
		naviState = AppConfig.IDLE;
		// ACTION_CALL places the call at once with no dialer confirmation; the platform requires
		// the CALL_PHONE permission for it.
		Intent myIntentDial = new Intent("android.intent.action.CALL"); 
		myIntentDial.setData(Uri.parse("tel:" + callInfo.number)); 
		startActivity(myIntentDial); 
		//代拨电话日志
		Schedule entity = new Schedule(-1, new Date(System.currentTimeMillis()), UserSession.callLevel, "呼出代拨电话", 0, callInfo.number);
		SysLogDao.insert(entity);
	}
	 
	/**
	 * The order matters: the wake lock is released and the timeout saved in onCreate restored
	 * first. Then the workers are stopped, AppGlobals call, login and network state are reset, and
	 * logout is logged while the DB helpers are still usable. Last, all activities finish and the
	 * process exits.
	 */
	public void exitApp(){
		//释放唤醒锁
		if (wakeLock != null && wakeLock.isHeld()){
        	wakeLock.release();
        	wakeLock = null;
        }
		
		//恢复屏幕超时
		Settings.System.putLong(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, AppGlobals.originalScreenTimeout);
		
		//停止服务
		if(netCheckThread != null){
			// The stop request is only queued on each worker's handler; the process exit below can
			// happen before a worker has handled it.
			Handler handler = netCheckThread.getCheckHandler();
			handler.sendEmptyMessage(1004);
		}
		
		if(callMonitor != null){
			Handler handler = callMonitor.getMonitorHandler();
			handler.sendEmptyMessage(1004);
		}
		
		if(networkThread != null){
			Handler handler = networkThread.getHandler();
			handler.sendEmptyMessage(1004);
		}
		
		if(newsThread != null){
			Handler handler = newsThread.getHandler();
			handler.sendEmptyMessage(1004);
		}
		
		if(talkbackThread != null){
			Handler handler = talkbackThread.getHandler();
			handler.sendEmptyMessage(1004);
		}
		
		if(locationThread != null){
			Handler handler = locationThread.getHandler();
			handler.sendEmptyMessage(1004);
		}
		
		if(naviThread != null){
			Handler handler = naviThread.getNaviHandler();
			handler.sendEmptyMessage(1004);
		}
		
		//清除通话状态
		AppGlobals.callElapsed = 0;
		// Resets call and login state to -1 and network state to 4; these are the values the rest
		// of the app sees until the process ends.
		AppGlobals.callDuration = 0;
		AppGlobals.loginState = -1;
		AppGlobals.networkState = 4;
		
		Schedule entity = new Schedule(-1, new Date(System.currentTimeMillis()), UserSession.logoutLevel, "登出", 0, "登出");
        SysLogDao.insert(entity);
        
        NotificationManager manager = (NotificationManager) 
	        getSystemService(Context.NOTIFICATION_SERVICE); 
        // Clears the notification posted with id 0.
        manager.cancel(0);
		
		//退出Activity
		ActivityUtil.finishAll();
		finish();
        System.exit(0);
    	android.os.Process.killProcess( android.os.Process.myUid() );
	}
	
	/**
	 * Same sequence as exitApp. In addition, it sleeps 50 ms after finishing activities and calls
	 * DialogUtil.closeAll before exiting.
	 */
	public void exitAppAndKill(){
		//释放唤醒锁
		if (wakeLock != null && wakeLock.isHeld()){
        	wakeLock.release();
        	wakeLock = null;
        }
		
		//恢复屏幕超时
		Settings.System.putLong(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, AppGlobals.originalScreenTimeout);
		
		//停止服务
		if(netCheckThread != null){
			Handler handler = netCheckThread.getCheckHandler();
			handler.sendEmptyMessage(1004);
		}
		
		if(callMonitor != null){
			Handler handler = callMonitor.getMonitorHandler();
			handler.sendEmptyMessage(1004);
		}
		
		if(networkThread != null){
			Handler handler = networkThread.getHandler();
			handler.sendEmptyMessage(1004);
		}
		
		if(newsThread != null){
			Handler handler = newsThread.getHandler();
			handler.sendEmptyMessage(1004);
		}
		
		if(talkbackThread != null){
			Handler handler = talkbackThread.getHandler();
			handler.sendEmptyMessage(1004);
		}
		
		if(locationThread != null){
			Handler handler = locationThread.getHandler();
			handler.sendEmptyMessage(1004);
		}
		
		if(naviThread != null){
			Handler handler = naviThread.getNaviHandler();
			handler.sendEmptyMessage(1004);
		}
		
		//清除通话状态
		AppGlobals.callElapsed = 0;
		AppGlobals.callDuration = 0;
		AppGlobals.loginState = -1;
		AppGlobals.networkState = 4;
		
		Schedule entity = new Schedule(-1, new Date(System.currentTimeMillis()), UserSession.logoutLevel, "登出", 0, "登出");
        SysLogDao.insert(entity);
        
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE); 
        manager.cancel(0);
		
		//退出Activity
		ActivityUtil.finishAll();
		finish();
		
		try {
			// A short pause after finishing the activities and before closing dialogs; an
			// interrupt only prints a trace and the shutdown goes on.
			Thread.sleep(50);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		DialogUtil.closeAll(this, true);
        System.exit(0);
    	android.os.Process.killProcess( android.os.Process.myUid() );
	}
	
	/**
	 * Prints device model, SDK level and release. It stores the subscriber id, the code
	 * ImsiUtil.parse derives from it, and the line number in AppGlobals. A null id queues message
	 * 1027. Any exception is logged and swallowed; if getSubscriberId throws, the three globals
	 * keep their earlier values.
	 */
	public void logPhoneInfo(){
		System.out.print("HTCAnimation---获取操作系统版本");
		String model = android.os.Build.MODEL;
		int sdk = android.os.Build.VERSION.SDK_INT;
		String version = android.os.Build.VERSION.RELEASE;
		System.out.println("Product Model: " + model + "," + sdk + "," + version);
		 // 获取SIM卡的IMSI码
				try {
					AppGlobals.imsi = telephonyManager.getSubscriberId();
					AppGlobals.imsiCode = ImsiUtil.parse(AppGlobals.imsi);
					AppGlobals.phoneNumber = telephonyManager.getLine1Number();

					if (AppGlobals.imsi == null){
						//弹出插入SIM卡提示		
						mainHandler.sendEmptyMessage(1027);
					}
		  		} catch (Exception e) {
		  		    Log.i( "MyTest" ,"GetIMSI()---error:"+e.toString());
		  		}
            System.out.println("HTCAnimation---获取手机基本信息");
	}
	
	//导航返回事件
		@Override
		protected void onActivityResult(int arg0, int arg1, Intent arg2) {
			// Result code and data are not read. talkbackThread must be non-null for request code -8.
			if(arg0 == activityRequestCode){
				//重设当前对讲状态
				talkbackThread.talkState = 3;
				//返回呼叫状态
				talkbackThread.getHandler().sendEmptyMessage(1076);
			}
		}
	
	
    /**
     * First press: count 1, so only the toast and a message 1035 delayed by 2000 ms. Second press:
     * count 2, so message 1019 is sent. The two checks exclude each other.
     */
    @Override
 	public void onBackPressed() {
       	 backKeyCount++;
			 if (backKeyCount >=2)
					{
					 	  mainHandler.sendEmptyMessage(1019);
					 	}
			    if (backKeyCount <2 )
					  {
					//点击第一次触发Toast
					     Toast.makeText(this.getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
					     mainHandler.sendEmptyMessageDelayed(1035,2000);
					  }
       }
    
    
    /**
     * Only delegates to the superclass.
     */
    @Override  
    public void onConfigurationChanged(Configuration newConfig) {  
        super.onConfigurationChanged(newConfig);  
    }  
    
    /**
     * A second create in the same process takes the early branch and only sends 1015 to the
     * existing mainHandler. That handler was built with the earlier activity, while instance now
     * points to the new one.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	System.out.println("onCreate-----------MainActivity----CGlobal.isProcessRun："+AppGlobals.processRunning);
        super.onCreate(savedInstanceState);
        instance = CMainActivity.this;
        ActivityUtil.register(getApplication());
        
        if(AppGlobals.processRunning){
        	mainHandler.sendEmptyMessage(1015);
    	}else{
    	
       
        //初始化主页面
        instance.setContentView(R.layout.activity_start_animation);
        
        // Set before the services start, so any later onCreate in this process goes to the early
        // branch even if set-up below fails.
        AppGlobals.processRunning = true;

        //初始化系统服务
        //创建Handler
        mainHandler = new  MainHandler(this, getMainLooper());
		// Must exist before initViews, which gives it to the cancel button.
		clickListener = new MainClickListener(this);
		//手机网络控制
		telephonyManager = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
		//网络
		connectivityManager = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
		//PackageManager
		packageManager = getPackageManager();
		//SmsManager
		smsManager = SmsManager.getDefault();
		// 获取WindowManager服务对象
		windowManager = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);
		//音量监听
		audioManager = (AudioManager)getSystemService(AUDIO_SERVICE);
		//GPS
		locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
		//电源
		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// SCREEN_DIM_WAKE_LOCK keeps the screen on but dimmed for as long as the app holds it; the
		// tag is this class's canonical name.
		wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, this.getClass().getCanonicalName());				        
		wakeLock.acquire();
        
		//获取超时时间
		try {  
			// If the setting is missing, the trace is printed and originalScreenTimeout keeps its
			// previous value, which the exit methods later write back.
			AppGlobals.originalScreenTimeout = Settings.System.getLong(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
            } catch (Settings.SettingNotFoundException e) {
        
           e.printStackTrace();
       }
		//设置超时为30分钟
		Settings.System.putLong(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 1800000);
		//启动通话管理
		TalkbackThread.sipManager = new SipManager(mainHandler);
	    // SIP start is posted before initViews, whose wait loop ends when sipStarted becomes true
	    // or after 3 s.
	    TalkbackThread.sipManager.getMessageHandler().sendEmptyMessage(1003);

        //============================信息采集Start===============================
        //获取IMSI 电话信息 等
		logPhoneInfo();
        //============================信息采集End=================================

		// 界面View的初始化
		initViews();
		// A null or empty subscriber id starts only NaviThread, re-queues 1027 (logPhoneInfo
		// already queued it for null) and sends 1015 after 1 s. Otherwise only NetCheckThread
		// starts.
		if (AppGlobals.imsi	== null || AppGlobals.imsi.equals("")) {
			// 未插SIM卡
			naviThread = new NaviThread(mainHandler);
			// Message 1003 is sent straight after construction, so the handler must already exist
			// when the constructor returns.
			naviThread.getNaviHandler().sendEmptyMessage(1003);
			mainHandler.sendEmptyMessage(1027);
			mainHandler.sendEmptyMessageDelayed(1015, 1000);
		} else {
		    //启动手机网络状态检测
			netCheckThread = new NetCheckThread(this,mainHandler, packageManager, telephonyManager, connectivityManager);
			netCheckThread.getCheckHandler().sendEmptyMessage(1003);
		}
    	}
    }

  

    /**
     * The three items use ids Menu.FIRST to FIRST+2, which onOptionsItemSelected switches on.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	Log.i("MyTestLog", "onCreateOptionsMenu");
    	menu.add(Menu.NONE, Menu.FIRST, 0, "注册");
		menu.add(Menu.NONE, Menu.FIRST + 1, 0, "对讲设置");
		menu.add(Menu.NONE, Menu.FIRST + 2, 0, "更多");
        return true;
    }

	/**
	 * If the custom menu is up, it is hidden and the system menu opens. If not, the system menu
	 * opens only when callElapsed is above 1; otherwise true is returned without calling super.
	 */
	@Override
	public boolean onMenuOpened(int id, Menu menu) {
		 Log.i("MyTestLog", "onMenuOpened");
		if (menuShown) {
			menuLayout.setVisibility(View.GONE);
			menuShown = false;
		} else if(AppGlobals.callElapsed > 1){
    		return super.onMenuOpened(id, menu);
    	} else {
			return true;
		}
		return super.onMenuOpened(id, menu);
	}
	
    /**
     * Hides the custom menu before handling any item. Register needs a subscriber id. With no line
     * number it asks consent to send a registration SMS; otherwise it asks for confirmation.
     * Settings needs userId other than -1; "more" shows menuLayout.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	menuLayout.setVisibility(View.GONE);
        switch (item.getItemId()) {
        case Menu.FIRST:
        	// With no SIM id, the toast is shown and the method returns early, so no register
        	// dialog opens.
        	if (AppGlobals.imsi == null	|| AppGlobals.imsi.equals("")) {
				Toast.makeText(this.getApplicationContext(), "监测不到SIM卡，请先插入SIM卡", Toast.LENGTH_LONG).show();
				return super.onOptionsItemSelected(item);
			}
        	if(AppGlobals.phoneNumber == null || AppGlobals.phoneNumber.equals("")){
        		 AlertDialog.Builder confirmBuilder = new AlertDialog.Builder(this);   
        	     confirmBuilder.setMessage("是否同意应用程序发送注册短信？");   
        	     confirmBuilder.setTitle("应用程序将发送注册短信");
        	     confirmBuilder.setPositiveButton("同意", new SmsRegisterListener(this));   
        	     confirmBuilder.setNegativeButton("取消", new CloseDialogListener(this));   
        	     confirmBuilder.show();
        	     
        	 		System.out.println("点击注册");
			} else {
				AlertDialog.Builder confirmBuilder = new AlertDialog.Builder(this);   
        	     confirmBuilder.setMessage("注册成为一键导航用户， 您可享受到私家助理般的7×24小时的行车秘书专业服务。 是否注册？");   
        	     confirmBuilder.setPositiveButton("同意", new ConfirmRegisterListener(this));   
        	     confirmBuilder.setNegativeButton("取消", new DialogDismissListener(this)); 
        	     confirmBuilder.show();
	        	     }
			break;
        // Opens CPTTSettingActivity only when a user id has been set; both paths break.
        case Menu.FIRST + 1:
        //退出进入对讲设置
        	if (AppGlobals.userId == -1) {
				Toast.makeText(this.getApplicationContext(), "没有检测到用户，请先注册", Toast.LENGTH_LONG).show();
				break;
        	} else {
        		//启动对讲模式选择
    			Intent intent = new Intent(this, CPTTSettingActivity.class);
    			startActivity(intent);
    			break;
        	}
        // Sets the flag and shows the layout; onMenuOpened, onTouchEvent and onKeyDown hide it
        // again.
        case Menu.FIRST + 2:
        	menuShown = true;
  		  menuLayout.setVisibility(View.VISIBLE);
            break;
      }
        return super.onOptionsItemSelected(item);
    }
    
    @Override
	protected void onDestroy() {
		System.out.println("onDestroy---------MainActivity");
		super.onDestroy();
	}


	@Override
	protected void onPause() {
		System.out.println("onPause---------MainActivity");
		super.onPause();
	}


	@Override
	protected void onRestart() {
		System.out.println("onRestart---------MainActivity");
		super.onRestart();
	}


	@Override
	protected void onResume() {
		System.out.println("onResume---------MainActivity");
        // Skipped until initViews has set the helper and newMessageIcon is assigned. The icon is
        // shown only while unread messages exist.
        if(TextMsgDao.helper != null && CMainActivity.newMessageIcon != null){
        	// Reads the unread count from the database each time the activity resumes.
        	if(TextMsgDao.getUnreadCount() > 0){
        		CMainActivity.newMessageIcon.setVisibility(View.VISIBLE);
        	} else {
        		CMainActivity.newMessageIcon.setVisibility(View.GONE);
        	}
        }
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStart() {
		System.out.println("onStart---------MainActivity");
		super.onStart();
	}

	@Override
	protected void onStop() {
		System.out.println("onStop---------MainActivity");
		super.onStop();
	}

	/**
	 * While the custom menu is up, the touch only hides it and returns false without reaching the
	 * superclass.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (menuShown && menuLayout != null) {
			menuShown = false;
			menuLayout.setVisibility(View.GONE);
		} else {
			return super.onTouchEvent(event);
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the custom menu is up, any key, back included, only hides it; the superclass does
		// not see that key.
		if (menuShown && menuLayout != null) {
			menuShown = false;
			menuLayout.setVisibility(View.GONE);
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}

	// 导航SDK 验证
	private BNKeyVerifyListener keyVerifyListener = new KeyVerifyListener(this);
	// 导航引擎初始化监听器
    private BNaviEngineManager.NaviEngineInitListener naviInitListener = new NaviEngineInitStateListener(this);


}
