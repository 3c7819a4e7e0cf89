/*
 * Frames a message into chunks, each preceded by a 6-byte header, and reassembles them. The header
 * holds two marker bytes, a big-endian 16-bit payload length, a more-data flag and a reserved
 * byte. The flag is 0x00 on the last chunk and 0x01 otherwise. CISCOMTConverter splits data into
 * payloads of maxFrameLength minus 6 bytes and writes a header plus payload for each.
 * CISCOMTDocode walks the headers until it meets the last-chunk flag and joins the payloads
 * through list2ChannelBuffer.
 */
package com.mb.mci.common.util;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;

/**
 * <pre>
 * Class Name : CISCOBufferUtils.java
 * Description : CISCO 전용 Protocol Header 생성 Utility
 * </pre>
 */
public class CISCOBufferUtils {

	static final int moreDataIndex = 4;
	static final int headerLength = 6;
	static final byte magicByte0 = (byte) 0xD7;
	static final byte magicByte1 = (byte) 0x4A; // J
	static final byte finalFlag = 0x00;
	static final byte notFinalFlag = 0x01;
	static final byte reservedByte = 0x00;

	private static Logger log = Logger.getLogger("CISCOBufferUtils");

	/**
	 * Keeps only the low 16 bits, high byte first: 300 (0x012C) gives {0x01, 0x2C}, and 70000
	 * comes back as 4464 because the bits above 16 are dropped; getCISCOHeaderLength reverses
	 * this.
	 */
	public static byte[] int2ByteTwo(int val) {

		byte[] header = new byte[2];
		header[0] = (byte) ((val & 0xFF00) >> 8);
		header[1] = (byte) (val & 0x00FF);
		return header;
	}

	public static byte[] makeHeader(int length, boolean isfinal) {

		byte[] header = new byte[headerLength];
		byte[] len = int2ByteTwo(length);

		header[0] = magicByte0;
		header[1] = magicByte1;
		header[2] = len[0];
		header[3] = len[1];
		if (isfinal) {
			header[moreDataIndex] = finalFlag;
		} else {
			header[moreDataIndex] = notFinalFlag;
		}
		header[5] = reservedByte;
		return header;
	}

	/**
	 * CISCO Message Transaction 생성 Function
	 * 
	 * @param data
	 *          인코딩하고자 하는 전문
	 * @param maxFrameLength
	 *          인코딩시 분리 기준 프레임 길이
	 * @return ChannelBuffer 인코딩된 cisco buffer
	 */
	public static ChannelBuffer CISCOMTConverter(byte[] data, int maxFrameLength) {

		// Payload bytes per chunk; with maxFrameLength 26 each chunk carries 20 bytes, so
		// maxFrameLength must be greater than 6.
		int dataFrameLength = maxFrameLength - headerLength;

		// The chunk count rounds up: the 108-byte sample in main with 20-byte payloads gives 6
		// chunks, five full and one of 8 bytes. Empty data gives 0 chunks and an empty result.
		int listsize = (int) Math.ceil((double) data.length
				/ (maxFrameLength - headerLength));
		int bufferSize = data.length + (headerLength * listsize);
		ChannelBuffer retcb = ChannelBuffers.dynamicBuffer(bufferSize);
		ArrayList<byte[]> sendList = new ArrayList<byte[]>();
		ChannelBuffer cb = ChannelBuffers.wrappedBuffer(data);

		int totallength = data.length;
		// When the length divides evenly the last chunk is full: 100 bytes with 20-byte payloads
		// gives five chunks of 20, not a trailing chunk of 0.
		int lastLength = totallength % dataFrameLength;
		if (lastLength == 0) {
			lastLength = dataFrameLength;
		}

		for (int i = 0; i < listsize; i++) {
			byte[] tempByte;
			if (i != (listsize - 1)) {
				tempByte = new byte[dataFrameLength];
			} else {
				tempByte = new byte[lastLength];
			}
			cb.readBytes(tempByte);
			sendList.add(tempByte);
		}

		for (int i = 0; i < sendList.size(); i++) {

			byte[] dataByte = sendList.get(i);
			// Only the last chunk carries the final flag, so a message that fits in one chunk is a
			// single header with flag 0x00.
			if (i != (sendList.size() - 1)) {
				retcb.writeBytes(makeHeader(dataByte.length, false));
				retcb.writeBytes(dataByte);
			} else {
				retcb.writeBytes(makeHeader(dataByte.length, true));
				retcb.writeBytes(dataByte);
			}
		}

		// Rewinds to the start and returns a slice that spans exactly the written bytes.
		retcb.readerIndex(0);
		return retcb.slice(0, retcb.readableBytes());
	}

	/**
	 * CISCO Message Transaction Decode Function
	 * 
	 * @param buffer
	 *          디코딩하고자 하는 ChannelBuffer type cisco buffer
	 * @return 디코딩된 cisco buffer
	 */
	public static ChannelBuffer CISCOMTDocode(ChannelBuffer buffer) {
		// Works on a copy, so the caller's buffer indices do not move.
		buffer = ChannelBuffers.copiedBuffer(buffer);
		ChannelBuffer sliceCB;
		byte[] header;

		int startIdx;
		List decodeDataList = null;

		while (true) {
			startIdx = buffer.readerIndex();
			header = new byte[headerLength];
			// Reads the header and rewinds, then sets the index explicitly past the header and
			// payload. The input must start at a header and hold complete chunks, since a short
			// buffer makes readBytes or readSlice throw.
			buffer.readBytes(header);
			buffer.readerIndex(startIdx);

			int mtLength = getCISCOHeaderLength(header);
			buffer.readerIndex(startIdx + headerLength);
			
			sliceCB = buffer.readSlice(mtLength);
			buffer.readerIndex(startIdx + mtLength + headerLength);

			// An unknown flag byte makes isMoreDataFinal throw. The exception is printed and the
			// loop goes on to the next header; because the index was already moved past this
			// chunk, its payload is left out.
			try {
				if (isMoreDataFinal(header[moreDataIndex]) == false) {
					log.info("more sign");
					if (decodeDataList == null) {
						decodeDataList = new ArrayList();
					}
					// Each payload is copied so that list entries stand apart from the working
					// buffer.
					decodeDataList.add(ChannelBuffers.copiedBuffer(sliceCB));
					continue;
				} else {
					log.info("final sign");
					// A message of one final chunk is returned as the slice itself, without going
					// through the list.
					if (decodeDataList == null)
						return sliceCB;
					decodeDataList.add(ChannelBuffers.copiedBuffer(sliceCB));
					ChannelBuffer sumCB = list2ChannelBuffer(decodeDataList);
					decodeDataList = null;
					return sumCB;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * ChannelBuffer의 리스트를 합침
	 * 
	 * @param list
	 *          : 합칠 ChannelBuffer 리스트
	 * @return 합쳐진 ChannelBuffer
	 */
	protected static ChannelBuffer list2ChannelBuffer(List list) {
		int dataSize = list.size();
		log.debug("## 합칠 전문 개수:" + dataSize);
		ChannelBuffer[] buffers = new ChannelBuffer[dataSize];
		list.toArray(buffers);
		// wrappedBuffer joins the parts in list order as one composite view.
		ChannelBuffer merged = ChannelBuffers.wrappedBuffer(buffers);
		log.debug("## 합친 수신 전문:" + merged.toString(java.nio.charset.Charset.forName("euc-kr")));
		return merged;
	}

	protected static int getCISCOHeaderLength(byte[] header) {
		return ((((int) header[2] & 0xFF) << 8))
				+ (((int) header[3] & 0xFF));
	}

	/**
	 * Any flag byte other than 0x00 or 0x01 raises a plain Exception.
	 */
	protected static boolean isMoreDataFinal(byte data) throws Exception {
		if (data == finalFlag) {
			return true;
		} else if (data == notFinalFlag) {
			return false;
		} else {
			throw new Exception();
		}
	}

	/**
	 * Round-trip demo: encodes the 108-character sample into 26-byte frames, prints the framed
	 * bytes, then decodes them and prints the restored text.
	 */
	public static void main(String[] args) {
		String data = "1234567890abcdefghijklmnopqrstuvwxyz1234567890abcdefghijklmnopqrstuvwxyz1234567890abcdefghijklmnopqrstuvwxyz";

		System.out.println(data.length());

		ChannelBuffer cb = CISCOMTConverter(data.getBytes(), 26);
		byte[] bytes = new byte[cb.readableBytes()];
		cb.readBytes(bytes);
		System.out.println(new String(bytes));

		bytes = new byte[data.length()];
		try {
			CISCOMTDocode(CISCOMTConverter(data.getBytes(), 26)).readBytes(bytes);
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println(new String(bytes));
	}
}
