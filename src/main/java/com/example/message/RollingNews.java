/*
 * Plain data holder for a news item: text fields, type, status, count and duration.
 */
package com.example.message;

public class RollingNews {
	public int id;	
	public int status;
	public int type;
	public String title;
	public String location;
	public int count;
	public String content;
	public int duration;
}
