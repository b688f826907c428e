package com.example.message;

import java.util.ArrayList;

/**
 * items stays null until assigned; nothing checks it against partyCount.
 */
public class TalkAck {
	public int mode;
	public short pageSize;
	public int partyCount;
	public long timestamp;
	public int conferenceId;
	public ArrayList<MemberEntry> items;
}
