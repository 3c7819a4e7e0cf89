package com.mb.mci.common.util;

import java.util.Arrays;

public class MTUtil {

	/**
	 * The value as a fixed field of exactly len bytes (platform charset). Attribute "N" is
	 * right-aligned and '0'-padded, any other ("A") left-aligned and space-padded. null gives all
	 * padding; a longer value is cut to its first len bytes.
	 */
	public static byte[] makeMTBytes(String value, String attr, int len) {
		boolean number = "N".equals(attr);
		byte[] ret = new byte[len];
		Arrays.fill(ret, (byte) (number ? '0' : ' '));
		if (value == null) {
			return ret;
		}
		byte[] src = value.getBytes();
		int n = Math.min(src.length, len);
		System.arraycopy(src, 0, ret, number ? len - n : 0, n);
		return ret;
	}

	/**
	 * With no length (null, blank, or the "null" a caller makes of an absent one) the value's bytes
	 * come back as they are.
	 */
	public static byte[] makeMTBytes(String value, String attr, String len) {
		if (len == null || len.trim().isEmpty() || "null".equals(len.trim())) {
			return value.getBytes();
		}
		return makeMTBytes(value, attr, Integer.parseInt(len.trim()));
	}

	/**
	 * The value '0'-padded on the left to len characters; a longer value is returned as it is.
	 */
	public static String toNumberString(String value, int len) {
		StringBuilder sb = new StringBuilder();
		for (int i = value.length(); i < len; i++) {
			sb.append('0');
		}
		return sb.append(value).toString();
	}
}
