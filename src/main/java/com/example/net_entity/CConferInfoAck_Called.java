package com.example.net_entity;

/**
 * One called party in a conference-info answer.
 */
public class CConferInfoAck_Called {
	public long MSISDN;
	public int State;
}
