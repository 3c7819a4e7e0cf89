/*
 * Builds the frame decoder that cuts an inbound byte stream into whole frames using a length field
 * at a fixed offset. The setters are called first, and createChannelHandler is called after them.
 * Every call returns a new decoder, because a decoder keeps per-connection state (Netty's buffered
 * bytes, and bytesToDiscard in the character variant) and must not be shared between pipelines.
 */
package com.mb.mci.common.codec.factory;

import java.nio.charset.Charset;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandler;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.frame.CorruptedFrameException;
import org.jboss.netty.handler.codec.frame.FrameDecoder;
import org.jboss.netty.handler.codec.frame.LengthFieldBasedFrameDecoder;
import org.jboss.netty.handler.codec.frame.TooLongFrameException;

/**
 * Makes a new length-field frame decoder for each pipeline. The length field is binary (Netty's
 * decoder) or, with characterLength set, ASCII decimal digits. The frame arithmetic is Netty's:
 * frame = value + lengthAdjustment + lengthFieldOffset + lengthFieldLength.
 */
public class LengthFieldBasedFrameDecoderFactory implements ChannelHandlerFactory {

	/**
	 * Frames whose adjusted length is above this are refused with TooLongFrameException.
	 */
	private int maxFrameLength;
	private int lengthFieldOffset;
	private int lengthFieldLength;
	private int lengthAdjustment;
	/**
	 * This many bytes are cut from the front of each frame before it is passed on. For example,
	 * lengthFieldEndOffset drops the whole header, and 0 keeps it.
	 */
	private int initialBytesToStrip;
	/**
	 * The default false selects Netty's binary decoder.
	 */
	private boolean characterLength = false;

	public void setMaxFrameLength(int maxFrameLength) {
		this.maxFrameLength = maxFrameLength;
	}

	public void setLengthFieldOffset(int lengthFieldOffset) {
		this.lengthFieldOffset = lengthFieldOffset;
	}

	public void setLengthFieldLength(int lengthFieldLength) {
		this.lengthFieldLength = lengthFieldLength;
	}

	public void setLengthAdjustment(int lengthAdjustment) {
		this.lengthAdjustment = lengthAdjustment;
	}

	public void setInitialBytesToStrip(int initialBytesToStrip) {
		this.initialBytesToStrip = initialBytesToStrip;
	}

	public void setCharacterLength(boolean characterLength) {
		this.characterLength = characterLength;
	}

	@Override
	public ChannelHandler createChannelHandler() {
		if (characterLength) {
			return new CharacterLengthFieldBasedFrameDecoder(maxFrameLength, lengthFieldOffset, lengthFieldLength, lengthAdjustment, initialBytesToStrip);
		}
		// Netty's decoder accepts only a lengthFieldLength of 1, 2, 3, 4 or 8 bytes; the character
		// variant has no such limit.
		return new LengthFieldBasedFrameDecoder(maxFrameLength, lengthFieldOffset, lengthFieldLength, lengthAdjustment, initialBytesToStrip);
	}

	/**
	 * Reads the length field as ASCII digits with Integer.parseInt, so a non-numeric field raises
	 * NumberFormatException. Waits until a whole frame is buffered.
	 */
	static class CharacterLengthFieldBasedFrameDecoder extends FrameDecoder {
		private static final Charset ASCII = Charset.forName("US-ASCII");
		private final int maxFrameLength;
		private final int lengthFieldOffset;
		private final int lengthFieldLength;
		/**
		 * This is how many bytes must be buffered before the length can be read, and it is also
		 * the header size added to the field's value.
		 */
		private final int lengthFieldEndOffset;
		private final int lengthAdjustment;
		private final int initialBytesToStrip;
		/**
		 * Counts the bytes of a refused frame that have not arrived yet. It is kept across decode
		 * calls so those bytes are dropped rather than read as a new header.
		 */
		private long bytesToDiscard;

		CharacterLengthFieldBasedFrameDecoder(int maxFrameLength, int lengthFieldOffset, int lengthFieldLength, int lengthAdjustment, int initialBytesToStrip) {
			this.maxFrameLength = maxFrameLength;
			this.lengthFieldOffset = lengthFieldOffset;
			this.lengthFieldLength = lengthFieldLength;
			this.lengthFieldEndOffset = lengthFieldOffset + lengthFieldLength;
			this.lengthAdjustment = lengthAdjustment;
			this.initialBytesToStrip = initialBytesToStrip;
		}

		@Override
		protected Object decode(ChannelHandlerContext ctx, Channel channel, ChannelBuffer buffer) throws Exception {
			// The rest of a frame already refused as too long is skipped as it arrives.
			if (bytesToDiscard > 0) {
				// Example: bytesToDiscard 1500 with 600 bytes readable skips 600 and leaves 900
				// for later calls.
				int skip = (int) Math.min(bytesToDiscard, buffer.readableBytes());
				buffer.skipBytes(skip);
				bytesToDiscard -= skip;
				return null;
			}
			// Returning null makes FrameDecoder wait for more bytes and call again.
			if (buffer.readableBytes() < lengthFieldEndOffset) {
				return null;
			}
			// Reads at an offset without moving readerIndex, so the header stays buffered until
			// the whole frame can be taken.
			String field = buffer.toString(buffer.readerIndex() + lengthFieldOffset, lengthFieldLength, ASCII);
			// Example: offset 0, field length 4, adjustment 0 and a field of "0012" give 12 + 0 +
			// 4 = 16 bytes, header included.
			long frameLength = Integer.parseInt(field) + lengthAdjustment + lengthFieldEndOffset;
			// A negative field value can land here. For example "-10" with end offset 4 gives -6.
			// Only the header is skipped, so the next call starts right after it.
			if (frameLength < lengthFieldEndOffset) {
				buffer.skipBytes(lengthFieldEndOffset);
				throw new CorruptedFrameException("Adjusted frame length (" + frameLength + ") is less than lengthFieldEndOffset: " + lengthFieldEndOffset);
			}
			// Example: maxFrameLength 1024, frameLength 2000 and 500 bytes readable skip 500 now
			// and leave bytesToDiscard at 1500.
			if (frameLength > maxFrameLength) {
				int skip = (int) Math.min(frameLength, buffer.readableBytes());
				buffer.skipBytes(skip);
				bytesToDiscard = frameLength - skip;
				throw new TooLongFrameException("Adjusted frame length exceeds " + maxFrameLength + ": " + frameLength);
			}
			// The cast keeps every digit, because frameLength is at most maxFrameLength, which is
			// an int.
			int frameLengthInt = (int) frameLength;
			if (buffer.readableBytes() < frameLengthInt) {
				return null;
			}
			// The frame is skipped whole before throwing, so decoding resumes at the next header.
			if (initialBytesToStrip > frameLengthInt) {
				buffer.skipBytes(frameLengthInt);
				throw new CorruptedFrameException("Adjusted frame length (" + frameLength + ") is less than initialBytesToStrip: " + initialBytesToStrip);
			}
			buffer.skipBytes(initialBytesToStrip);
			int readerIndex = buffer.readerIndex();
			int actualFrameLength = frameLengthInt - initialBytesToStrip;
			ChannelBuffer frame = extractFrame(buffer, readerIndex, actualFrameLength);
			// Moving readerIndex past the extracted bytes makes the next call begin at the
			// following frame.
			buffer.readerIndex(readerIndex + actualFrameLength);
			return frame;
		}
	}
}
