package com.example.message;

/**
 * Plain holder; every field may be null until assigned.
 */
public class ContactInfo {

	public String name;
	public String phone;
	public String email;
	public String address;
	public String remark;
}
