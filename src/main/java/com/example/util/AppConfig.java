package com.example.util;

/**
 * Values of CMainActivity.naviState. Prompts for a pushed destination or a proxy dial run only in
 * IDLE or in their own state; any other state defers them.
 */
public class AppConfig {
	// 空闲
	public static final int IDLE = 0;
	// 新目的地提示倒计时中
	public static final int NAVI = 1;
	// 代拨电话提示倒计时中
	public static final int TRAN_DIAL = 2;
	// 电话响铃或通话中
	public static final int inCall = 3;
	// 询问是否继续上次未完成的导航
	public static final int naviStateResume = 4;
}
