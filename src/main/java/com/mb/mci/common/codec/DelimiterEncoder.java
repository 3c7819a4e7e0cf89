/*
 * Appends a fixed delimiter to each outbound message: ChannelBuffer and String messages are copied
 * into a new dynamic buffer followed by the delimiter bytes, and any other message passes through
 * unchanged. Every constructor ends up holding the delimiter as a ChannelBuffer, built from a
 * buffer, string, byte array or single byte, and setDelimiterBuffer can replace it later.
 */
package com.mb.mci.common.codec;

import com.mb.mci.pattern.online.worker.SimpleClientWorker;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.oneone.OneToOneEncoder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DelimiterEncoder extends OneToOneEncoder {

	ChannelBuffer delimiterBuffer;

	private static Logger logger = LoggerFactory.getLogger(SimpleClientWorker.class);

	public DelimiterEncoder(ChannelBuffer delimiterBuffer) {
		super();
		this.delimiterBuffer = delimiterBuffer;
	}

	public DelimiterEncoder(String delimiterStr) {
		super();
		// getBytes uses the platform default charset, so a non-ASCII delimiter string can encode
		// differently between machines.
		ChannelBuffer delimiterBuffer = ChannelBuffers.dynamicBuffer();
		delimiterBuffer.writeBytes(delimiterStr.getBytes());
		this.delimiterBuffer = delimiterBuffer;
	}

	public DelimiterEncoder(byte[] delimiterBytes) {
		super();
		ChannelBuffer delimiterBuffer = ChannelBuffers.dynamicBuffer();
		delimiterBuffer.writeBytes(delimiterBytes);
		this.delimiterBuffer = delimiterBuffer;
	}

	public DelimiterEncoder(byte delimiterByte) {
		super();
		ChannelBuffer delimiterBuffer = ChannelBuffers.dynamicBuffer();
		delimiterBuffer.writeByte(delimiterByte);
		this.delimiterBuffer = delimiterBuffer;
	}

	/**
	 * @return the delimiterBuffer
	 */
	public ChannelBuffer getDelimiterBuffer() {
		return delimiterBuffer;
	}

	/**
	 * @param delimiterBuffer
	 *            the delimiterBuffer to set
	 */
	public void setDelimiterBuffer(ChannelBuffer delimiterBuffer) {
		this.delimiterBuffer = delimiterBuffer;
	}

	@Override
	protected Object encode(ChannelHandlerContext ctx, Channel channel, Object msg) throws Exception {
		logger.debug("DelimiterEncoder");
		if (msg instanceof ChannelBuffer) {
			ChannelBuffer msgBuffer = (ChannelBuffer) msg;
			ChannelBuffer retBuffer = ChannelBuffers.dynamicBuffer();
			// writeBytes advances the message buffer's reader index, so the caller's buffer is
			// left fully read after encoding.
			retBuffer.writeBytes(msgBuffer);
			// The delimiter is copied without moving its indexes, so pipelines may share this
			// encoder and its buffer.
			retBuffer.writeBytes(delimiterBuffer, delimiterBuffer.readerIndex(), delimiterBuffer.readableBytes());
			return retBuffer;
		} else if (msg instanceof String) {
			// The message string is also encoded with the platform default charset.
			byte[] msgBytes = ((String) msg).getBytes();
			ChannelBuffer retBuffer = ChannelBuffers.dynamicBuffer();
			retBuffer.writeBytes(msgBytes);
			retBuffer.writeBytes(delimiterBuffer, delimiterBuffer.readerIndex(), delimiterBuffer.readableBytes());
			return retBuffer;
		} else {
			return msg;
		}
	}

}
