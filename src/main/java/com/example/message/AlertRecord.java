package com.example.message;

import java.util.Date;

/**
 * An error raised on the phone (SipAccount: a SIP registration answered 404, type 1001), sent
 * to the log server as a CLog by NetworkThread's message 1074. The phone's IMSI, MSISDN and
 * plate are not copied here: the sender takes them from AppGlobals.
 */
public class AlertRecord {
	public long userId;
	public String content;
	public int type;
	public double longitude;
	public double latitude;
	public Date time;
}
