package com.example.message2;

// 会议查询 (0x00D7)
public class ConferenceQuery extends Header {
    public int conferenceId;   // 会议标识
    /**
     * A short, so the query payload is exactly 6 bytes.
     */
    public short mode;     // 会议查询类型
}
