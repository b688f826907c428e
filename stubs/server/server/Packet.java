/*
 * Part of a small working replacement of the app's UDP server, written from what the app sends
 * (com.example.net.UdpSender) and reads (com.example.assistant.NetworkThread).
 */
package server;

import java.nio.ByteBuffer;

/**
 * One UDP packet in the app's format: a 12-byte header (magic 0x00007110 int at 0, Pkt_Length =
 * payload bytes as a short at 4, my_id int 0 at 6, Pkt_ID short at 10), then fields at fixed
 * offsets. Numbers are big-endian; a char takes 2 bytes (UTF-16, high byte first) and a string
 * field ends at its first 0 char. The same encoding as the app's ByteCodec.
 */
final class Packet {
    static final int MAGIC = 0x00007110;

    private final ByteBuffer buf;
    private final int length;

    private Packet(ByteBuffer buf, int length) {
        this.buf = buf;
        this.length = length;
    }

    /** A new packet with its header written and a zeroed payload of the given size. */
    static Packet create(int pktId, int payloadSize) {
        ByteBuffer b = ByteBuffer.allocate(12 + payloadSize);
        b.putInt(0, MAGIC);
        b.putShort(4, (short) payloadSize);
        b.putInt(6, 0);
        b.putShort(10, (short) pktId);
        return new Packet(b, 12 + payloadSize);
    }

    /** A received datagram; null when it is shorter than a header or has a wrong magic. */
    static Packet parse(byte[] data, int len) {
        if (len < 12) {
            return null;
        }
        ByteBuffer b = ByteBuffer.wrap(data, 0, len);
        if (b.getInt(0) != MAGIC) {
            return null;
        }
        return new Packet(b, len);
    }

    int pktId() {
        return buf.getShort(10) & 0xFFFF;
    }

    /** Bytes after the header actually received. */
    int payloadLength() {
        return length - 12;
    }

    byte[] bytes() {
        byte[] out = new byte[length];
        System.arraycopy(buf.array(), 0, out, 0, length);
        return out;
    }

    // Reads past the received bytes give 0, as in the app's zero-filled 1024-byte buffer.
    int getInt(int off) {
        return off + 4 <= length ? buf.getInt(off) : 0;
    }

    short getShort(int off) {
        return off + 2 <= length ? buf.getShort(off) : 0;
    }

    long getLong(int off) {
        return off + 8 <= length ? buf.getLong(off) : 0;
    }

    float getFloat(int off) {
        return off + 4 <= length ? buf.getFloat(off) : 0;
    }

    String getChars(int off, int chars) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < chars && off + 2 * i + 2 <= length; i++) {
            char c = buf.getChar(off + 2 * i);
            if (c == 0) {
                break;
            }
            sb.append(c);
        }
        return sb.toString();
    }

    Packet putInt(int off, int v) {
        buf.putInt(off, v);
        return this;
    }

    Packet putShort(int off, short v) {
        buf.putShort(off, v);
        return this;
    }

    Packet putLong(int off, long v) {
        buf.putLong(off, v);
        return this;
    }

    Packet putDouble(int off, double v) {
        buf.putDouble(off, v);
        return this;
    }

    /** A fixed char field: truncated to, or zero-padded up to, the given number of chars. */
    Packet putChars(int off, String s, int chars) {
        if (s != null) {
            for (int i = 0; i < chars && i < s.length(); i++) {
                buf.putChar(off + 2 * i, s.charAt(i));
            }
        }
        return this;
    }
}
