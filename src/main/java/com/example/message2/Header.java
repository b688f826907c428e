package com.example.message2;

/**
 * Mirrors the 12-byte packet header. UdpSender writes header values itself and does not read these
 * fields.
 */
public class Header {
    public int magic;        // pkt_head
    public short length;     // Pkt_Length
    public int flags;        // my_id / 客户端ID
    public short sequence;   // Pkt_ID，如 0xd5, 0xd4, 0xd7
}
