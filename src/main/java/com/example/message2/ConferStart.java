/*
 * Conference-start payload written by sendConferStart, which throws unless members holds exactly
 * partyCount minus one entries; conferId and callerImsi stay -1 when unset.
 */
package com.example.message2;

import java.util.ArrayList;

// 会议开始 (0x00D4)
public class ConferStart extends Header {
    public int conferenceId;           // 会控编号
    public int conferId = -1;          // 会议标识（未选用为-1）
    public int partyCount;             // 与会成员数量
    public int mode;                   // 会议类型
    public long callerNumber;          // 主叫MSISDN
    public long callerImsi = -1;       // 主叫IMSI（未选用为-1）
    public short netType;              // 网络类型
    public ArrayList<Member> members;
}
