package com.example.message;

/**
 * Plain pair of error code and message; message may be null.
 */
public class ResultInfo {
	public int errorCode;
	public String message;
}
