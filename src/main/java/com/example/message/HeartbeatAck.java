package com.example.message;

/**
 * Plain pair of connection id and MSISDN; msisdn may be null.
 */
public class HeartbeatAck {
	public int connectId;
	public String msisdn;
}
