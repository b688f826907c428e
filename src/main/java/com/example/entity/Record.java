package com.example.entity;

public class Record {
	public int code;
	public String title;
	public String detail;
	public int level;
	public int state;
	public String remark;
}
