/*
 * Gathers the wiring that the online tests repeat: a loopback port picker, the length-prefixed MCI
 * pipeline, a route handler feeding a queue, servers started from one in-code context, MCI
 * messages with a fixed sequence and destination, a private Ehcache, and XML setup files for
 * XmlContextLoader. server runs start and then awaitListening, so callers get a port that already
 * accepts TCP connections. start alone suits factories that a TCP connect cannot probe, such as
 * the UDP one.
 */
package com.mb.mci.pattern.online;

import com.mb.mci.common.codec.MCIMessageEncoder;
import com.mb.mci.common.codec.factory.LengthFieldBasedFrameDecoderFactory;
import com.mb.mci.common.message.MCIMessage;
import com.mb.mci.common.messenger.BlockingQueueMessenger;
import com.mb.mci.pattern.online.context.ServerContext;
import com.mb.mci.pattern.online.context.loader.DummyContextLoader;
import com.mb.mci.pattern.online.manager.factory.ServerManagerFactory;
import com.mb.mci.pattern.online.manager.factory.StandardServerManagerFactory;
import com.mb.mci.pattern.online.pipeline.factory.StandardChannelPipelineFactory;
import com.mb.mci.pattern.online.worker.factory.ServerWorkerFactory;
import com.mb.mci.pattern.route.handler.SingleRouteHandler;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Ehcache;
import net.sf.ehcache.config.CacheConfiguration;
import net.sf.ehcache.config.Configuration;

import org.jboss.netty.channel.ChannelPipelineFactory;

/** Small shared helpers of the online tests: the MCI pipeline as an adaptor config joins it, loopback servers. */
public final class OnlineKit {
	public static final String IP = "127.0.0.1";

	public static int freePort() throws IOException {
		// The socket is bound to the loopback address with a backlog of one and closes before
		// returning, so the caller can bind the port.
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName(IP))) {
			return s.getLocalPort();
		}
	}

	/**
	 * The length is the eight-byte field at offset 20. The adjustment of -28 cancels offset plus
	 * field size, so the value counts the whole frame: a value of 185 yields one 185-byte frame,
	 * kept whole because nothing is stripped. Frames may be at most 8192 bytes.
	 */
	public static LengthFieldBasedFrameDecoderFactory lengthDecoder() {
		LengthFieldBasedFrameDecoderFactory f = new LengthFieldBasedFrameDecoderFactory();
		f.setMaxFrameLength(8192);
		f.setLengthFieldOffset(20);
		f.setLengthFieldLength(8);
		f.setLengthAdjustment(-28);
		f.setInitialBytesToStrip(0);
		f.setCharacterLength(true);
		return f;
	}

	/** length field / MCI decoder (by class name, as configs give it) / MCI encoder, then the last handler if any. */
	public static StandardChannelPipelineFactory mciPipeline(Object last) {
		// A LinkedHashMap iterates in insertion order: front decoder, MCI decoder, encoder, then
		// the handler.
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("FRONT DECODER", lengthDecoder());
		m.put("MCI DECODER", "com.mb.mci.common.codec.MCIMessageDecoder");
		m.put("MCI ENCODER", new MCIMessageEncoder());
		if (last != null) {
			m.put("HANDLER", last);
		}
		StandardChannelPipelineFactory f = new StandardChannelPipelineFactory();
		f.setHandlerMap(m);
		return f;
	}

	/**
	 * Whatever the route handler hands to its messenger ends up in the given queue; the cache is
	 * the one a test shares with its workers.
	 */
	public static SingleRouteHandler route(BlockingQueue<MCIMessage> to, Ehcache syncCache) {
		BlockingQueueMessenger messenger = new BlockingQueueMessenger();
		messenger.setBlockingQueue(to);
		SingleRouteHandler h = new SingleRouteHandler();
		h.setMessenger(messenger);
		h.setSyncCache(syncCache);
		return h;
	}

	/** A StandardServerManagerFactory server on the port, started and listening. */
	public static StandardServerManagerFactory server(int port, ChannelPipelineFactory pf, ServerWorkerFactory wf, BlockingQueue<Object> out) throws Exception {
		StandardServerManagerFactory f = new StandardServerManagerFactory();
		start(f, port, pf, wf, out);
		awaitListening(port);
		return f;
	}

	/**
	 * The factory loads one server context named svr through a DummyContextLoader. A null worker
	 * factory leaves the factory's own default in place, and a null queue is passed on as it is.
	 */
	public static void start(ServerManagerFactory f, int port, ChannelPipelineFactory pf, ServerWorkerFactory wf, BlockingQueue<Object> out) {
		ServerContext c = new ServerContext();
		c.setName("svr");
		c.setBindPort(port);
		c.setOutBoundQueue(out);
		DummyContextLoader loader = new DummyContextLoader();
		loader.setServerContext(Collections.singleton(c));
		f.setContextLoader(loader);
		f.setPipelineFactory(pf);
		if (wf != null) {
			f.setServerWorkerFactory(wf);
		}
		f.start();
	}

	public static void awaitListening(int port) throws Exception {
		// Retries every 20 ms, and after five seconds rethrows the last connect failure.
		long end = System.currentTimeMillis() + 5000;
		while (true) {
			try (Socket s = new Socket(IP, port)) {
				return;
			} catch (IOException e) {
				if (System.currentTimeMillis() > end) {
					throw e;
				}
				Thread.sleep(20);
			}
		}
	}

	public static MCIMessage msg(String code, String mode, String channel, String data) {
		MCIMessage m = new MCIMessage();
		m.setTran_code(code);
		m.setTran_seq("SEQ1");
		m.setTran_mode(mode);
		m.setTran_channel(channel);
		m.setTran_dest("DEST");
		// A null data string leaves the message data null.
		m.setData(data == null ? null : data.getBytes());
		return m;
	}

	/** An in-memory cache in its own manager; stop it with cache.getCacheManager().shutdown(). */
	public static Ehcache cache() {
		// The manager name comes from System.nanoTime, so repeated calls never share a manager;
		// the single cache, named sync, keeps up to 1000 elements in memory.
		CacheManager cm = CacheManager.newInstance(new Configuration().name("t" + System.nanoTime()));
		Cache c = new Cache(new CacheConfiguration("sync", 1000));
		cm.addCache(c);
		return c;
	}

	/** An XmlContextLoader setup file with the given CLIENT and SERVER contexts. */
	public static File setup(String clients, String servers) throws IOException {
		// The temporary file is removed when the JVM exits, and the contexts are pasted in as
		// given, without escaping.
		File f = File.createTempFile("setup", ".xml");
		f.deleteOnExit();
		Files.write(f.toPath(), ("<SETUP><CLIENT>" + clients + "</CLIENT><SERVER>" + servers + "</SERVER></SETUP>").getBytes());
		return f;
	}

	/**
	 * TIME_OUT_SEC is always 3, and retry is written as true or false.
	 */
	public static String client(String name, int port, boolean retry, int cnt, int gapSec) {
		return "<CONTEXT><NAME>" + name + "</NAME><DESC>d</DESC><IP>" + IP + "</IP><PORT>" + port + "</PORT><TIME_OUT_SEC>3</TIME_OUT_SEC><RETRY>"
				+ retry + "</RETRY><RETRY_CNT>" + cnt + "</RETRY_CNT><RETRY_GAP_SEC>" + gapSec + "</RETRY_GAP_SEC></CONTEXT>";
	}
}
