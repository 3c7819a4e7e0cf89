/*
 * Parses an inbound ChannelBuffer into an MCIMessage by reading fixed-width header fields, each
 * width taken from MCIMessageConst, then treating the remaining bytes as the body; other messages
 * pass through. The fields are read in the same order MCIMessageEncoder writes them, so the two
 * classes must change together.
 */
package com.mb.mci.common.codec;

import com.mb.mci.common.constraint.MCIMessageConst;
import com.mb.mci.common.message.MCIMessage;
import com.mb.mci.common.util.BufferUtils;
import com.mb.mci.common.util.HexViewer;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.oneone.OneToOneDecoder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MCIMessageDecoder extends OneToOneDecoder {

	private static Logger logger = LoggerFactory.getLogger(MCIMessageDecoder.class);

	@Override
	protected Object decode(ChannelHandlerContext ctx, Channel channel, Object msg) throws Exception {
		if (msg instanceof ChannelBuffer) {
			ChannelBuffer buffer = (ChannelBuffer) msg;
			if (logger.isDebugEnabled()) {
				byte[] all = new byte[buffer.readableBytes()];
				// The debug dump copies from index 0 without moving the reader index, so the field
				// reads below still start at the current reader index.
				buffer.getBytes(0, all);
				
				logger.debug("MSG Decoder DATA : {}" ,HexViewer.view(all));
				
			}
			MCIMessage mciMsg = new MCIMessage();

			// Fields sit back to back with no separators, so a changed width in MCIMessageConst
			// shifts every field after it.
			mciMsg.setTran_code(BufferUtils.readString(buffer, MCIMessageConst.TRAN_CODE, false));

			mciMsg.setTran_len(BufferUtils.readString(buffer, MCIMessageConst.TRAN_LEN, false));

			mciMsg.setTran_seq((BufferUtils.readString(buffer, MCIMessageConst.TRAN_SEQ, false)));

			mciMsg.setTran_date(BufferUtils.readString(buffer, MCIMessageConst.TRAN_DATE, false));

			mciMsg.setTime_out(BufferUtils.readString(buffer, MCIMessageConst.TIME_OUT, false));

			mciMsg.setTran_mode(BufferUtils.readString(buffer, MCIMessageConst.TRAN_MODE, false));

			mciMsg.setTran_channel(BufferUtils.readString(buffer, MCIMessageConst.TRAN_CHANNEL, false));

			mciMsg.setTran_source(BufferUtils.readString(buffer, MCIMessageConst.TRAN_SOURCE, false));

			mciMsg.setTran_dest(BufferUtils.readString(buffer, MCIMessageConst.TRAN_DEST, false));

			mciMsg.setTran_level(BufferUtils.readString(buffer, MCIMessageConst.TRAN_LEVEL, false));

			mciMsg.setTran_resp(BufferUtils.readString(buffer, MCIMessageConst.TRAN_RESP, false));

			mciMsg.setTran_resp_msg(BufferUtils.readString(buffer, MCIMessageConst.TRAN_RESP_MSG, false));

			// Whatever is left after the header, possibly nothing, becomes the body.
			byte[] data = new byte[buffer.readableBytes()];
			buffer.readBytes(data);
			mciMsg.setData(data);

			return mciMsg;
		} else {
			return msg;
		}

	}

}
