/*
 * Plain holder of five String fields, each null until assigned.
 */
package com.example.message;

public class UpdateInfo {

	public String version;
	public String updateTime;
	public String size;
	public String url;
	public String memo;
}
