/*
 * Public-field holder for a code, title, detail, two integer coordinates and a savedAt string,
 * with no behavior.
 */
package com.example.entity;

public class Record {
	public int code;
	public String title;
	public String detail;
	public int longitudeE6;
	public int latitudeE6;
	public String savedAt;
}
