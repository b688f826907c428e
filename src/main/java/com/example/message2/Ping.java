package com.example.message2;

// PING (0x03E9)
public class Ping extends Header {
    /**
     * The only payload field of the 16-byte heartbeat packet.
     */
    public int pingId;
}
