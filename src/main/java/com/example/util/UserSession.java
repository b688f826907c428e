package com.example.util;

/**
 * Operation codes of the log rows (Schedule.level, stored as OpCode); LogAdapter shows a label
 * for each.
 */
public class UserSession {
	public static final int loginLevel = 1;
	public static final int logoutLevel = 2;
	public static final int registerLogType = 3;
	public static final int activateLevel = 4;
	public static final int callLogType = 100;
	public static final int callLevel = 101;
	public static final int navLevel = 200;
	public static final int manualNavLevel = 201;
	public static final int talkRequestLevel = 300;
	public static final int talkJoinLevel = 301;
	public static final int talkEndLevel = 303;
}
