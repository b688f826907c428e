package com.example.net_entity_gson;

/*
 * 错误日志对象类，AddLog 的 Data 参数
 */
public class CLog {
	/**
	 * Gson writes these field names as the JSON keys. The client's address (ClientIP,
	 * ClientPort) is not sent: the log server takes it from the request.
	 */
	public String IMSI;//手机IMSI
	public String Message;//日志内容
	public int MsgType;//日志类型，如 1001 SIP号码不存在
	public String MSISDN;//手机号
	public String PlateNO;//车牌号码
	public long RecID;//用户ID
	public long TimeStamp;//发生时间，毫秒
}
