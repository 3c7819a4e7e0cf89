/*
 * Reads one fixed byte range from a Netty buffer and returns it as a string, serving both
 * extractor contracts. The start index and length come from setters and default to 0, which yields
 * an empty string. The transaction code is ignored.
 */
package com.mb.mci.common.extractor;

import org.jboss.netty.buffer.ChannelBuffer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleExtractor implements IDExtractor, SeqExtractor {

	private static Logger logger = LoggerFactory.getLogger(MappingSeqExtractor.class);
	int startIdx;
	int length;
	@Override
	public String extract(ChannelBuffer buffer) {
		// A negative length throws here, outside the try.
		byte[] dst = new byte[length];

		String retStr = null;
		try {
			buffer.getBytes(startIdx, dst);
			retStr = new String(dst);
			logger.debug("extract ["+retStr+"] "+startIdx+", "+length);

		} catch(Exception ex) {
			logger.info("extract error : " + ex);

		}
		// Null when the read failed, because retStr is only assigned after a successful getBytes.
		return retStr;
	}

	public int getStartIdx() {
		return startIdx;
	}

	public void setStartIdx(int startIdx) {
		this.startIdx = startIdx;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	@Override
	public String extract(String tranCode, ChannelBuffer buffer) {
		return extract(buffer);
	}


}
