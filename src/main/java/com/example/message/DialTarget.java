package com.example.message;

/**
 * Plain holder; number and label may be null until assigned.
 */
public class DialTarget {
	public String number;
	public String label;
	public int retryCount;
}
