/*
 * Concatenates two fixed byte ranges of a Netty buffer into one string, serving both extractor
 * contracts; the transaction-code form ignores its code. The ranges are set through four setters,
 * and a zero length gives an empty piece. Reads use absolute indices, so the buffer's reader index
 * does not move, and any range error propagates to the caller.
 */
package com.mb.mci.common.extractor;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TwoKindsExtractor implements IDExtractor, SeqExtractor {

	private static Logger logger = LoggerFactory.getLogger(MappingSeqExtractor.class);

	int firstStartIdx;
	int secondStartIdx;

	int firstLength;
	int secondlength;

	@Override
	public String extract(ChannelBuffer buffer) {
		logger.debug("extract Buffer : "+buffer.toString());
		
		// Only the copy is read, so the source buffer's reader index is not advanced.
		ChannelBuffer cb = ChannelBuffers.copiedBuffer(buffer);
		byte[] viewData = new byte[cb.readableBytes()];
		cb.readBytes(viewData);

		byte[] dstf = new byte[firstLength];
		byte[] dsts = new byte[secondlength];

		buffer.getBytes(firstStartIdx, dstf);
		buffer.getBytes(secondStartIdx, dsts);

		logger.debug("extract first  ["+new String(dstf)+"] "+firstStartIdx+" , "+firstLength);
		logger.debug("extract second ["+new String(dsts)+"] "+secondStartIdx+" , "+secondlength);

		// Example: first range (0,3), second range (7,2) and buffer "ABCDEFGHIJ" give "ABCHI".
		// Both halves are decoded with the default charset.
		return new String(dstf) + new String(dsts);
	}

	public void setFirstLength(int firstLength) {
		this.firstLength = firstLength;
	}

	public void setSecondlength(int secondlength) {
		this.secondlength = secondlength;
	}

	public void setFirstStartIdx(int firstStartIdx) {
		this.firstStartIdx = firstStartIdx;
	}

	public void setSecondStartIdx(int secondStartIdx) {
		this.secondStartIdx = secondStartIdx;
	}

	@Override
	public String extract(String tranCode, ChannelBuffer buffer) {
		return extract(buffer);
	}

}
