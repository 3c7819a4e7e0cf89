package com.mb.mci.common.util;

public class HexUtil {

	/**
	 * The bytes as upper-case hex text, two digits a byte: "0".getBytes() gives "30".
	 */
	public static String hexToPrint(byte[] data) {
		if (data == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(data.length * 2);
		for (byte b : data) {
			sb.append(String.format("%02X", b & 0xff));
		}
		return sb.toString();
	}
}
