/*
 * Call-request payload; sendCallRequest writes its three ints at offsets 12, 16 and 20.
 */
package com.example.message2;

// 呼叫请求 (0x000A)
public class CallRequest extends Header {
    public int callId;
    public int calledId;
    public int callStatus;
}
