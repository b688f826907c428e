package com.example.util;

/**
 * Field codec of the UDP packets (UdpSender writes, NetworkThread reads). Every number is
 * big-endian (network order) and a char takes 2 bytes (one UTF-16 unit, high byte first), so a
 * char[20] field is 40 bytes. A string field ends at its first 0 char or at the end of the field.
 */
public class ByteCodec {

	public static byte[] toBytes(short v) {
		return new byte[] { (byte) (v >> 8), (byte) v };
	}

	public static byte[] toBytes(int v) {
		return new byte[] { (byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v };
	}

	public static byte[] toBytes(long v) {
		byte[] b = new byte[8];
		for (int i = 7; i >= 0; i--) {
			b[i] = (byte) v;
			v >>= 8;
		}
		return b;
	}

	// IEEE-754 bits, in the same order as an int
	public static byte[] toBytes(float v) {
		return toBytes(Float.floatToIntBits(v));
	}

	public static byte[] toBytes(char[] chars) {
		byte[] b = new byte[chars.length * 2];
		for (int i = 0; i < chars.length; i++) {
			b[2 * i] = (byte) (chars[i] >> 8);
			b[2 * i + 1] = (byte) chars[i];
		}
		return b;
	}

	// 定长字符：截断或补0；null 为全0
	public static char[] toChars(String s, int len) {
		char[] c = new char[len];
		if (s != null) {
			s.getChars(0, Math.min(len, s.length()), c, 0);
		}
		return c;
	}

	// 把 src 写入 dst 的 offset 处
	public static void write(byte[] dst, byte[] src, int offset) {
		System.arraycopy(src, 0, dst, offset, src.length);
	}

	public static byte[] slice(byte[] src, int offset, int len) {
		byte[] b = new byte[len];
		System.arraycopy(src, offset, b, 0, len);
		return b;
	}

	// ========= 读取：各取 b 的前 2/4/8 字节 =========
	public static short toShort(byte[] b) {
		return (short) (((b[0] & 0xFF) << 8) | (b[1] & 0xFF));
	}

	public static int toInt(byte[] b) {
		return ((b[0] & 0xFF) << 24) | ((b[1] & 0xFF) << 16) | ((b[2] & 0xFF) << 8) | (b[3] & 0xFF);
	}

	public static long toLong(byte[] b) {
		long v = 0;
		for (int i = 0; i < 8; i++) {
			v = (v << 8) | (b[i] & 0xFF);
		}
		return v;
	}

	public static double toDouble(byte[] b) {
		return Double.longBitsToDouble(toLong(b));
	}

	// 2字节字符，遇0结束
	public static String toString(byte[] b) {
		StringBuilder sb = new StringBuilder(b.length / 2);
		for (int i = 0; i + 1 < b.length; i += 2) {
			char c = (char) (((b[i] & 0xFF) << 8) | (b[i + 1] & 0xFF));
			if (c == 0) {
				break;
			}
			sb.append(c);
		}
		return sb.toString();
	}
}
