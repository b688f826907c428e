package com.example.message2;

// 与会联系人
public class CalledEntry {
    public int flags;      // 呼叫状态
    /**
     * Encoded as 12 bytes with number first, then flags.
     */
    public long number;    // Party_MSISDN(8)
}
