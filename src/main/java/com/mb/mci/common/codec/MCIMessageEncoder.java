/*
 * Serialises an outbound MCIMessage as a fixed-width header followed by its data bytes; other
 * messages pass through. Each header field is rendered by MTUtil.makeMTBytes at the width
 * MCIMessageConst gives it, marked "A" or "N", and the fields go out in the order
 * MCIMessageDecoder reads them.
 */
package com.mb.mci.common.codec;

import com.mb.mci.common.constraint.MCIMessageConst;
import com.mb.mci.common.message.MCIMessage;
import com.mb.mci.common.util.MTUtil;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.oneone.OneToOneEncoder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MCIMessageEncoder extends OneToOneEncoder {

	private static Logger logger = LoggerFactory.getLogger(MCIMessageEncoder.class);

	@Override
	protected Object encode(ChannelHandlerContext ctx, Channel channel, Object msg) throws Exception {
		if (msg instanceof MCIMessage) {
			MCIMessage mciMsg = (MCIMessage) msg;
			// A null body counts as zero bytes, so the message is sent as a header alone.
			int dataLen = (mciMsg.getData() == null  ? 0 : mciMsg.getData().length );
			// The length covers the whole message, header included: a 20-byte body gives
			// COMMON_MCI_HEADER plus 20.
			int totalLen = MCIMessageConst.COMMON_MCI_HEADER+dataLen;
			ChannelBuffer buf = ChannelBuffers.dynamicBuffer(totalLen); // tran code
																				// ~ tran resp
																				// msg
			buf.writeBytes(MTUtil.makeMTBytes(mciMsg.getTran_code(), "A", MCIMessageConst.TRAN_CODE));
			// The computed total is written here instead of any tran_len already set on the
			// message.
			buf.writeBytes(MTUtil.makeMTBytes(Integer.toString(totalLen), "N", MCIMessageConst.TRAN_LEN));
			buf.writeBytes(MTUtil.makeMTBytes(mciMsg.getTran_seq(), "A", MCIMessageConst.TRAN_SEQ));
			buf.writeBytes(MTUtil.makeMTBytes(mciMsg.getTran_date(), "A", MCIMessageConst.TRAN_DATE));
			buf.writeBytes(MTUtil.makeMTBytes(mciMsg.getTime_out(), "N", MCIMessageConst.TIME_OUT));
			buf.writeBytes(MTUtil.makeMTBytes(mciMsg.getTran_mode(), "A", MCIMessageConst.TRAN_MODE));
			buf.writeBytes(MTUtil.makeMTBytes(mciMsg.getTran_channel(), "A", MCIMessageConst.TRAN_CHANNEL));
			buf.writeBytes(MTUtil.makeMTBytes(mciMsg.getTran_source(), "A", MCIMessageConst.TRAN_SOURCE));
			buf.writeBytes(MTUtil.makeMTBytes(mciMsg.getTran_dest(), "A", MCIMessageConst.TRAN_DEST));
			buf.writeBytes(MTUtil.makeMTBytes(mciMsg.getTran_level(), "A", MCIMessageConst.TRAN_LEVEL));
			buf.writeBytes(MTUtil.makeMTBytes(mciMsg.getTran_resp(), "N", MCIMessageConst.TRAN_RESP));
			buf.writeBytes(MTUtil.makeMTBytes(mciMsg.getTran_resp_msg(), "A", MCIMessageConst.TRAN_RESP_MSG));
			
			if (mciMsg.getData() != null) {
				buf.writeBytes(mciMsg.getData()); // data
			}
			if (logger.isDebugEnabled()) {
				int nativeMtLen = buf.readableBytes();
				byte[] nativeMt = new byte[nativeMtLen];
				buf.getBytes(0, nativeMt);
				// NUL bytes are shown as underscores so padded fields stay visible in the log
				// line.
				logger.debug("ENCODER : [" + nativeMtLen + "]|" + new String(nativeMt).replace('\0', '_') + "|");
			}
			
			return buf;
		} else {

			return msg;
		}
	}
}
