/*
 * Runs ICommunicator against a real server on a free local port, with the server's pipeline
 * delivering incoming messages into the routed queue. The sync tests also start a service that
 * takes replies from syncQueue, and a helper thread plays the backend: it pulls routed messages
 * and offers answers there. setUp gives each test its own port and cache, and tearDown shuts down
 * both the server and the cache manager.
 */
package com.mb.mci.api.communicate;

import static com.mb.mci.pattern.online.OnlineKit.*;
import static org.junit.Assert.*;

import com.mb.mci.common.codec.MCIMessageEncoder;
import com.mb.mci.common.exception.ConnectionFailException;
import com.mb.mci.common.exception.TimeOutException;
import com.mb.mci.common.message.MCIMessage;
import com.mb.mci.common.messenger.BlockingQueueMessenger;
import com.mb.mci.common.queuing.SyncChannelWrittenSeqService;
import com.mb.mci.common.queuing.SyncChannelWrittenService;
import com.mb.mci.pattern.online.manager.factory.StandardServerManagerFactory;
import com.mb.mci.pattern.route.handler.SingleRouteSeqKeyHandler;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.LinkedTransferQueue;
import java.util.concurrent.TimeUnit;

import net.sf.ehcache.Ehcache;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.handler.codec.embedder.EncoderEmbedder;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Requests through ICommunicator to a StandardServerManagerFactory server with the MCI route pipeline. */
public class ICommunicatorTest {
	int port;
	Ehcache cache;
	StandardServerManagerFactory server;
	BlockingQueue<MCIMessage> routed = new LinkedBlockingQueue<MCIMessage>();
	/**
	 * A LinkedTransferQueue, so assertReleased can ask hasWaitingConsumer whether a service thread
	 * is still blocked taking from it.
	 */
	LinkedTransferQueue<MCIMessage> syncQueue = new LinkedTransferQueue<MCIMessage>();

	@Before
	public void setUp() throws Exception {
		port = freePort();
		cache = cache();
	}

	@After
	public void tearDown() {
		// server stays null when a test fails before building it.
		if (server != null) {
			server.shutdown();
		}
		cache.getCacheManager().shutdown();
	}

	@Test
	public void asyncRequestIsForwardedAndAcknowledged() throws Exception {
		server = server(port, mciPipeline(route(routed, cache)), null, null);
		MCIMessage res = new ICommunicator(IP, port).request(msg("T100", "A", null, "hello"), 3000);
		// An async request is answered by an acknowledgment with 0000, not by a backend reply; the
		// payload itself arrives separately in routed.
		assertEquals("0000", res.getTran_resp());
		assertEquals("Transport Success", res.getTran_resp_msg());
		assertEquals("T100", res.getTran_code());
		MCIMessage got = routed.poll(3, TimeUnit.SECONDS);
		assertEquals("T100", got.getTran_code());
		assertEquals("hello", new String(got.getData()));
	}

	@Test
	public void syncRequestIsAnsweredOnItsChannel() throws Exception {
		server = server(port, mciPipeline(route(routed, cache)), null, null);
		SyncChannelWrittenService svc = new SyncChannelWrittenService();
		svc.setSyncCache(cache);
		svc.setSyncQueue(syncQueue);
		svc.start();
		try {
			// The answering thread starts before the request, because request blocks for up to
			// 3000 ms waiting for the reply.
			answerFromRouted(1);
			MCIMessage res = new ICommunicator(IP, port).request(msg("T200", "S", "", "ask"), 3000);
			assertEquals("1111", res.getTran_resp());
			assertEquals("answer", new String(res.getData()));

			// an open channel holds "X1"; a second channel claiming it is refused with 0001
			try (Socket holder = new Socket(IP, port)) {
				holder.getOutputStream().write(encoded(msg("T201", "S", "X1", "a")));
				// Polling first proves the holder's message was taken and X1 claimed before the
				// second request is sent.
				MCIMessage first = routed.poll(3, TimeUnit.SECONDS);
				assertEquals("X1", first.getTran_channel());
				MCIMessage refused = new ICommunicator(IP, port).request(msg("T202", "S", "X1", "b"), 3000);
				assertEquals("0001", refused.getTran_resp());
				// The refused request never reaches routed.
				assertNull(routed.poll(200, TimeUnit.MILLISECONDS));
			}
			// Stopped inside the try so release can be checked; the finally block stops it again
			// on the failure path, so the test relies on stop being callable twice.
			svc.stop();
			assertReleased();
		} finally {
			svc.stop();
		}
	}

	@Test
	public void seqKeyedSyncRequestIsAnswered() throws Exception {
		BlockingQueueMessenger messenger = new BlockingQueueMessenger();
		messenger.setBlockingQueue(routed);
		SingleRouteSeqKeyHandler h = new SingleRouteSeqKeyHandler();
		h.setMessenger(messenger);
		h.setSyncCache(cache);
		server = server(port, mciPipeline(h), null, null);
		SyncChannelWrittenSeqService svc = new SyncChannelWrittenSeqService();
		svc.setSyncCache(cache);
		svc.setSyncQueue(syncQueue);
		svc.start();
		try {
			answerFromRouted(1);
			MCIMessage res = new ICommunicator(IP, port).request(msg("T300", "S", "", "ask"), 3000);
			assertEquals("1111", res.getTran_resp());
			// The test expects an entry keyed by the tran code plus "SEQ1" to remain in the cache
			// after the answer.
			assertNotNull(cache.get("T300SEQ1"));
			svc.stop();
			assertReleased();
		} finally {
			svc.stop();
		}
	}

	@Test
	public void badFramesDeadPortsAndSilentPeersFail() throws Exception {
		server = server(port, mciPipeline(route(routed, cache)), null, null);
		try (Socket s = new Socket(IP, port)) {
			s.setSoTimeout(3000);
			// A 20-character padded tran code followed by eight bytes is not a valid frame; the
			// server answers with the error text and closes, which lets readAllBytes end before
			// the 3 s socket timeout.
			s.getOutputStream().write(String.format("%-20sABCDEFGH", "T100").getBytes());
			assertEquals("Incorrect MCI Message Format", new String(s.getInputStream().readAllBytes()));
		}
		try {
			// A fresh free port has no listener, so connecting fails with ConnectionFailException.
			new ICommunicator(IP, freePort()).request(msg("T1", "A", null, null), 1000);
			fail();
		} catch (ConnectionFailException expected) {
		}
		// This socket never accepts, so the connect succeeds but no reply ever comes, and the 300
		// ms limit must raise TimeOutException well under 3 s.
		try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName(IP))) {
			long t = System.currentTimeMillis();
			try {
				new ICommunicator(IP, silent.getLocalPort()).request(msg("T1", "A", null, null), 300);
				fail();
			} catch (TimeOutException expected) {
				assertTrue(System.currentTimeMillis() - t < 3000);
			}
		}
	}

	/** stop() left no worker waiting on the sync queue. */
	private void assertReleased() throws InterruptedException {
		// Polls up to 50 times at 100 ms, about 5 s, for the service thread to stop waiting.
		for (int i = 0; i < 50 && syncQueue.hasWaitingConsumer(); i++)
			Thread.sleep(100);
		assertFalse(syncQueue.hasWaitingConsumer());
	}

	/** answers the next n routed messages on the sync queue with resp 1111 and data "answer". */
	private void answerFromRouted(final int n) {
		Thread t = new Thread() {
			public void run() {
				try {
					for (int i = 0; i < n; i++) {
						// Gives up after 5 s with no routed message, so the thread ends rather
						// than waiting forever.
						MCIMessage m = routed.poll(5, TimeUnit.SECONDS);
						if (m == null) {
							return;
						}
						m.setTran_resp("1111");
						m.setData("answer".getBytes());
						// The routed message itself is reused as the answer, keeping all its other
						// fields.
						syncQueue.offer(m);
					}
				} catch (InterruptedException e) {
				}
			}
		};
		// A daemon thread, so one still polling does not keep the JVM alive.
		t.setDaemon(true);
		t.start();
	}

	static byte[] encoded(MCIMessage m) {
		// Runs MCIMessageEncoder with no channel to get the exact bytes a client would send.
		EncoderEmbedder<ChannelBuffer> e = new EncoderEmbedder<ChannelBuffer>(new MCIMessageEncoder());
		e.offer(m);
		ChannelBuffer b = e.poll();
		byte[] out = new byte[b.readableBytes()];
		b.readBytes(out);
		return out;
	}
}
