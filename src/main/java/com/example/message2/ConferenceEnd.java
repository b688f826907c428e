/*
 * Conference-end payload; sendConferenceEnd rejects the bean unless calledList holds exactly
 * partyCount minus one entries.
 */
package com.example.message2;

import java.util.ArrayList;

// 会议结束 (0x00D6)
public class ConferenceEnd extends Header {
    public int conferenceId;               // 会控编号
    public int partyCount;                 // 与会成员数量
    public long timestamp;
    public int mode;
    public ArrayList<CalledEntry> calledList;     // 与会成员列表
}
