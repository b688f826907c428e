package com.example.net_entity_gson;

/**
 * One row of PTTGroupAll's Data: a talk group and one of its members. Gson matches these field
 * names to the JSON keys.
 */
public class CGroup {
	public long ConferID;//对讲组ID
	public String ConferName;//对讲组名称
	public long UserID;//成员用户ID
	public String NickName;//成员昵称
	public String MSISDN;//成员手机号
	public String IMSI;//成员IMSI
	public String PlateNO;//成员车牌号码
	public short NetType;//成员网络类型
}
