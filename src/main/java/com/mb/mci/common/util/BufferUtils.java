package com.mb.mci.common.util;

import org.jboss.netty.buffer.ChannelBuffer;

public class BufferUtils {

	/**
	 * Reads length bytes (advancing the reader index) as platform-charset text, trimming spaces and
	 * NUL bytes at both ends. An empty result is "" when keepEmpty is set, else null, as the decoder
	 * reads a blank header field.
	 */
	public static String readString(ChannelBuffer buffer, int length, boolean keepEmpty) {
		byte[] bytes = new byte[length];
		buffer.readBytes(bytes);
		int start = 0;
		int end = length;
		while (start < end && (bytes[start] == ' ' || bytes[start] == 0)) {
			start++;
		}
		while (end > start && (bytes[end - 1] == ' ' || bytes[end - 1] == 0)) {
			end--;
		}
		if (start == end) {
			return keepEmpty ? "" : null;
		}
		return new String(bytes, start, end - start);
	}
}
