/*
 * Follows one log entry from the in-memory logging queue to a database row. QueuingWrittenService
 * drains the queue into DBLogWriter, which sends the entry to the MCI.LOG destination of an
 * embedded broker. A listener container turns each message back into a log object with
 * OnlineLogConverter and hands it to OnlineLogListener. The listener writes it into the
 * MCI_ONLINE_LOG table of an H2 database in Oracle mode. The test polls that table until the row
 * appears and then checks its columns.
 */
package com.mb.mci.common.queuing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.indigo.indigomq.IndigoMQConnectionFactory;
import com.mb.mci.common.message.OnlineLogMessage;
import com.mb.mci.pattern.logger.oracle.online.DBLogWriter;
import com.mb.mci.pattern.logger.oracle.online.OnlineLogConverter;
import com.mb.mci.pattern.logger.oracle.online.OnlineLogListener;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.activemq.broker.BrokerService;
import org.h2.jdbcx.JdbcDataSource;
import org.junit.Test;
import org.springframework.jms.core.JmsTemplate;
import org.springframework.jms.listener.DefaultMessageListenerContainer;
import org.springframework.jms.listener.adapter.MessageListenerAdapter;

public class OnlineLoggingPathTest {

	@Test
	public void loggedMessageBecomesAnOnlineLogRow() throws Exception {
		// The broker starts before any connection is made, because the vm URL below uses
		// create=false and will not start one itself.
		BrokerService broker = new BrokerService();
		broker.setBrokerName("logpath");
		broker.setPersistent(false);
		broker.setUseJmx(false);
		broker.start();
		JdbcDataSource dataSource = new JdbcDataSource();
		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive between connections, so the schema
		// made here is still there for the listener and the polling query. MODE=Oracle lets
		// Oracle-style SQL run on H2.
		dataSource.setURL("jdbc:h2:mem:logpath;MODE=Oracle;DB_CLOSE_DELAY=-1");
		try (Connection connection = dataSource.getConnection()) {
			connection.createStatement().execute("RUNSCRIPT FROM 'classpath:mci-schema.sql'");
		}
		IndigoMQConnectionFactory connectionFactory = new IndigoMQConnectionFactory("vm://logpath?create=false");

		OnlineLogListener onlineLogListener = new OnlineLogListener();
		onlineLogListener.setDataSource(dataSource);
		// init is called by hand because no Spring context runs here.
		onlineLogListener.init();
		MessageListenerAdapter adapter = new MessageListenerAdapter(onlineLogListener);
		// The adapter converts each JMS message with OnlineLogConverter and passes the result to
		// onMessage.
		adapter.setDefaultListenerMethod("onMessage");
		adapter.setMessageConverter(new OnlineLogConverter());
		DefaultMessageListenerContainer container = new DefaultMessageListenerContainer();
		container.setConnectionFactory(connectionFactory);
		container.setDestinationName("MCI.LOG");
		container.setMessageListener(adapter);
		// afterPropertiesSet must run before start, since the container is built outside Spring.
		container.afterPropertiesSet();
		container.start();

		DBLogWriter writer = new DBLogWriter();
		writer.setJmsTemplate(new JmsTemplate(connectionFactory));
		writer.setLogDestination("MCI.LOG");
		LinkedBlockingQueue<OnlineLogMessage> loggingQueue = new LinkedBlockingQueue<OnlineLogMessage>();
		// The service drains loggingQueue and hands each entry to the writer, which sends it to
		// MCI.LOG for the container above.
		QueuingWrittenService service = new QueuingWrittenService();
		service.setQueue(loggingQueue);
		service.setQueuing(writer);
		service.start();
		try {
			OnlineLogMessage log = new OnlineLogMessage();
			log.setAdaptorName("ADAPTOR1");
			log.setTranCode("T100");
			log.setInoutFlag("I");
			log.setStatus("S");
			log.setTranData("payload".getBytes());
			loggingQueue.offer(log);

			try (Connection connection = dataSource.getConnection()) {
				ResultSet row = null;
				// Delivery is asynchronous, so the table is polled up to 100 times, 100 ms apart,
				// about ten seconds in all.
				for (int i = 0; i < 100 && row == null; i++) {
					ResultSet rs = connection.createStatement().executeQuery("SELECT ADAPTOR_NAME, TRAN_CODE, TRAN_DATA FROM MCI_ONLINE_LOG");
					if (rs.next()) {
						row = rs;
					} else {
						Thread.sleep(100);
					}
				}
				assertEquals("ADAPTOR1", row.getString(1));
				assertEquals("T100", row.getString(2));
				// TRAN_DATA must come back byte for byte.
				assertArrayEquals("payload".getBytes(), row.getBytes(3));
			}
		} finally {
			// Shut down from producer to broker, the same order the log entry travels.
			service.stop();
			container.shutdown();
			broker.stop();
		}
	}
}
