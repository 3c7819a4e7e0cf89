/*
 * Reads client and server contexts through XmlContextLoader from setup files built by OnlineKit,
 * including one found by a classpath-relative path. It also checks that DummyContextLoader hands
 * back the sets it was given.
 */
package com.mb.mci.pattern.online.context.loader;

import static com.mb.mci.pattern.online.OnlineKit.*;
import static org.junit.Assert.*;

import com.mb.mci.pattern.online.context.ClientContext;
import com.mb.mci.pattern.online.context.ServerContext;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Test;

public class ContextLoaderTest {

	@Test
	public void xmlLoaderReadsContextsAndGivesEachItsQueueOrTheDefault() throws Exception {
		BlockingQueue<Object> named = new LinkedBlockingQueue<Object>();
		BlockingQueue<Object> dflt = new LinkedBlockingQueue<Object>();
		Map<String, BlockingQueue<Object>> queues = new HashMap<String, BlockingQueue<Object>>();
		queues.put("A", named);
		queues.put("default", dflt);
		XmlContextLoader loader = new XmlContextLoader();
		loader.setBlockingQueueMap(queues);
		// Client A has its own queue. B's RETRY text is changed to no, and B has no queue entry,
		// just as server S has none.
		loader.setFilePath(setup(client("A", 1234, true, 3, 2) + client("B", 99, false, 0, 0).replace("false", "no"),
				"<CONTEXT><NAME>S</NAME><DESC>srv</DESC><BIND_PORT>7000</BIND_PORT></CONTEXT>").getPath());

		Set<ClientContext> loaded = loader.clientLoad();
		// clientLoad returns the very set the loader keeps, and that set iterates in file order,
		// so A comes first.
		assertSame(loaded, loader.getClientContextSet());
		List<ClientContext> cs = new ArrayList<ClientContext>(loaded);
		assertEquals(2, cs.size());
		ClientContext a = cs.get(0);
		assertEquals("A", a.getName());
		assertEquals("d", a.getDesc());
		assertEquals(IP, a.getIp());
		assertEquals(1234, a.getPort());
		assertEquals(3, a.getTimeOutSec());
		assertTrue(a.isRetry());
		assertEquals(3, a.getRetryCnt());
		assertEquals(2, a.getRetryGapSec());
		assertSame(named, a.getOutBoundQueue());
		assertEquals("B", cs.get(1).getName());
		// The RETRY value no reads as false.
		assertFalse(cs.get(1).isRetry());
		// A name missing from the queue map gets the queue stored under default.
		assertSame(dflt, cs.get(1).getOutBoundQueue());

		ServerContext s = loader.serverLoad().iterator().next();
		assertEquals("S", s.getName());
		assertEquals("srv", s.getDesc());
		assertEquals(7000, s.getBindPort());
		assertSame(dflt, s.getOutBoundQueue());
		assertSame(s, loader.getServerContextSet().iterator().next());
	}

	@Test
	public void xmlLoaderReadsASetupFromAClasspathFolderWithASpace() throws Exception {
		// A folder with a space in its name is made inside the test classpath root, and the file
		// in it is named by a path relative to that root.
		File dir = new File(new File(getClass().getResource("/").toURI()), "a b");
		dir.mkdir();
		// deleteOnExit removes files registered later first, so the file is deleted before its
		// folder.
		dir.deleteOnExit();
		File f = new File(dir, "setup.xml");
		f.deleteOnExit();
		Files.copy(setup(client("A", 1, false, 0, 0), "").toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
		XmlContextLoader loader = new XmlContextLoader();
		loader.setFilePath("a b/setup.xml");
		assertEquals("A", loader.clientLoad().iterator().next().getName());
	}

	@Test
	public void dummyLoaderReturnsWhatWasSet() {
		DummyContextLoader loader = new DummyContextLoader();
		ClientContext c = new ClientContext();
		ServerContext s = new ServerContext();
		loader.setClientContext(Collections.singleton(c));
		loader.setServerContext(Collections.singleton(s));
		assertEquals(Collections.singleton(c), loader.clientLoad());
		assertEquals(Collections.singleton(s), loader.serverLoad());
		// Each getter returns the same instance that the matching load call returned.
		assertSame(loader.clientLoad(), loader.getClientContextSet());
		assertSame(loader.serverLoad(), loader.getServerContextSet());
	}
}
