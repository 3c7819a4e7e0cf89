/*
 * Checks InboundJMSService end to end. A message put on the inbound BlockingQueue yields an
 * OnlineLogMessage on the logging queue and is sent on through the JmsTemplate. While the form
 * loader is set, the destination comes from the forms. After the loader is cleared, the message
 * goes to the queue named by its tran source. Stopping the service must let its executor end, and
 * the loader's reload timer must be gone after destroy.
 */
package com.mb.mci.common.queuing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.indigo.indigomq.IndigoMQConnectionFactory;
import com.mb.mci.common.jms.converter.MCIMessageConverter;
import com.mb.mci.common.jms.converter.SimpleMessageFomBoxConverterLoader;
import com.mb.mci.common.message.MCIMessage;
import com.mb.mci.common.message.OnlineLogMessage;
import com.mb.mci.common.transducer.loader.FormWorkbook;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.jms.connection.SingleConnectionFactory;
import org.springframework.jms.core.JmsTemplate;

public class InboundJMSServiceTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void logsAndForwardsToRedirectionAgent() throws Exception {
		SimpleMessageFomBoxConverterLoader forms = new SimpleMessageFomBoxConverterLoader();
		forms.setMessageFormBoxLoader(FormWorkbook.loader(tmp.getRoot()));
		forms.setAutoReloadBool(true);
		forms.setReloadMinute(1);
		forms.loading();
		SingleConnectionFactory cf = new SingleConnectionFactory(
				new IndigoMQConnectionFactory("vm://inbound?broker.persistent=false&broker.useJmx=false"));
		JmsTemplate jms = FormWorkbook.jms(cf, new MCIMessageConverter());
		BlockingQueue<MCIMessage> inbound = new LinkedBlockingQueue<MCIMessage>();
		BlockingQueue<OnlineLogMessage> logging = new LinkedBlockingQueue<OnlineLogMessage>();
		InboundJMSService service = new InboundJMSService();
		service.setAdaptorName("AD");
		service.setInboundQueue(inbound);
		service.setLoggingQueue(logging);
		service.setJmsTemplate(jms);
		service.setMessageFormBoxConverterLoader(forms);
		// The service takes messages from the inbound queue on its own threads, so every wait
		// below has a timeout.
		service.start();
		try {
			MCIMessage msg = FormWorkbook.message("1001");
			msg.setTran_seq("7");
			inbound.offer(msg);
			// poll returns null if nothing is logged within five seconds.
			OnlineLogMessage log = logging.poll(5, TimeUnit.SECONDS);
			assertEquals("AD 1001 7 R I S", log.getAdaptorName() + " " + log.getTranCode() + " " + log.getTranSeq() + " "
					+ log.getCommOp() + " " + log.getInoutFlag() + " " + log.getStatus());
			// For code 1001 the message goes to AG_OUT, the redirection agent name of the O 1001
			// row, not to AG_IN of I 1001.
			assertEquals("7", ((MCIMessage) jms.receiveAndConvert("AG_OUT")).getTran_seq());

			// With no loader, the message falls back to its tran source, SRC from
			// FormWorkbook.message.
			service.setMessageFormBoxConverterLoader(null);
			inbound.offer(msg);
			assertEquals("7", ((MCIMessage) jms.receiveAndConvert("SRC")).getTran_seq());
			service.stop();
			// stop must shut the executor down; awaitTermination returns false if it is still
			// running after five seconds.
			assertTrue(service.executorService.awaitTermination(5, TimeUnit.SECONDS));
		} finally {
			// Repeated here so the service also stops when an assertion above fails.
			service.stop();
			cf.destroy();
			forms.destroy();
		}
		assertTrue(FormWorkbook.timersEnd());
	}
}
