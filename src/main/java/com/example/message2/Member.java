package com.example.message2;

// 每个与会成员
public class Member {
    /**
     * Forms a 22-byte slot: flags, number, imsi, then memberId as 2 bytes.
     */
    public int flags;      // 呼叫状态
    public long number;    // Party_MSISDN(8)
    public long imsi;      // Party_IMSI(8)
    public short memberId; // 成员ID
}
