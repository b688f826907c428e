package com.example.net_entity_gson;

public class CConferMember {
	public long UserID;//成员用户ID
	public long ConferID;//所属对讲组ID
	public String NickName;//成员昵称
	public String MSISDN;//成员手机号
	public String IMSI;//成员IMSI
	public String PlateNO;//成员车牌号码
	public short NetType;//成员网络类型
}
