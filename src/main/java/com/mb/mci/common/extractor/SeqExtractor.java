/*
 * Contract for deriving a string from a buffer, given a transaction code.
 */
package com.mb.mci.common.extractor;

import org.jboss.netty.buffer.ChannelBuffer;

public interface SeqExtractor {
	String extract(String tranCode, ChannelBuffer buffer);
}
