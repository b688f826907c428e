package com.example.net_entity_gson;

import java.util.ArrayList;

/**
 * A talk group with its members, built from the CGroup rows.
 */
public class CConferGroup {
	public long ConferID;//对讲组ID
	public String ConferName;//对讲组名称
	public ArrayList<CConferMember> Member = new ArrayList<CConferMember>();//对讲组成员
}
