/*
 * Header fields plus a conference number, a party count, caller identity fields and a called-list
 * string.
 */
package com.example.message2;

// 主叫信息
public class CallerInfo extends Header {
    public int conferenceId;     // 会控编号
    public String calledList;
    public int partyCount;       // 与会成员数量
    public String callerName;
    public String callerNumber;
    public int callerId;
    public int netType;
}
