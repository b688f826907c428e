package com.example.message;

/**
 * Plain holder with no validation; title and address may be null.
 */
public class Location2 {

	public String title;
	public int type;
	public int status;
	public double latitude;
	public double longitude;
	public String address;
}
