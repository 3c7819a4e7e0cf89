/*
 * Starts the sample adaptor through AdaptorLauncher on free ports and talks to it as a client. It
 * then checks, in a child JVM, that the launcher rejects a missing argument.
 */
package com.mb.mci.pattern.launcher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mb.mci.api.communicate.ICommunicator;
import com.mb.mci.common.message.MCIMessage;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.context.support.GenericXmlApplicationContext;

public class AdaptorLauncherTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Port 0 lets the OS choose an unused port, and the socket closes before returning so that the
	 * caller can bind it.
	 */
	static int freePort() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	static MCIMessage message(String mode, String dest) {
		MCIMessage msg = new MCIMessage();
		msg.setTran_code("SAMPLE01");
		msg.setTran_seq("1");
		msg.setTran_mode(mode);
		msg.setTran_dest(dest);
		msg.setData("hello adaptor".getBytes());
		return msg;
	}

	@Test
	public void sampleAdaptorRoutesAndAnswers() throws Exception {
		int port = freePort();
		File setup = tmp.newFile("setup.xml");
		// The sample setup is copied with every 19100 swapped for the free port, and the adaptor
		// is pointed at that copy.
		String sample = new String(Files.readAllBytes(new File("src/main/resources/sample/adaptor-setup.xml").toPath()), StandardCharsets.UTF_8);
		Files.write(setup.toPath(), sample.replace("19100", String.valueOf(port)).getBytes(StandardCharsets.UTF_8));
		System.setProperty("adaptor.setup", setup.getPath());
		// Both properties are set before the context starts, and mq.port gets a separate free
		// port.
		System.setProperty("mq.port", String.valueOf(freePort()));

		GenericXmlApplicationContext context = AdaptorLauncher.start("sample/adaptor-sample.xml");
		try {
			waitForPort(port);
			ICommunicator communicator = new ICommunicator("127.0.0.1", port);

			// Mode A to the inbound destination is answered with response 0000; mode S to the
			// reply destination comes back with the same code and data.
			assertEquals("0000", communicator.request(message("A", "SAMPLE.INBOUND"), 5000).getTran_resp());

			MCIMessage reply = communicator.request(message("S", "SAMPLE.REPLY"), 5000);
			assertEquals("SAMPLE01", reply.getTran_code());
			assertArrayEquals("hello adaptor".getBytes(), reply.getData());

			// A raw 185-byte frame of spaces with letters at offsets 20 to 27 gets the format
			// error text; readAllBytes returns because the adaptor then closes the connection.
			try (Socket socket = new Socket("127.0.0.1", port)) {
				byte[] frame = new byte[185];
				Arrays.fill(frame, (byte) ' ');
				System.arraycopy("ABCDEFGH".getBytes(), 0, frame, 20, 8);
				socket.getOutputStream().write(frame);
				socket.setSoTimeout(5000);
				assertEquals("Incorrect MCI Message Format", new String(socket.getInputStream().readAllBytes()));
			}
		} finally {
			context.close();
		}
	}

	@Test
	public void withoutAnArgumentItExitsWithUsage() throws Exception {
		// Runs the launcher in a fresh JVM on the Surefire class path, or on the current one
		// outside Surefire, so its exit cannot end the test JVM.
		Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")), AdaptorLauncher.class.getName()).start();
		assertTrue(process.waitFor(30, TimeUnit.SECONDS));
		assertEquals(1, process.exitValue());
		assertTrue(new String(process.getErrorStream().readAllBytes()).startsWith("usage"));
	}

	/**
	 * Makes up to 100 connect attempts 100 ms apart, about ten seconds in all, and returns quietly
	 * even if none succeeds.
	 */
	static void waitForPort(int port) throws Exception {
		for (int i = 0; i < 100; i++) {
			try (Socket socket = new Socket("127.0.0.1", port)) {
				return;
			} catch (Exception notYet) {
				Thread.sleep(100);
			}
		}
	}
}
