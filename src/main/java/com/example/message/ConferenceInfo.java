/*
 * Plain data holder for a conference: id, member count, type, start and end times, and
 * called-member records.
 */
package com.example.message;

import com.example.net_entity.CConferInfoAck_Called;

import java.util.ArrayList;

public class ConferenceInfo {
	public int conferId;
	public int memberCount;
	public int conferType;
	public long startTime;
	public long endTime;
	public ArrayList<CConferInfoAck_Called> members;
}
