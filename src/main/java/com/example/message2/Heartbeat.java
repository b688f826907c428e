/*
 * Header fields plus a single int counter.
 */
package com.example.message2;

// 心跳包
public class Heartbeat extends Header {
    public int counter;
}
