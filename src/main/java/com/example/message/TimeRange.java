/*
 * Plain data holder for an integer start and end value.
 */
package com.example.message;

public class TimeRange {
	public int start;
	public int end;
}
