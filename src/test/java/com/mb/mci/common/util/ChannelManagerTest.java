/*
 * Exercises ChannelManager's static per-channel attribute maps and its string-keyed channel pool,
 * using channels taken from embedded pipelines so that no socket is opened.
 */
package com.mb.mci.common.util;

import static org.junit.Assert.*;

import org.jboss.netty.channel.Channel;
import org.jboss.netty.handler.codec.embedder.DecoderEmbedder;
import org.jboss.netty.handler.codec.frame.FixedLengthFrameDecoder;
import org.junit.Test;

public class ChannelManagerTest {

	/**
	 * The embedder yields a real Channel object without any network; the one-byte frame decoder
	 * only serves to build the pipeline.
	 */
	static Channel channel() {
		return new DecoderEmbedder<Object>(new FixedLengthFrameDecoder(1)).getPipeline().getChannel();
	}

	@Test
	public void attributesLiveWithTheirChannelUntilRemoved() {
		Channel a = channel();
		Channel b = channel();
		assertNull(ChannelManager.getAttribute(a, "k"));
		ChannelManager.setAttribute(a, "k", "v");
		// Values of any type are kept per channel, and channel b sees none of a's values.
		ChannelManager.setAttribute(a, "n", 1);
		assertEquals("v", ChannelManager.getAttribute(a, "k"));
		assertEquals(1, ChannelManager.getAttribute(a, "n"));
		assertNull(ChannelManager.getAttribute(b, "k"));
		ChannelManager.removeAttributeMap(a);
		assertNull(ChannelManager.getAttribute(a, "k"));
	}

	@Test
	public void poolReRegistersAChannelUnderAllItsKeys() {
		Channel old = channel();
		Channel other = channel();
		Channel fresh = channel();
		// makeChannelPool is called here and again at the end, bracketing the static pool that
		// this test fills.
		ChannelManager.makeChannelPool();
		ChannelManager.registChannelPool("k1", old);
		ChannelManager.registChannelPool("k2", old);
		ChannelManager.registChannelPool("k3", other);
		// Re-registering old under fresh swaps fresh in for every key that old held: k1 and k2 now
		// give fresh, while k3 still gives other.
		ChannelManager.registChannelPool(old, fresh);
		assertSame(fresh, ChannelManager.getChannelPool("k1"));
		assertSame(fresh, ChannelManager.getChannelPool("k2"));
		assertSame(other, ChannelManager.getChannelPool("k3"));
		assertNull(ChannelManager.getChannelPool("none"));
		ChannelManager.makeChannelPool();
	}
}
