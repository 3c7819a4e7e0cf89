/*
 * Drives the codec handlers through Netty 3 embedders, with no sockets. The helpers build ASCII
 * buffers, push one message through an encoder, and chain decoders into a single pipeline. The
 * tests check wire layouts, framing across split and merged reads, the extractors used by the data
 * decoder, and how bad input is refused.
 */
package com.mb.mci.common.codec;

import static org.junit.Assert.*;

import com.mb.mci.common.codec.factory.CISCOX25TranslationBasedFrameDecoderFactory;
import com.mb.mci.common.codec.factory.DelimiterBasedFrameDecoderFactory;
import com.mb.mci.common.codec.factory.LengthFieldBasedFrameDecoderFactory;
import com.mb.mci.common.codec.factory.ObjectDecoderFactory;
import com.mb.mci.common.extractor.CompositeExtractor;
import com.mb.mci.common.extractor.MappingSeqExtractor;
import com.mb.mci.common.extractor.SimpleExtractor;
import com.mb.mci.common.extractor.TwoKindsExtractor;
import com.mb.mci.common.message.MCIMessage;
import com.mb.mci.common.util.CISCOBufferUtils;
import com.mb.mci.pattern.online.OnlineKit;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.ChannelDownstreamHandler;
import org.jboss.netty.channel.ChannelHandler;
import org.jboss.netty.channel.ChannelUpstreamHandler;
import org.jboss.netty.handler.codec.embedder.CodecEmbedderException;
import org.jboss.netty.handler.codec.embedder.DecoderEmbedder;
import org.jboss.netty.handler.codec.embedder.EncoderEmbedder;
import org.jboss.netty.handler.codec.frame.TooLongFrameException;
import org.jboss.netty.handler.codec.serialization.ObjectEncoder;
import org.junit.Test;

public class CodecJobsTest {

	/**
	 * Copies the string's ASCII bytes into a new buffer, so the tests can slice and read it
	 * freely.
	 */
	static ChannelBuffer buf(String s) {
		return ChannelBuffers.copiedBuffer(s, StandardCharsets.US_ASCII);
	}

	static String str(Object b) {
		return ((ChannelBuffer) b).toString(StandardCharsets.US_ASCII);
	}

	/**
	 * Offers one message to a single encoder and returns its first product, or null if it produced
	 * none.
	 */
	static Object encode(ChannelHandler h, Object msg) {
		EncoderEmbedder<Object> e = new EncoderEmbedder<Object>((ChannelDownstreamHandler) h);
		e.offer(msg);
		return e.poll();
	}

	/**
	 * Copies the handlers into a ChannelUpstreamHandler array so the embedder chains them in
	 * argument order; a handler that is not upstream makes the copy throw ArrayStoreException.
	 */
	static <T> DecoderEmbedder<T> dec(ChannelHandler... hs) {
		return new DecoderEmbedder<T>(Arrays.copyOf(hs, hs.length, ChannelUpstreamHandler[].class));
	}

	@Test
	public void mciHeaderRoundTripsThroughTheLengthFieldDecoder() {
		MCIMessage m = OnlineKit.msg("T100", "S", "", "hello");
		m.setTran_resp("7");
		String wire = str(encode(new MCIMessageEncoder(), m));
		// The encoded frame is 190 characters, and the header fields sit at fixed offsets checked
		// below.
		assertEquals(190, wire.length());
		assertEquals(String.format("%-20s", "T100"), wire.substring(0, 20));
		// Characters 20 to 28 hold the whole frame length, header included, as eight digits.
		assertEquals("00000190", wire.substring(20, 28));
		assertEquals(String.format("%-32s", "SEQ1"), wire.substring(28, 60));
		assertEquals("00", wire.substring(74, 76));
		// The response code "7" is left-padded with zeros to four digits at offset 161.
		assertEquals("0007", wire.substring(161, 165));
		assertTrue(wire.endsWith("hello"));

		// the frame decoder waits for the whole frame; a second frame follows in the same read
		DecoderEmbedder<MCIMessage> d = CodecJobsTest.<MCIMessage>dec(OnlineKit.lengthDecoder().createChannelHandler(), new MCIMessageDecoder());
		// Only 100 of the declared 190 bytes have arrived, so the frame decoder emits nothing yet.
		d.offer(buf(wire.substring(0, 100)));
		assertNull(d.poll());
		// The remaining 90 bytes complete the first frame, and a full second copy in the same read
		// yields a second message.
		d.offer(buf(wire.substring(100) + wire));
		for (int i = 0; i < 2; i++) {
			MCIMessage r = d.poll();
			assertEquals("T100", r.getTran_code());
			assertEquals("00000190", r.getTran_len());
			assertEquals("SEQ1", r.getTran_seq());
			assertEquals("S", r.getTran_mode());
			// Unlike the data decoder below, this path leaves the channel field unset.
			assertNull(r.getTran_channel());
			assertEquals("DEST", r.getTran_dest());
			assertEquals("0007", r.getTran_resp());
			assertEquals("hello", new String(r.getData()));
		}
		assertNull(d.poll());
	}

	@Test
	public void lengthFieldDecoderFactoryLimitsAndBinaryForm() {
		LengthFieldBasedFrameDecoderFactory f = OnlineKit.lengthDecoder();
		// The limit of 100 is below the 190 declared, so the header alone raises
		// TooLongFrameException.
		f.setMaxFrameLength(100);
		DecoderEmbedder<ChannelBuffer> d = CodecJobsTest.<ChannelBuffer>dec(f.createChannelHandler());
		try {
			d.offer(buf(String.format("%-20s00000190", "T")));
			fail();
		} catch (CodecEmbedderException e) {
			assertTrue(e.getCause() instanceof TooLongFrameException);
		}
		try {
			// A fresh decoder is needed because the previous one failed; a non-digit in the length
			// field surfaces as NumberFormatException wrapped by the embedder.
			CodecJobsTest.<ChannelBuffer>dec(f.createChannelHandler()).offer(buf(String.format("%-20s0000019X", "T")));
			fail();
		} catch (CodecEmbedderException e) {
			assertTrue(e.getCause() instanceof NumberFormatException);
		}
		// Binary form: a two-byte length of 3 and then "abc", with the length bytes stripped. The
		// trailing 0 is an incomplete next frame, so the second poll is null.
		LengthFieldBasedFrameDecoderFactory b = new LengthFieldBasedFrameDecoderFactory();
		b.setMaxFrameLength(100);
		b.setLengthFieldLength(2);
		b.setInitialBytesToStrip(2);
		d = CodecJobsTest.<ChannelBuffer>dec(b.createChannelHandler());
		d.offer(ChannelBuffers.wrappedBuffer(new byte[] { 0, 3, 'a', 'b', 'c', 0 }));
		assertEquals("abc", str(d.poll()));
		assertNull(d.poll());
	}

	@Test
	public void dataDecoderExtractsCodeAndSeqAndDataEncoderSendsOnlyData() {
		SimpleExtractor id = new SimpleExtractor();
		id.setStartIdx(0);
		id.setLength(4);
		HashMap<String, String> codes = new HashMap<String, String>();
		// "4,3" means start index 4 and length 3, which picks "123" out of "ABCD123xyz".
		codes.put("ABCD", "4,3");
		MappingSeqExtractor seq = new MappingSeqExtractor();
		seq.setTranCodeMap(codes);
		MCIMessageDataDecoder dec = new MCIMessageDataDecoder();
		dec.setIdExtractor(id);
		dec.setSeqExtractor(seq);
		DecoderEmbedder<MCIMessage> d = CodecJobsTest.<MCIMessage>dec(dec);
		d.offer(buf("ABCD123xyz"));
		MCIMessage m = d.poll();
		assertEquals("ABCD", m.getTran_code());
		assertEquals("123", m.getTran_seq());
		assertEquals("ABCD123xyz", new String(m.getData()));
		// The data decoder stamps the message with the embedder channel's id as a string.
		assertEquals(String.valueOf(d.getPipeline().getChannel().getId()), m.getTran_channel());
		// The data encoder sends only the data bytes and none of the header fields.
		assertEquals("ABCD123xyz", str(encode(new MCIMessageDataEncoder(), m)));

		ChannelBuffer b = buf("ABCD123xyz");
		// An unknown code with no "default" entry yields an empty string.
		assertEquals("", seq.extract("ZZ", b));
		codes.put("default", "7,3");
		// Once a "default" entry exists it applies to unknown codes: 7,3 gives "xyz".
		assertEquals("xyz", seq.extract("ZZ", b));
		codes.put("FAR", "8,5");
		// 8 + 5 runs past the 10 readable bytes, so the mapped extractor returns "".
		assertEquals("", seq.extract("FAR", b));
		id.setStartIdx(8);
		// The simple extractor answers an out-of-range slice with null, not "".
		assertNull(id.extract(b));

		// The two ranges are joined in order: bytes 0-2 give "AB" and bytes 7-10 give "xyz".
		TwoKindsExtractor two = new TwoKindsExtractor();
		two.setFirstStartIdx(0);
		two.setFirstLength(2);
		two.setSecondStartIdx(7);
		two.setSecondlength(3);
		assertEquals("ABxyz", two.extract("any", b));
		CompositeExtractor comp = new CompositeExtractor();
		// A LinkedHashMap keeps insertion order, so the range 4,3 comes before 0,2 and the result
		// is "123AB".
		Map<Integer, Integer> ranges = new LinkedHashMap<Integer, Integer>();
		ranges.put(4, 3);
		ranges.put(0, 2);
		comp.setStartIdxAndLengthMap(ranges);
		assertEquals("123AB", comp.extract(b));
		// The prefix leads, and the delimiter separates it from each piece: "P-123-AB".
		comp.setPrefix("P");
		comp.setDelimeter("-");
		assertEquals("P-123-AB", comp.extract("any", b));
		// All these extractors read the shared buffer without moving its reader index.
		assertEquals(0, b.readerIndex());
	}

	@Test
	public void delimiterDecoderAndEncoderFrameEveryMessage() {
		// The encoder appends "\r\n" to strings and buffers alike, producing one output per
		// message.
		DelimiterEncoder enc = new DelimiterEncoder("\r\n");
		EncoderEmbedder<ChannelBuffer> e = new EncoderEmbedder<ChannelBuffer>(enc);
		e.offer("a");
		e.offer(buf("b"));
		e.offer("c");
		String wire = str(e.poll()) + str(e.poll()) + str(e.poll());
		assertEquals("a\r\nb\r\nc\r\n", wire);

		DelimiterBasedFrameDecoderFactory f = new DelimiterBasedFrameDecoderFactory();
		f.setMaxFrameLength(10);
		f.setDelimiters(buf("\r\n"));
		DecoderEmbedder<ChannelBuffer> d = CodecJobsTest.<ChannelBuffer>dec(f.createChannelHandler());
		// "b" has no delimiter yet, so it stays buffered until "\r\n" arrives.
		d.offer(buf("a\r\nb"));
		assertEquals("a", str(d.poll()));
		assertNull(d.poll());
		d.offer(buf("\r\n"));
		assertEquals("b", str(d.poll()));
		// The factory builds a new decoder per call; frame decoders keep per-channel state and
		// cannot be shared.
		assertNotSame(f.createChannelHandler(), f.createChannelHandler());
	}

	@Test
	public void ciscoX25DecoderJoinsFramesAndRefusesBadHeaders() {
		byte[] data = new byte[50];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) ('a' + i % 26);
		}
		ChannelBuffer wire = CISCOBufferUtils.CISCOMTConverter(data, 26);
		// The converter output for 50 payload bytes is 68 bytes long.
		assertEquals(50 + 3 * 6, wire.readableBytes());
		DecoderEmbedder<ChannelBuffer> d = CodecJobsTest.<ChannelBuffer>dec(new CISCOX25TranslationBasedFrameDecoderFactory().createChannelHandler());
		// The first 30 bytes are incomplete, so nothing is emitted; the rest completes the frame,
		// and the decoder joins the chunks back into the original 50 bytes.
		d.offer(wire.slice(0, 30));
		assertNull(d.poll());
		d.offer(wire.slice(30, wire.readableBytes() - 30));
		ChannelBuffer out = d.poll();
		byte[] got = new byte[out.readableBytes()];
		out.readBytes(got);
		assertArrayEquals(data, got);
		d.offer(CISCOBufferUtils.CISCOMTConverter("one".getBytes(), 26));
		assertEquals("one", str(d.poll()));
		try {
			// A header the decoder rejects raises an exception with the message "Header Validation
			// Error".
			d.offer(ChannelBuffers.wrappedBuffer(new byte[] { 1, 2, 0, 1, 0, 0, 9 }));
			fail();
		} catch (CodecEmbedderException e) {
			assertEquals("Header Validation Error", e.getCause().getMessage());
		}
	}

	@Test
	public void objectDecoderFactoryReadsNettysObjectEncoder() {
		MCIMessage m = OnlineKit.msg("OBJ", "A", "1", "payload");
		DecoderEmbedder<MCIMessage> d = CodecJobsTest.<MCIMessage>dec(new ObjectDecoderFactory().createChannelHandler());
		// Netty's ObjectEncoder writes a length-prefixed serialized object, and the factory's
		// decoder reads it back into an MCIMessage.
		d.offer(encode(new ObjectEncoder(), m));
		MCIMessage r = d.poll();
		assertEquals("OBJ", r.getTran_code());
		assertTrue(Arrays.equals(m.getData(), r.getData()));
		// a class the project does not send is refused, by either class descriptor
		for (Object o : new Object[] { new ArrayList<String>(), new String[] { "x" } }) {
			try {
				// Each refused class gets a new decoder, so an earlier failure cannot affect the
				// next case.
				dec(new ObjectDecoderFactory().createChannelHandler()).offer(encode(new ObjectEncoder(), o));
				fail();
			} catch (CodecEmbedderException e) {
				assertTrue(e.getCause() instanceof SecurityException);
			}
		}
	}
}
