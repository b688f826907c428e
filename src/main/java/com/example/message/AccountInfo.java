package com.example.message;

/**
 * Plain holder; name and account may be null until assigned.
 */
public class AccountInfo {
	public String name;
	public String account;
	public int sex;
}
