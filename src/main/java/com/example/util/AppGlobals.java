/*
 * Holds no logic. Every field is public static and is written directly by the code that fills it,
 * so the initial values here are what readers see until then.
 */
package com.example.util;

import com.example.message.UpdateInfo;
import com.example.net_entity_gson.CConferGroup;

import java.util.ArrayList;

/**
 * Process-wide state shared by the activities and the worker threads. Each value has one name;
 * times are in milliseconds unless a comment says otherwise.
 */
public class AppGlobals {
	// 用户信息，由IsRegister填写；-1表示未注册
	public static long userId = -1L;
	public static String msisdn, plateNo, userName, mobilePhone, i66Phone, hlAddr, areaCode;
	public static int gender;
	public static short netType;
	public static int registerState;

	// 服务器配置，由GetConfig填写：serverIp/serverPort为PMSecureSrv，locCenterIp/locCenterPort为PMLocCenter
	public static String serverIp, locCenterIp, ipPMSMSC;
	public static int serverPort, locCenterPort, portPMSMSC;
	public static String phoneCallCenter, phoneSMRegisterSrv;
	public static String promo = "";
	/**
	 * Defaults until GetConfig replaces them: heartbeat 30 s, location report 60 s, network check
	 * 30 s, all in milliseconds.
	 */
	public static int timerHeartBeat = 30000;
	public static int timerLocReport = 60000;
	public static int timerNetCheck = 30000;
	/**
	 * No initializer, so it is 0 until set.
	 */
	public static int timerSecureAlarm;

	// SIM卡与本机
	public static String imsi, imsiCode, phoneNumber, softwareCode;
	public static int deviceId;

	// 对讲组：activeConferId为当前激活组
	public static ArrayList<CConferGroup> conferGroups = new ArrayList<CConferGroup>();
	/**
	 * -1 means that no group is active, in the same way that userId uses -1.
	 */
	public static long activeConferId = -1L;
	public static String conferName;
	public static int conferenceNo;

	// 导航与代拨提示的倒计时（秒），忙时重试间隔
	public static int countdownSeconds = 10;
	/**
	 * Milliseconds, unlike countdownSeconds just above.
	 */
	public static int retryDelay = 3000;

	// 运行状态
	public static int initState;
	public static int networkState;
	public static int checkNetCount;
	public static int loginState = -1;
	public static int connectId;
	public static int heartbeatCount;
	public static int callElapsed;
	public static int callDuration;
	public static boolean processRunning;
	public static boolean isRunning = true;
	public static boolean isConnected;
	public static long originalScreenTimeout;
	public static double latitude, longitude;

	public static String dbPrefix = "pmyihang";
	public static UpdateInfo updateInfo;
}
