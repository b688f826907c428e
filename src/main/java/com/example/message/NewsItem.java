package com.example.message;

/**
 * One short message, stored as a row of SMTextMsg. timeStamp and expireTime are Unix seconds;
 * speechFlag 1 means it is read aloud on arrival; isShow 0 means unread.
 */
public class NewsItem {
	public int id;
	public int timeStamp;
	public int expireTime;
	public String sender;
	public String receiver;
	public int speechFlag;
	public String headLine;
	public String text;
	public int isShow;
}
