package com.example.util;

/**
 * The registration code is the SIM's IMSI: at most 15 digits, anything else dropped.
 */
public class ImsiUtil {
	public static String parse(String imsi) {
		if (imsi == null) {
			return null;
		}
		String digits = imsi.replaceAll("[^0-9]", "");
		return digits.length() > 15 ? digits.substring(0, 15) : digits;
	}
}
