/*
 * Call-control payload; sendCallControl writes callId, action and value at offsets 12, 16 and 20.
 */
package com.example.message2;

// 呼叫控制命令 (0x0008)
public class CallControl extends Header {
    public int callId;
    public int action;
    public int value;
}
