/*
 * Plain data holder pairing a user id with an integer role.
 */
package com.example.message;

public class MemberEntry {
	public long userId;
	public int role;
}
