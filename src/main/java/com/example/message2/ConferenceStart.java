package com.example.message2;

import java.util.ArrayList;

// 会议开始 (0x00D5)
public class ConferenceStart extends Header {
    /**
     * UdpSender expects parties to hold partyCount - 1 entries, one 12-byte slot each.
     */
    public int conferenceId;           // 会控编号
    public short netType;              // 网络类型
    public int partyCount;             // 与会成员数量
    public long timestamp;
    public int conferenceMode;
    public ArrayList<Party> parties;   // 存储多个 “呼叫状态 + 对方号码”
}
