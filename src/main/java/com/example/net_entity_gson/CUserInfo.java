package com.example.net_entity_gson;

/*
 * 用户对象类，用于储存联系人信息
 */
public class CUserInfo {
	/**
	 * Gson matches these field names to the JSON keys, so renaming a field changes which value
	 * gets filled.
	 */
	public long UserID;//一般联系人ID
	public String UserName;//一般联系人姓名
	public String AreaCode;//一般联系人所属地区编号
	public String HLAddr;
	public String MobilePhone;//一般联系人手机号
	public int Gender;//一般联系人性别
	public String PlateNO;//一般联系人车牌号码
	public String I66Phone;//一般联系人I66号码
	public short NetType;//一般联系人网络类型
	public long ActiveConferID;//一般联系人已开通对讲组ID 
	public String MSISDN;//一般联系人手机号 
}
