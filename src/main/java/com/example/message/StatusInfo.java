/*
 * Plain data holder pairing an integer code with a short kind.
 */
package com.example.message;

public class StatusInfo {
	public int code;
	public short kind;
}
