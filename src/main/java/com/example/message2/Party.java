package com.example.message2;

// 每一组呼叫状态 + 对方号码
public class Party {
    /**
     * Encoded as number (8 bytes) first, then flags (4), the reverse of the field order.
     */
    public int flags;      // 呼叫状态
    public long number;    // Party_MSISDN(8)
}
