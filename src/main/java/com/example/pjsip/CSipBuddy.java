package com.example.pjsip;

/**
 * pjsip 好友（SipAccount.buddies 的元素）
 */
public class CSipBuddy 
{
}
