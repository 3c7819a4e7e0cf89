package com.mb.mci.common.util;

public class HexViewer {

	private static final int WIDTH = 16;

	/**
	 * A hex dump, 16 bytes a line: offset, hex bytes, then the printable ASCII ('.' for others).
	 */
	public static String view(byte[] data) throws Exception {
		if (data == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int off = 0; off < data.length; off += WIDTH) {
			sb.append(String.format("%08X  ", off));
			StringBuilder text = new StringBuilder();
			for (int i = 0; i < WIDTH; i++) {
				if (off + i < data.length) {
					int b = data[off + i] & 0xff;
					sb.append(String.format("%02X ", b));
					text.append(b >= 0x20 && b < 0x7f ? (char) b : '.');
				} else {
					sb.append("   ");
				}
			}
			sb.append(" |").append(text).append("|\n");
		}
		return sb.toString();
	}
}
