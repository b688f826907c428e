/*
 * Plain data holder for a user's profile fields and contact details.
 */
package com.example.message;

public class UserInfo {
	public int userId;
	public int age;
	public String nickname;
	public String avatar;
	public String phone;
	public String email;
}
