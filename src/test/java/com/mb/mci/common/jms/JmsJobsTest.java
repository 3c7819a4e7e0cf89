/*
 * Starts one in-memory broker for the whole class, reached through a vm URL, and shares a
 * JmsTemplate that converts with MCIMessageConverter. The tests send through MessageSendTemplate
 * or JMSCommunicator and read back with the template, or with listener containers started per test
 * and shut down in finally. Request tests need a responder on the request queue; without one, a
 * JMSException is expected.
 */
package com.mb.mci.common.jms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.indigo.indigomq.IndigoMQConnectionFactory;
import com.mb.mci.api.communicate.JMSCommunicator;
import com.mb.mci.common.jms.converter.MCIMessageConverter;
import com.mb.mci.common.jms.listener.DefaultQueueOfferingListener;
import com.mb.mci.common.jms.listener.QueueOfferingListener;
import com.mb.mci.common.message.MCIMessage;

import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;
import javax.jms.TextMessage;

import org.apache.activemq.broker.BrokerService;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jms.core.JmsTemplate;
import org.springframework.jms.listener.DefaultMessageListenerContainer;
import org.springframework.jms.listener.adapter.MessageListenerAdapter;

public class JmsJobsTest {

	/**
	 * create=false stops the vm transport from starting its own broker, so the named broker must
	 * already be running.
	 */
	static final String URL = "vm://jmsjobs?create=false";
	static BrokerService broker;
	static JmsTemplate template;

	@BeforeClass
	public static void startBroker() throws Exception {
		broker = new BrokerService();
		broker.setBrokerName("jmsjobs");
		// With no persistence and no JMX, queues live only in memory for this class.
		broker.setPersistent(false);
		broker.setUseJmx(false);
		broker.start();
		template = new JmsTemplate(new IndigoMQConnectionFactory(URL));
		template.setMessageConverter(new MCIMessageConverter());
		// Receives give up after 5 seconds and return null, so a lost message fails the test
		// instead of hanging it.
		template.setReceiveTimeout(5000);
	}

	@AfterClass
	public static void stopBroker() throws Exception {
		broker.stop();
	}

	static MCIMessage message(String code) {
		MCIMessage msg = new MCIMessage();
		msg.setTran_code(code);
		msg.setTran_mode("A");
		msg.setData("payload".getBytes());
		return msg;
	}

	/**
	 * afterPropertiesSet must run before start to initialise the container; the caller must shut
	 * it down.
	 */
	static DefaultMessageListenerContainer listen(String queue, Object listener) {
		DefaultMessageListenerContainer container = new DefaultMessageListenerContainer();
		container.setConnectionFactory(template.getConnectionFactory());
		container.setDestinationName(queue);
		container.setMessageListener(listener);
		container.afterPropertiesSet();
		container.start();
		return container;
	}

	@Test
	public void simpleSendObjDeliversTheWholeMessage() throws Exception {
		// simpleSendObj connects by URL on its own, not through the shared template.
		JMSCommunicator.simpleSendObj("jms.simple", URL, message("T100"));

		MCIMessage received = (MCIMessage) template.receiveAndConvert("jms.simple");
		assertEquals("T100", received.getTran_code());
		assertArrayEquals("payload".getBytes(), received.getData());
	}

	@Test
	public void sendMessageToQueueSetsEveryProperty() throws Exception {
		HashMap<String, String> props = new HashMap<String, String>();
		props.put("kind", "order");
		// A null property value arrives as an empty string, as asserted below.
		props.put("empty", null);
		MessageSendTemplate.sendMessageToQueue(template, "hello", "jms.props", props);

		TextMessage received = (TextMessage) template.receive("jms.props");
		assertEquals("hello", received.getText());
		assertEquals("order", received.getStringProperty("kind"));
		assertEquals("", received.getStringProperty("empty"));

		// checkString maps null to "", keeps an empty string even when given a default, and uses
		// the default only for null.
		assertEquals("", MessageSendTemplate.checkString(null));
		assertEquals("", MessageSendTemplate.checkString("", "x"));
		assertEquals("x", MessageSendTemplate.checkString(null, "x"));
		assertEquals("v", MessageSendTemplate.checkString("v"));
	}

	@Test
	public void converterCarriesOnlyMCIMessages() throws Exception {
		MessageSendTemplate.sendMessageMCIM(template, message("T200"), "jms.conv");
		assertEquals("T200", ((MCIMessage) template.receiveAndConvert("jms.conv")).getTran_code());

		MessageSendTemplate.sendMessageObj(template, message("T201"), "jms.conv");
		assertEquals("T201", ((MCIMessage) template.receiveAndConvert("jms.conv")).getTran_code());

		// A plain string sent as an object does not come back as an MCIMessage: receiveAndConvert
		// gives null.
		MessageSendTemplate.sendMessageObj(template, "not a message", "jms.conv");
		assertNull(template.receiveAndConvert("jms.conv"));
	}

	@Test
	public void requestsAreAnsweredOnTheirReplyTo() throws Exception {
		// The responder answers on the request's JMSReplyTo with response "0000"; a string body
		// becomes a message whose code is that string.
		DefaultMessageListenerContainer responder = listen("jms.request", new MessageListener() {
			public void onMessage(Message request) {
				try {
					Object body = ((ObjectMessage) request).getObject();
					MCIMessage reply = body instanceof MCIMessage ? (MCIMessage) body : message(body.toString());
					reply.setTran_resp("0000");
					MessageSendTemplate.sendReplyMCIM(template, reply, request.getJMSReplyTo());
				} catch (Exception e) {
					// onMessage cannot throw checked exceptions, so failures are wrapped.
					throw new IllegalStateException(e);
				}
			}
		});
		try {
			MCIMessage reply = MessageSendTemplate.requestMessageMCIM(template, message("T300"), "jms.request", 5000);
			assertEquals("T300", reply.getTran_code());
			assertEquals("0000", reply.getTran_resp());

			reply = (MCIMessage) MessageSendTemplate.requestMessageObject(template, "T301", "jms.request", 5000);
			assertEquals("T301", reply.getTran_code());
			assertEquals("0000", reply.getTran_resp());
		} finally {
			responder.shutdown();
		}
	}

	@Test
	public void unansweredRequestsReportATimeout() throws Exception {
		try {
			// Nothing listens on "jms.silent", so each request times out after 200 ms with a
			// JMSException.
			MessageSendTemplate.requestMessageMCIM(template, message("T310"), "jms.silent", 200);
			fail();
		} catch (JMSException expected) {
		}
		try {
			MessageSendTemplate.requestMessageObject(template, "T311", "jms.silent", 200);
			fail();
		} catch (JMSException expected) {
		}
	}

	@Test
	public void listenersOfferReceivedMessagesToTheirQueue() throws Exception {
		BlockingQueue<MCIMessage> queue = new LinkedBlockingQueue<MCIMessage>();
		QueueOfferingListener offering = new QueueOfferingListener();
		offering.setBlockingQueue(queue);
		DefaultQueueOfferingListener outbound = new DefaultQueueOfferingListener();
		outbound.setMessageQueue(queue);
		// The adapter converts each incoming message and calls processOutbound on the outbound
		// listener, which puts it into the same queue as the direct listener.
		MessageListenerAdapter adapter = new MessageListenerAdapter(outbound);
		adapter.setDefaultListenerMethod("processOutbound");
		adapter.setMessageConverter(new MCIMessageConverter());

		DefaultMessageListenerContainer first = listen("jms.offer", offering);
		DefaultMessageListenerContainer second = listen("jms.outbound", adapter);
		try {
			MessageSendTemplate.sendMessageMCIM(template, message("T400"), "jms.offer");
			// poll waits up to 5 seconds; a null result makes the assertion fail with a
			// NullPointerException.
			assertEquals("T400", queue.poll(5, TimeUnit.SECONDS).getTran_code());
			MessageSendTemplate.sendMessageMCIM(template, message("T401"), "jms.outbound");
			assertEquals("T401", queue.poll(5, TimeUnit.SECONDS).getTran_code());
		} finally {
			first.shutdown();
			second.shutdown();
		}
	}
}
