package com.example.sip;

/**
 * pjsip 参数配置
 */
public class SipConfig 
{
	/**回声消除选项（pjmedia_echo_flag），0 为默认算法*/
	public static final long ecOptions = 0;
}
