/*
 * Plain holder for one APN row's _id, apn and type as strings.
 */
package com.example.apn;

public class ApnInfo {
	public String id;
	public String apn;
	public String type;
	public String getId() {
		return id;
	}
}
