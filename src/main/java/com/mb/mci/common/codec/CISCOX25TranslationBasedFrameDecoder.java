/*
 * Reassembles messages arriving from a software X.25 link, where each frame is a 6-byte header
 * followed by a payload whose length sits in header bytes 2 and 3. decode peeks the header, checks
 * it with isheaderValidation, sizes the payload with getCISCOHeaderLength and branches on
 * isMoreDataFinal. Payloads flagged as having more to follow are held in decodeDataList until a
 * final-flagged payload arrives, and list2ChannelBuffer then joins them. Returning null tells
 * FrameDecoder to wait for more bytes or that a segment was only stored.
 */
package com.mb.mci.common.codec;

import java.util.ArrayList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.frame.FrameDecoder;

/**
 * software x.25 상에서 온 데이터를 처리하기 위한 decoder
 */
public class CISCOX25TranslationBasedFrameDecoder extends FrameDecoder {
	private final Log log = LogFactory
			.getLog(CISCOX25TranslationBasedFrameDecoder.class);

	/**
	 * Segments received with the more flag, in arrival order, and null when no linked message is
	 * in progress; as instance state it joins segments correctly only if one decoder serves one
	 * channel.
	 */
	ArrayList<ChannelBuffer> decodeDataList;

	final int headerLength = 6;
	final byte magicByte0 = (byte) 0xd7;
	final byte magicByte1 = 0x4a;
	final byte finalSignValue = 0x00;
	final byte moreSignValue = 0x01;
	final byte reservedValue = 0x00;
	final int moreDataIndex = 4;
	final int nextDataOffset = 0;

	@Override
	protected Object decode(ChannelHandlerContext ctx, Channel channel,
			ChannelBuffer buffer) throws Exception {

		int startIdx = buffer.readerIndex();

		log.debug("get buffer" + buffer);

		if (buffer.readableBytes() >= headerLength) {

			log.debug("now buffer Length : " + buffer.readableBytes());
			byte[] header = new byte[headerLength];

			buffer.readBytes(header);
			// The header is only peeked: the reader index returns to the frame start so an
			// incomplete frame stays whole for the next call.
			buffer.readerIndex(startIdx);

			if (isheaderValidation(header)) {
			} else {
				throw new Exception("Header Validation Error");
			}

			int mtLength = getCISCOHeaderLength(header);
			log.debug("mt Length : " + mtLength);
			// Example: header bytes 2 and 3 of 0x01 and 0x02 give 258, so 264 readable bytes are
			// needed before the frame is consumed.
			int totalMtLength = headerLength + mtLength;

			if (totalMtLength <= buffer.readableBytes()) {

				buffer.readerIndex(startIdx + headerLength);
				
				ChannelBuffer sliceCB = buffer.readSlice(mtLength);
				
				buffer.readerIndex(startIdx + mtLength + headerLength);

				if (isMoreDataFinal(header[moreDataIndex])) { 
					log.debug("final sign");
					/* more Data 가 없는 최종 데이터 */

					if (decodeDataList == null) {
						/* linked mt 가 없음. 통신의 최후 데이터 */
						log.debug("#### return " + sliceCB);
						return sliceCB;
					} else {
						// The slice shares the inbound buffer's content, so a copy is stored;
						// wrappedBuffer then joins the copies in arrival order and the list is
						// reset for the next message.
						decodeDataList.add(ChannelBuffers.copiedBuffer(sliceCB));

						ChannelBuffer sumCB = list2ChannelBuffer();
						decodeDataList = null;
						log.debug("#### 연결해서 내려보냄");
						return sumCB;
					}
				} else { /* more sign 이 붙어있음. */
					log.debug("more sign");
					if (decodeDataList == null) {

						decodeDataList = new ArrayList<ChannelBuffer>();
					}

					decodeDataList.add(ChannelBuffers.copiedBuffer(sliceCB));

					return null;
				}

			} else { /*
						 * mt의 길이보다 버퍼의 유효 길이가 짧은 경우로 더 데이터가 오길 기다려야 한다.
						 */
			}

		} else {

			/*
			 * 헤더 길이 이상의 데이터 버퍼가 네트웍으로 부터 아직 도착하지 않아서 decode를 진행할수 없는 경우
			 */

		}

		return null;

	}

	private void print(ChannelBuffer sliceCB) {
		ChannelBuffer cb = ChannelBuffers.copiedBuffer(sliceCB);
		byte[] data = new byte[cb.readableBytes()];

		cb.readBytes(data);

		log.debug("data : " + new String(data));
	}

	protected ChannelBuffer list2ChannelBuffer() {
		int dataSize = decodeDataList.size();
		ChannelBuffer[] buffers = new ChannelBuffer[dataSize];
		decodeDataList.toArray(buffers);
		return ChannelBuffers.wrappedBuffer(buffers);

	}

	/**
	 * Bytes 2 and 3 are read as an unsigned big-endian value, so lengths run from 0 to 65535.
	 */
	protected static int getCISCOHeaderLength(byte[] header) {

		int result = 0;

		result += (header[2] & 0xff) << 8;
		result += (header[3] & 0xff);

		return result;
	}

	/**
	 * 0x00 marks the last segment and 0x01 a segment with more to follow; any other value throws.
	 */
	protected boolean isMoreDataFinal(byte data) throws Exception {
		if (data == finalSignValue) {
			return true;
		} else if (data == moreSignValue) {
			return false;
		} else {
			throw new Exception();
		}

	}

	/*
	 * x25 헤더 중에 고정적인 부분을 체크함.
	 */
	protected boolean isheaderValidation(byte[] data) throws Exception {

		boolean result = false;

		if (data.length != headerLength) {
			throw new Exception();
		}

		if (data[0] == magicByte0 && data[1] == magicByte1
				&& (data[moreDataIndex] == finalSignValue || data[moreDataIndex] == moreSignValue)
				&& data[5] == reservedValue) {
			result = true;
		} else {
			result = false;
		}

		return result;
	}
}
