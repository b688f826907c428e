/*
 * Call-status payload; sendCallStatus writes callId, status and reason at offsets 12, 16 and 20.
 */
package com.example.message2;

// 呼叫状态回报 (0x0006)
public class CallStatus extends Header {
    public int callId;
    public int status;
    public int reason;
}
