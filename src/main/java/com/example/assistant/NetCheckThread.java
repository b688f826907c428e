/*
 * Checks connectivity on a low-priority looper thread. As the network comes and goes, it fetches
 * registration data, server configuration and update information into AppGlobals. The constructor
 * starts the loop thread, waits until run() has published the looper, then binds NetCheckHandler,
 * which calls the methods here and starts ApkDownloadThread. Results reach the UI through
 * mainHandler messages, and downloading and downloadUrl are shared with the download thread. On
 * the first check it also writes a call-center contact and plays a spoken greeting.
 */
package com.example.assistant;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Contacts.People;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.baidu.navisdk.comapi.tts.BNTTSPlayer;
import com.example.message.UpdateInfo;
import com.example.net_entity_gson.CUserInfo;
import com.example.pmyihang.CMainActivity;
import com.example.util.ActivityUtil;
import com.example.util.AppGlobals;
import com.example.util.HttpHelper;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONObject;

public class NetCheckThread extends Thread {

	Handler mainHandler;
	Handler checkHandler;

	private final Object lock = new Object();
	Looper looper;
	private TelephonyManager telephonyManager = null;// 创建手机电话管理对象
	private ConnectivityManager connectivityManager = null;// 获取连接管理类
	private PackageManager packageManager = null;
	/**
	 * This client is shared with loadConfig. registerUser and checkUpdate replace it with a new
	 * one before adding their parameters.
	 */
	private HttpHelper httpClient;
	private Context context;// 窗体上下文

	/**
	 * Written by NetCheckHandler and read by ApkDownloadThread's loop on another thread. Setting
	 * it to false ends the copy loop.
	 */
	boolean downloading = false;
	/**
	 * Filled by checkUpdate from the server's UpdateUrl, and read by ApkDownloadThread once
	 * message 1023 starts a download.
	 */
	String downloadUrl = "";

	public NetCheckThread(Context cConText, Handler handler,
			PackageManager cPackageManager, TelephonyManager cTelephonyManager,
			ConnectivityManager cConnectivityManager) {
		context = cConText;
		mainHandler = handler;
		packageManager = cPackageManager;
		telephonyManager = cTelephonyManager;
		connectivityManager = cConnectivityManager;

		httpClient = new HttpHelper();
		Thread threadCenter = new Thread(this);
		threadCenter.setPriority(Thread.MIN_PRIORITY);
		threadCenter.start();
		// Blocks until run() has published the looper, because NetCheckHandler must be bound to
		// it.
		synchronized (lock) {
			while (looper == null) {
				try {
					lock.wait();
				} catch (InterruptedException e) {

				}
			}
		}
		checkHandler = new NetCheckHandler(this,looper);
	}

	public Handler getCheckHandler() {
		return checkHandler;
	}

	public void registerUser(){
		try {
			httpClient = new HttpHelper();		
			// Any occurrence of "+86" removes the first three characters, so "+86123" becomes
			// "123". The stripped value is written back to the global.
			if (AppGlobals.phoneNumber.indexOf("+86") >= 0) {  
				AppGlobals.phoneNumber=AppGlobals.phoneNumber.substring(3, AppGlobals.phoneNumber.length());
			}
			
			httpClient.addParam("MSISDN", AppGlobals.phoneNumber);
			httpClient.addParam("RegisterCode", AppGlobals.imsiCode);
			httpClient.addParam("SoftWareCode", AppGlobals.softwareCode);
			String content = httpClient
					.executeWebService("http://api.navi.example/PMYiHangWeiXinSrv/YIHangAddTUser");
			
			// The raw response text goes to the main handler as message 1056 without being parsed
			// here. A failed request sends nothing.
			mainHandler.sendMessage(mainHandler.obtainMessage(
					1056,content));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 判断网络
	public void checkNetwork() {
		// The count grows on every call, connected or not, and later selects the one-time contacts
		// setup and greeting.
		AppGlobals.checkNetCount++;

		System.out.println("HTCAnimation---判断网络");
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isAvailable()) {
			// networkState tracks connection history: 0 before any connection, 1 after the first,
			// 2 when that is lost, 3 after reconnecting and 4 when that is lost. Each case that
			// changes state reloads registration and config and sends 1053 to the talkback thread,
			// but only case 0 also checks for updates.
			switch (AppGlobals.networkState) {
			case 0: //第一次网络连接
				AppGlobals.networkState = 1;
				checkRegistration();
				loadConfig();
				checkUpdate();
				if(CMainActivity.talkbackThread!=null){
					CMainActivity.talkbackThread.getHandler().sendEmptyMessage(1053);
				}
				break;
			case 2:
				AppGlobals.networkState = 3;
				checkRegistration();
				loadConfig();
				if(CMainActivity.talkbackThread!=null){
					CMainActivity.talkbackThread.getHandler().sendEmptyMessage(1053);
				}
				break;

			case 4:
				AppGlobals.networkState = 3;
				checkRegistration();
				loadConfig();
				if(CMainActivity.talkbackThread!=null){
					CMainActivity.talkbackThread.getHandler().sendEmptyMessage(1053);
				}
				break;

			default:
				break;
			}
			// 1011 is sent on every connected check and 1012 on every disconnected one, whether or
			// not the state changed.
			mainHandler.sendEmptyMessage(1011);
		}
		else {
			switch (AppGlobals.networkState) {
			case 1:
				AppGlobals.networkState = 2;
				break;
			case 3:
				AppGlobals.networkState = 4;
				break;
			default:
				break;
			}
			mainHandler.sendEmptyMessage(1012);
		}
		
		// The contacts setup and greeting run only while the count is at most 1. If the network
		// was up, loadConfig above has already refreshed phoneCallCenter.
		if(AppGlobals.checkNetCount<=1){
			//初始化通讯录
			try{
				ContentResolver cr = context.getContentResolver();
				//修改已经存在的全局联系人
				Cursor cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
				boolean find=false;
				if (cursor != null) {
					// Every phone data row is scanned. Each row named "行车秘书" gets its number
					// replaced with phoneCallCenter, matched by that row's _id in the Data table.
					while(cursor.moveToNext()){
						String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
						String disPlayName = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));	
						String phoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1));
						if("行车秘书".equals(disPlayName)){
							Log.i("TestLog", "联系人：contactId："+contactId+"  disPlayName:"+disPlayName+"  phoneNumber:"+phoneNumber);
							ContentValues values = new ContentValues();
							values.put("data1", AppGlobals.phoneCallCenter);
							cr.update(ContactsContract.Data.CONTENT_URI, values,
									"_id = "+contactId, null);
							find=true;
						}
					}
					cursor.close();
				}
				// With no such row, a contact of that name is inserted through the legacy People
				// provider: first the contact, then its mobile number under the returned URI.
				if(!find){
					ContentValues values = new ContentValues();
					values.put(People.NAME, "行车秘书");
					Uri uri = cr.insert(People.CONTENT_URI, values);
					Uri numberUri = Uri.withAppendedPath(uri,People.Phones.CONTENT_DIRECTORY);
					values.clear();
					values.put(People.Phones.TYPE,People.TYPE_MOBILE);
					values.put(People.NUMBER,AppGlobals.phoneCallCenter);
					cr.insert(numberUri, values);
					}
			}catch(Exception e){
				e.printStackTrace();
			}
			//播放欢迎语
			playWelcomeTts();
		}
    }
	//欢迎音
	public void playWelcomeTts(){
		ActivityUtil.prepareTts();
		// A null userName becomes an empty string. Gender 0 appends 先生 and any other value appends
		// 小姐, so the greeting opens with the name plus that title.
		String sex=AppGlobals.userName==null?"":AppGlobals.userName;
		if (AppGlobals.gender==0){
			sex+="先生";
		}else{
			sex+="小姐";
		}
		
		BNTTSPlayer.playTTSText(sex+"，我是您的行车秘书，今天将由我对您进行全程陪护。祝您行车愉快！", 1);
		String str=sex+"，我是您的行车秘书，今天将由我对您进行全程陪护。祝您行车愉快！";
		Log.i("MyTestLog",str);
	}
	
	// 判断注册
	public void checkRegistration() {
		// Posts the IMSI, then reads State as a string and converts it to an int. Only state 2 is
		// acted on; any other value leaves the globals untouched.
		HttpHelper client=new HttpHelper();
		client.addParam("IMSI", String.valueOf(AppGlobals.imsiCode));
		try {
			String content = client.executeWebService("http://api.navi.example/PMYiHangSrv/ChangeData/IsRegister");
			JSONObject register = new JSONObject(content);
			int isreg = Integer.valueOf(register.getString("State"));
			Log.i("MyTestLog", "检测注册：" + isreg);
			switch (isreg) {
			case 2:
				AppGlobals.registerState = 2;
				Gson gson = new Gson();
				// UserListToken carries the ArrayList<CUserInfo> type for Gson, and only the first
				// user in Data is copied. An empty list throws and is caught below, after
				// registerState was already set to 2.
				ArrayList<CUserInfo> cuInfo = gson.fromJson(register.getString("Data"),
								new UserListToken(this).getType());
				AppGlobals.userId = cuInfo.get(0).UserID;
				AppGlobals.msisdn = cuInfo.get(0).MSISDN;// 当前号码
				AppGlobals.plateNo = cuInfo.get(0).PlateNO;
				AppGlobals.userName = cuInfo.get(0).UserName;
				AppGlobals.mobilePhone = cuInfo.get(0).MobilePhone;
				AppGlobals.gender = cuInfo.get(0).Gender;
				AppGlobals.activeConferId = cuInfo.get(0).ActiveConferID;
				AppGlobals.i66Phone = cuInfo.get(0).I66Phone;
				AppGlobals.netType = cuInfo.get(0).NetType;
				AppGlobals.hlAddr = cuInfo.get(0).HLAddr;
				AppGlobals.areaCode = cuInfo.get(0).AreaCode;
				Log.i("MyTestLog",
						"检测注册： UserID:" + AppGlobals.userId
								+ "  MSISDN:" + AppGlobals.msisdn + "  PlateNO:"
								+ AppGlobals.plateNo
								+ "  ActiveConferID:" + AppGlobals.activeConferId
								+ "  Username:" + AppGlobals.userName
								+ "  MobilePhone:" + AppGlobals.mobilePhone + "  Gender:"
								+ AppGlobals.gender + "  I66Phone:" + AppGlobals.i66Phone
								+ "  NetType:" + AppGlobals.netType + "  HLAddr:"
								+ AppGlobals.hlAddr + "  AreaCode:" + AppGlobals.areaCode);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 获取配置
	public void loadConfig() {
		try {
			// Uses the shared httpClient rather than a fresh one.
			String content = httpClient
					.executeWebService("http://api.navi.example/PMYiHangSrv/GetConfig");
			JSONObject systemConfig = new JSONObject(content);
			// 对象赋值
			if (systemConfig != null) {
				// Keys are read in order, so a missing or mistyped key throws JSONException,
				// leaving the earlier globals updated and the later ones unchanged. The
				// timerNetCheck value set here becomes the delay of the next 1022 check.
				AppGlobals.locCenterIp = systemConfig.getString("IP_PMLocCenter");
				AppGlobals.serverIp = systemConfig.getString("IP_PMSecureSrv");
				AppGlobals.ipPMSMSC= systemConfig.getString("IP_PMSMSC");
				AppGlobals.phoneCallCenter = systemConfig.getString("Phone_CallCenter");
				AppGlobals.phoneSMRegisterSrv = systemConfig.getString("Phone_SMRegisterSrv");
				AppGlobals.locCenterPort = systemConfig.getInt("Port_PMLocCenter");
				AppGlobals.serverPort = systemConfig.getInt("Port_PMSecureSrv");
				AppGlobals.portPMSMSC = systemConfig.getInt("Port_PMSMSC");
				AppGlobals.timerHeartBeat = systemConfig.getInt("Timer_HeartBeat");
				AppGlobals.timerLocReport = systemConfig.getInt("Timer_LocReport");
				AppGlobals.timerNetCheck = systemConfig.getInt("Timer_NetCheck");
				AppGlobals.timerSecureAlarm = systemConfig.getInt("Timer_SecureAlarm");
				AppGlobals.promo = systemConfig.getString("Promo");
				System.out
						.println("参数配置:Config_IP_PMLocCenter:"
								+ AppGlobals.locCenterIp
								+ "  IP_PMSecureSrv:"
								+ AppGlobals.serverIp
								+ "  Config_IP_PMSMSC:"
								+ AppGlobals.ipPMSMSC
								+ "  Config_Phone_CallCenter:"
								+ AppGlobals.phoneCallCenter
								+ "  Config_Phone_SMRegisterSrv:"
								+ AppGlobals.phoneSMRegisterSrv
								+ "  Config_Port_PMLocCenter:"
								+ AppGlobals.locCenterPort
								+ "  Port_PMSecureSrv:"
								+ AppGlobals.serverPort
								+ "  :Config_Port_PMSMSC"
								+ AppGlobals.portPMSMSC + "  Timer_HeartBeat:"
								+ AppGlobals.timerHeartBeat + "  Timer_LocReport:"
								+ AppGlobals.timerHeartBeat + "  Timer_LocReport:"
								+ AppGlobals.timerLocReport + "  :Timer_NetCheck"
								+ AppGlobals.timerNetCheck + "  Timer_SecureAlarm:"
								+ AppGlobals.timerSecureAlarm);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 检验更新
	public void checkUpdate() {

		String content = null;
		PackageInfo packageInfo = null;
		try {
			packageInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			httpClient = new HttpHelper();
			// The installed versionName goes into softwareCode, which this request sends and which
			// registerUser later sends too.
			AppGlobals.softwareCode=packageInfo.versionName;
			httpClient.addParam("SoftWareCode", AppGlobals.softwareCode);
			content = httpClient
					.executeWebService("http://api.navi.example/PMYiHangSrv/ChangeData/GetUpdateInfo");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		if (content != null) {
			try {
				JSONObject version = new JSONObject(content);
				if (packageInfo != null&&version!=null) {
					// A version with fewer than four parts counts its missing parts as 0, so "2.0"
					// compares as 2.0.0 against the first three parts of a longer one.
					int versionNO=Integer.valueOf((packageInfo.versionName+".0.0.0").substring(0, 6).replace(".", ""));
					int newVersionNO=Integer.valueOf((version.getString("Version")+".0.0.0").substring(0, 6).replace(".", ""));

					AppGlobals.updateInfo=new UpdateInfo();
					AppGlobals.updateInfo.memo=version.getString("Memo");
					AppGlobals.updateInfo.size=version.getString("Size");
					AppGlobals.updateInfo.updateTime=version.getString("UpdateTime");
					AppGlobals.updateInfo.url=version.getString("UpdateUrl");
					// downloadUrl is set from any reply that parses this far, even when the
					// versions turn out equal.
					downloadUrl=AppGlobals.updateInfo.url;
					AppGlobals.updateInfo.version=version.getString("Version");
					
					
				
					Log.i("MyTestLog", "version:" + versionNO
							+ " newversion:" + newVersionNO);
					//版本对比
					if (versionNO < newVersionNO) {
						// Only a strictly larger server number sends 1013. That path returns early
						// and skips the final log line.
						mainHandler.sendMessage(mainHandler
								.obtainMessage(1013));
						return;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("MyTestLog", e.toString());
			}
		}
		System.out.println("HTCAnimation---检验更新:"+content);
	}

	@Override
	public void run() {
		synchronized (lock) {
			Looper.prepare();
			looper = Looper.myLooper();
			lock.notifyAll();
		}
		Looper.loop();
		System.out.println("结束网络监测线程");
	}

}
