package com.example.message;

import java.util.ArrayList;

/**
 * items stays null until assigned; nothing checks it against totalCount.
 */
public class MemberListInfo {
	public int resultCode;
	public short pageSize;
	public int totalCount;
	public long timestamp;
	public int pageIndex;
	public ArrayList<MemberEntry> items;
}
