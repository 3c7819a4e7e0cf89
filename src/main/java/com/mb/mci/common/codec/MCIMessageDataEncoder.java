/*
 * Turns an outbound MCIMessage into a ChannelBuffer wrapping only its data bytes, with no header
 * fields added, and passes any other message through unchanged.
 */
package com.mb.mci.common.codec;

import com.mb.mci.common.message.MCIMessage;
import com.mb.mci.common.util.HexViewer;

import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.oneone.OneToOneEncoder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MCIMessageDataEncoder extends OneToOneEncoder {

	private static Logger logger = LoggerFactory
			.getLogger(MCIMessageDataEncoder.class);

	@Override
	protected Object encode(ChannelHandlerContext ctx, Channel channel,
			Object msg) throws Exception {

		if (msg instanceof MCIMessage) {
			MCIMessage mciMsg = (MCIMessage) msg;
						
			// The hex dump is built only when debug logging is on, since HexViewer formats the
			// whole payload.
			if(logger.isDebugEnabled()) {
				logger.debug("encode data [{}]: \n {}", mciMsg.getTran_code() +"," +mciMsg.getTran_seq(), HexViewer.view(mciMsg.getData()));				
			}
			return ChannelBuffers.wrappedBuffer(mciMsg.getData());
		} else {
			return msg;
		}
	}

}
