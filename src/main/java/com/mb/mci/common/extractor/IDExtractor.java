/*
 * Contract for deriving an identifier string from a Netty channel buffer.
 */
package com.mb.mci.common.extractor;

import org.jboss.netty.buffer.ChannelBuffer;

public interface IDExtractor {
	String extract(ChannelBuffer buffer);
}
