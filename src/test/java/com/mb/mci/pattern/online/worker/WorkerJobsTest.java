/*
 * A peer MCI server's route handler passes the messages it receives into routed, and tests drive
 * workers through queues, checking which transaction codes reach the peer and what gets logged.
 * Most tests build workers from a temporary setup file, while the last one builds
 * SyncSimpleClientWorker threads by hand. Each test gets a fresh port and Ehcache, and the fields
 * hold the queues that the setup maps to context names.
 */
package com.mb.mci.pattern.online.worker;

import static com.mb.mci.pattern.online.OnlineKit.*;
import static org.junit.Assert.*;

import com.mb.mci.api.communicate.ICommunicator;
import com.mb.mci.common.codec.MCIMessageEncoder;
import com.mb.mci.common.message.MCIMessage;
import com.mb.mci.common.message.OnlineLogMessage;
import com.mb.mci.pattern.online.context.ClientContext;
import com.mb.mci.pattern.online.context.loader.XmlContextLoader;
import com.mb.mci.pattern.online.manager.StandardClientManager;
import com.mb.mci.pattern.online.manager.factory.StandardClientManagerFactory;
import com.mb.mci.pattern.online.manager.factory.StandardServerManagerFactory;
import com.mb.mci.pattern.online.worker.factory.ClientWorkerFactory;
import com.mb.mci.pattern.online.worker.factory.StayClientWorkerFactory;
import com.mb.mci.pattern.online.worker.factory.StayConnectSyncClientWorkerFactory;
import com.mb.mci.pattern.online.worker.factory.SyncSimpleClientWorkerFactory;
import com.mb.mci.pattern.online.worker.factory.SyncSimpleServerWorkerFactory;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.handler.codec.embedder.EncoderEmbedder;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Client workers started by StandardClientManagerFactory from an XmlContextLoader setup, sending to an MCI peer; the sync server worker. */
public class WorkerJobsTest {
	int port;
	Ehcache cache;
	StandardServerManagerFactory peer;
	StandardClientManagerFactory clients;
	BlockingQueue<MCIMessage> routed = new LinkedBlockingQueue<MCIMessage>();
	/**
	 * The outbound queue of every context without a queue of its own. Requeued messages come back
	 * here, and the sync server test uses it as the server's outbound queue.
	 */
	BlockingQueue<Object> queue = new LinkedBlockingQueue<Object>();
	BlockingQueue<OnlineLogMessage> logs = new LinkedBlockingQueue<OnlineLogMessage>();

	@Before
	public void setUp() throws Exception {
		port = freePort();
		cache = cache();
	}

	@After
	public void tearDown() {
		// Clients are stopped first, then the peer, each only if the test started it; the cache's
		// manager is always shut down.
		if (clients != null) {
			clients.shutdown();
		}
		if (peer != null) {
			peer.shutdown();
		}
		cache.getCacheManager().shutdown();
	}

	private void peerUp() throws Exception {
		// No worker factory and no outbound queue are given: the peer only routes what it receives
		// into routed.
		peer = server(port, mciPipeline(route(routed, cache)), null, null);
	}

	/** client contexts from a setup file, each with the queue of its name or the "default" one. */
	private void startClients(ClientWorkerFactory wf, Map<String, BlockingQueue<Object>> queues, String... contexts) throws Exception {
		// The default key is added to the caller's map, so contexts without an entry of their own
		// use queue. The setup has no server contexts, the pipeline has no final handler, and a
		// null worker factory keeps the factory's default.
		XmlContextLoader loader = new XmlContextLoader();
		queues.put("default", queue);
		loader.setBlockingQueueMap(queues);
		loader.setFilePath(setup(String.join("", contexts), "").getPath());
		clients = new StandardClientManagerFactory();
		clients.setContextLoader(loader);
		clients.setPipelineFactory(mciPipeline(null));
		if (wf != null) {
			clients.setClientWorkerFactory(wf);
		}
		clients.start();
	}

	/** Resets a connection that stopped reading while a large message was written to it: the message comes back to the queue, unlogged. */
	private void resetMidWrite(Socket s, String code) throws Exception {
		// The half second lets the write fill the socket buffers and stall. Linger zero makes
		// close send a reset, so the write fails instead of finishing.
		Thread.sleep(500);
		s.setSoLinger(true, 0);
		s.close();
		assertEquals(code, ((MCIMessage) queue.poll(3, TimeUnit.SECONDS)).getTran_code());
		assertTrue(logs.isEmpty());
	}

	/** Waits until the worker's thread waits on its queue. */
	private static void awaitTake(Thread t) throws InterruptedException {
		while (t.getState() != Thread.State.WAITING) {
			Thread.sleep(10);
		}
	}

	private static String big() {
		// 16 << 20 is 16,777,216 characters, far more than the 4096-byte receive buffers used here
		// can hold, so a peer that stops reading stalls the write.
		return new String(new char[16 << 20]);
	}

	private Set<String> routedCodes(int n) throws InterruptedException {
		Set<String> codes = new HashSet<String>();
		for (int i = 0; i < n; i++) {
			// Workers run concurrently, so codes are gathered as a set, and the failure message
			// lists those already seen.
			MCIMessage m = routed.poll(5, TimeUnit.SECONDS);
			assertNotNull("routed " + codes, m);
			codes.add(m.getTran_code());
		}
		return codes;
	}

	@Test
	public void simpleClientWorkerDeliversOnRetryAndNoRetryPaths() throws Exception {
		peerUp();
		BlockingQueue<Object> retryQueue = new LinkedBlockingQueue<Object>();
		Map<String, BlockingQueue<Object>> queues = new HashMap<String, BlockingQueue<Object>>();
		queues.put("R", retryQueue);
		// R retries up to twice with no gap and reads its own queue; N does not retry and reads
		// the default queue.
		startClients(null, queues, client("R", port, true, 2, 0), client("N", port, false, 0, 0));
		retryQueue.offer(msg("R1", "A", null, "r"));
		queue.offer(msg("N1", "A", null, "n"));
		assertEquals(new HashSet<String>(java.util.Arrays.asList("R1", "N1")), routedCodes(2));
	}

	@Test
	public void simpleClientWorkerRequeuesUntilPeerIsUpAndDropsAfterBoundedRetries() throws Exception {
		BlockingQueue<Object> dropQueue = new LinkedBlockingQueue<Object>();
		Map<String, BlockingQueue<Object>> queues = new HashMap<String, BlockingQueue<Object>>();
		queues.put("D", dropQueue);
		// Nothing is listening yet. N does not retry but waits one second between attempts, and D
		// retries once with no gap.
		startClients(null, queues, client("N", port, false, 0, 1), client("D", port, true, 1, 0));
		queue.offer(msg("N1", "A", null, "n"));
		dropQueue.offer(msg("D1", "A", null, "d"));
		// The pause lets D use up its one retry on D1 before the peer starts.
		Thread.sleep(300);
		peerUp();
		dropQueue.offer(msg("D2", "A", null, "d"));
		// N1 gets through once the peer is up and D2 is sent afterwards; the last poll proves D1
		// was dropped.
		assertEquals(new HashSet<String>(java.util.Arrays.asList("N1", "D2")), routedCodes(2));
		assertNull(routed.poll(300, TimeUnit.MILLISECONDS));
	}

	@Test
	public void stayConnectWorkerSendsAndLogs() throws Exception {
		peerUp();
		StayClientWorkerFactory wf = new StayClientWorkerFactory();
		wf.setLoggingQueue(logs);
		startClients(wf, new HashMap<String, BlockingQueue<Object>>(), client("S", port, true, 0, 0));
		queue.offer(msg("S1", "A", null, "s"));
		assertEquals("S1", routed.poll(5, TimeUnit.SECONDS).getTran_code());
		OnlineLogMessage log = logs.poll(3, TimeUnit.SECONDS);
		assertEquals("S1", log.getTranCode());
		// The log names the message's destination DEST as the adaptor, flags it outbound with O
		// and carries the data sent.
		assertEquals("DEST", log.getAdaptorName());
		assertEquals("O", log.getInoutFlag());
		assertEquals("s", new String(log.getTranData()));
	}

	@Test
	public void stayConnectSyncWorkerFromItsFactorySendsOnItsCachedChannelAndAfterPeerRestart() throws Exception {
		peerUp();
		StayConnectSyncClientWorkerFactory wf = new StayConnectSyncClientWorkerFactory();
		// With connectStart each worker connects at once and caches its channel, and the loop
		// waits up to five seconds for both contexts' entries.
		wf.setConnectStart(true);
		wf.setChannelCache(cache);
		wf.setLoggingQueue(logs);
		BlockingQueue<Object> retryQueue = new LinkedBlockingQueue<Object>();
		Map<String, BlockingQueue<Object>> queues = new HashMap<String, BlockingQueue<Object>>();
		queues.put("SR", retryQueue);
		startClients(wf, queues, client("SS", port, false, 0, 0), client("SR", port, true, 0, 1));
		for (int i = 0; i < 250 && cache.getSize() < 2; i++) {
			Thread.sleep(20);
		}
		Channel channel = (Channel) cache.get(cache.getKeys().get(0)).getObjectValue();
		assertTrue(channel.isConnected());
		// Cache entries hold Channel objects, and tran_channel carries that channel's id so the
		// worker writes on it.
		queue.offer(msg("C1", "A", String.valueOf(channel.getId()), "c"));
		assertEquals("C1", routed.poll(5, TimeUnit.SECONDS).getTran_code());
		assertEquals("C1", logs.poll(3, TimeUnit.SECONDS).getTranCode());

		peer.shutdown();
		// After the peer stops, the test waits until the cached channel has disconnected; C2
		// arriving at the restarted peer shows that the worker connects again.
		for (int i = 0; i < 250 && channel.isConnected(); i++) {
			Thread.sleep(20);
		}
		peerUp();
		queue.offer(msg("C2", "A", null, "c"));
		assertEquals("C2", routed.poll(5, TimeUnit.SECONDS).getTran_code());
		// a channel id with no cache entry, and a context retrying without limit (count 0)
		queue.offer(msg("C3", "A", "4242", "c"));
		assertEquals("C3", routed.poll(5, TimeUnit.SECONDS).getTran_code());
		retryQueue.offer(msg("C4", "A", null, "c"));
		assertEquals("C4", routed.poll(5, TimeUnit.SECONDS).getTran_code());
	}

	@Test
	public void stayConnectWorkersRequeueAMessageWhoseWriteFails() throws Exception {
		StayClientWorkerFactory stay = new StayClientWorkerFactory();
		stay.setLoggingQueue(logs);
		StayConnectSyncClientWorkerFactory sync = new StayConnectSyncClientWorkerFactory();
		sync.setLoggingQueue(logs);
		sync.setChannelCache(cache);
		for (ClientWorkerFactory wf : new ClientWorkerFactory[] { stay, sync }) {
			// For each stay factory, a raw ServerSocket plays a peer that accepts and never reads.
			// Its 4096-byte receive buffer is set before bind so that accepted sockets get it.
			try (ServerSocket ss = new ServerSocket()) {
				ss.setReceiveBufferSize(4096);
				ss.bind(new InetSocketAddress(IP, 0));
				startClients(wf, new HashMap<String, BlockingQueue<Object>>(), client("F", ss.getLocalPort(), false, 0, 1));
				queue.offer(msg("F1", "A", null, big()));
				resetMidWrite(ss.accept(), "F1");
				// Clients are shut down after each round, so the second factory starts alone when
				// startClients replaces the field.
				clients.shutdown();
			}
		}
	}

	@Test
	public void blankChannelFrameIsRelayedToASyncSimpleClientWorkerPeer() throws Exception {
		peerUp();
		SyncSimpleClientWorkerFactory wf = new SyncSimpleClientWorkerFactory();
		wf.setChannelCache(cache);
		startClients(wf, new HashMap<String, BlockingQueue<Object>>(), client("Q", port, false, 0, 1));
		int relayPort = freePort();
		@SuppressWarnings({ "unchecked", "rawtypes" })
		StandardServerManagerFactory relay = server(relayPort, mciPipeline(route((BlockingQueue) queue, cache)), null, null);
		try {
			// The relay acks B1 with 0000, B1 lands in Q's queue with no channel id, and Q's
			// worker forwards it to the peer.
			MCIMessage ack = new ICommunicator(IP, relayPort).request(msg("B1", "A", null, "b"), 3000);
			assertEquals("0000", ack.getTran_resp());
			MCIMessage got = routed.poll(5, TimeUnit.SECONDS);
			assertEquals("B1", got.getTran_code());
			assertEquals("b", new String(got.getData()));
		} finally {
			relay.shutdown();
		}
	}

	@Test
	public void syncSimpleClientWorkerRequeuesWithoutAnswerAnswersRoutedRequestsThenSendsPlainMessagesToItsPeer() throws Exception {
		SyncSimpleClientWorkerFactory wf = new SyncSimpleClientWorkerFactory();
		wf.setChannelCache(cache);
		wf.setLoggingQueue(logs);
		startClients(wf, new HashMap<String, BlockingQueue<Object>>(), client("Q", port, false, 0, 1));
		// The peer is still down, so Q1 gets no answer and returns to queue until peerUp.
		queue.offer(msg("Q1", "A", null, "q"));
		Thread.sleep(300);
		peerUp();
		assertEquals("Q1", routed.poll(5, TimeUnit.SECONDS).getTran_code());
		assertEquals("Q1", logs.poll(3, TimeUnit.SECONDS).getTranCode());

		// A caller's "S" request through a route server sharing the cache, answered by a backend into the context's queue.
		BlockingQueue<MCIMessage> backend = new LinkedBlockingQueue<MCIMessage>();
		int routePort = freePort();
		StandardServerManagerFactory router = server(routePort, mciPipeline(route(backend, cache)), null, null);
		try {
			// The caller waits for an S answer from the router, which shares the cache with Q's
			// worker. The test takes the request from backend, fills in the answer and puts it on
			// queue, and the worker then delivers it to the caller.
			FutureTask<MCIMessage> caller = new FutureTask<MCIMessage>(() -> new ICommunicator(IP, routePort).request(msg("S1", "S", null, "s"), 5000));
			new Thread(caller).start();
			MCIMessage request = backend.poll(5, TimeUnit.SECONDS);
			request.setData("answer".getBytes());
			queue.offer(request);
			queue.offer(msg("Q2", "A", null, "p"));
			assertEquals("answer", new String(caller.get(6, TimeUnit.SECONDS).getData()));
			assertEquals("Q2", routed.poll(5, TimeUnit.SECONDS).getTran_code());
			// Q3 names a channel id with no cache entry and still goes to the peer.
			queue.offer(msg("Q3", "A", "4242", "p"));
			assertEquals("Q3", routed.poll(5, TimeUnit.SECONDS).getTran_code());

			// A caller that stops reading and resets while a large answer is written to it.
			Socket s = new Socket();
			// A small receive buffer, set before connect, keeps the 16 MiB answer from fitting.
			s.setReceiveBufferSize(4096);
			s.connect(new InetSocketAddress(IP, routePort));
			EncoderEmbedder<ChannelBuffer> e = new EncoderEmbedder<ChannelBuffer>(new MCIMessageEncoder());
			e.offer(msg("S2", "S", null, "s"));
			ChannelBuffer b = e.poll();
			s.getOutputStream().write(b.array(), b.readerIndex(), b.readableBytes());
			request = backend.poll(5, TimeUnit.SECONDS);
			request.setData(big().getBytes());
			// Logs are cleared so that resetMidWrite judges only the logging of the failed answer.
			logs.clear();
			queue.offer(request);
			resetMidWrite(s, "S2");
		} finally {
			router.shutdown();
		}
	}

	@Test
	public void syncSimpleServerWorkerRoutesToTheChannelCachedUnderTranChannelOrElseTranSeq() throws Exception {
		SyncSimpleServerWorkerFactory wf = new SyncSimpleServerWorkerFactory();
		wf.setChannelCache(cache);
		// Here the worker factory serves the server: routed requests reach the replier thread, and
		// answers put on queue go back to the caller.
		peer = server(port, mciPipeline(route(routed, cache)), wf, queue);
		Thread replier = new Thread() {
			public void run() {
				try {
					for (int i = 0; i < 2; i++) {
						MCIMessage m = routed.poll(5, TimeUnit.SECONDS);
						// Each request is answered with response 2222 through the server's
						// outbound queue.
						m.setTran_resp("2222");
						if (i == 1) {
							// a channel id with no cache entry; the caller's channel is cached under tran_seq
							cache.put(new Element(m.getTran_seq(), cache.get(m.getTran_channel()).getObjectValue()));
							m.setTran_channel("4242");
						}
						queue.offer(m);
					}
				} catch (Exception e) {
				}
			}
		};
		replier.setDaemon(true);
		replier.start();
		// Both requests go out with an empty tran_channel, yet the routed copies carry the key of
		// the caller's cached channel, which the replier uses.
		MCIMessage res = new ICommunicator(IP, port).request(msg("W1", "S", "", "w"), 3000);
		assertEquals("2222", res.getTran_resp());
		assertEquals("W1", res.getTran_code());
		assertEquals("W2", new ICommunicator(IP, port).request(msg("W2", "S", "", "w"), 3000).getTran_code());
	}

	@Test
	public void syncSimpleClientWorkerEndsWhenInterruptedOrShutDownAndSendsNothingAfter() throws Exception {
		peerUp();
		// died records any exception that escapes a worker thread, set through the uncaught
		// exception handler.
		Throwable[] died = new Throwable[1];
		SyncSimpleClientWorker[] w = new SyncSimpleClientWorker[2];
		Thread[] t = new Thread[2];
		for (int i = 0; i < 2; i++) {
			ClientContext c = new ClientContext();
			c.setIp(IP);
			c.setPort(port);
			c.setOutBoundQueue(queue);
			StandardClientManager m = new StandardClientManager(c);
			m.setChannelPipelineFactory(mciPipeline(null));
			w[i] = new SyncSimpleClientWorker();
			w[i].setManager(m);
			t[i] = new Thread(w[i]);
			t[i].setUncaughtExceptionHandler((th, e) -> died[0] = e);
		}
		t[0].start();
		awaitTake(t[0]);
		// The first worker is interrupted while blocked on the empty queue and must end within
		// three seconds without an escaping exception.
		t[0].interrupt();
		t[0].join(3000);
		assertNull(died[0]);
		t[1].start();
		queue.offer(msg("I1", "A", null, "i"));
		assertEquals("I1", routed.poll(5, TimeUnit.SECONDS).getTran_code());
		awaitTake(t[1]);
		// The second worker has delivered I1 and is shut down while blocked; I2, offered
		// afterwards, must stay in queue unsent once the thread has ended.
		w[1].shutdown();
		queue.offer(msg("I2", "A", null, "i"));
		t[1].join(3000);
		assertFalse(t[1].isAlive());
		assertNull(routed.poll(300, TimeUnit.MILLISECONDS));
		assertEquals(1, queue.size());
	}
}
