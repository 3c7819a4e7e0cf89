/*
 * Starts a StandardUDPServerManagerFactory through OnlineKit.start and checks that a datagram
 * written on a StandardUDPClientManager's channel reaches the server's only handler as raw bytes.
 */
package com.mb.mci.pattern.online.manager.factory;

import static org.junit.Assert.*;

import com.mb.mci.pattern.online.OnlineKit;
import com.mb.mci.pattern.online.manager.StandardUDPClientManager;
import com.mb.mci.pattern.online.pipeline.factory.StandardChannelPipelineFactory;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;
import org.junit.Test;

public class StandardUDPServerManagerFactoryTest {

	@Test
	public void serverReceivesADatagramSentThroughTheClientManagersChannel() throws Exception {
		int port;
		// Binding a DatagramSocket to port 0 finds a free UDP port; the socket is closed so the
		// server can take the port.
		try (DatagramSocket s = new DatagramSocket(0, InetAddress.getByName(OnlineKit.IP))) {
			port = s.getLocalPort();
		}
		final BlockingQueue<String> got = new LinkedBlockingQueue<String>();
		StandardChannelPipelineFactory pf = new StandardChannelPipelineFactory();
		// No decoder sits before the capture handler, so it receives the ChannelBuffer as sent and
		// decodes it as ASCII.
		pf.setHandlerMap(Collections.<String, Object>singletonMap("CAPTURE", new SimpleChannelUpstreamHandler() {
			public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) {
				got.offer(((ChannelBuffer) e.getMessage()).toString(StandardCharsets.US_ASCII));
			}
		}));
		StandardUDPServerManagerFactory server = new StandardUDPServerManagerFactory();
		StandardUDPClientManager client = new StandardUDPClientManager();
		try {
			// No worker factory and no outbound queue are given, since the server only needs to
			// receive.
			OnlineKit.start(server, port, pf, null, null);
			assertTrue(client.connect());
			String m = null;
			// the server binds on its worker thread, so the datagram is repeated until it arrives
			for (int i = 0; i < 50 && m == null; i++) {
				// The channel is written with an explicit address, and each round waits 100 ms,
				// for at most 50 rounds.
				client.getContext().getChannel().write(ChannelBuffers.copiedBuffer("ping", StandardCharsets.US_ASCII), new InetSocketAddress(OnlineKit.IP, port));
				m = got.poll(100, TimeUnit.MILLISECONDS);
			}
			assertEquals("ping", m);
		} finally {
			// The channel is closed only if connect created one; the client and the server are
			// then released whatever the outcome.
			if (client.getContext().getChannel() != null) {
				client.getContext().getChannel().close().awaitUninterruptibly();
			}
			client.release();
			server.shutdown();
		}
	}
}
