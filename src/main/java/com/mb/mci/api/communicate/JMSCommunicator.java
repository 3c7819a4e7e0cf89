/*
 * Sends one object to a named JMS queue on an IndigoMQ broker. It opens a connection, session and
 * producer for that single send and closes them before returning; send failures are logged and
 * rethrown.
 */
package com.mb.mci.api.communicate;

import com.indigo.indigomq.IndigoMQConnectionFactory;

import java.io.Serializable;
import java.util.UUID;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.DeliveryMode;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageProducer;
import javax.jms.ObjectMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JMSCommunicator {

	private static Logger logger = LoggerFactory.getLogger(JMSCommunicator.class);

	/**
	 * msg must be Serializable. Otherwise the cast throws ClassCastException, which is not a
	 * JMSException and so skips the logging catch, though the finally block still closes what was
	 * opened.
	 */
	public static void simpleSendObj(String destination, String brokerURL, Object msg) throws javax.jms.JMSException {
		javax.jms.Session session = null;
		MessageProducer producer = null;
		Connection connection = null;
		try {

			ConnectionFactory connectionFactory = new IndigoMQConnectionFactory(brokerURL);
			
			connection = connectionFactory.createConnection();
			connection.start();

			// Non-transacted with automatic acknowledgement, so the send takes effect without a
			// commit.
			session = connection.createSession(false, javax.jms.Session.AUTO_ACKNOWLEDGE);
			Destination reqDestination = session.createQueue(destination);
			producer = session.createProducer(reqDestination);

			ObjectMessage objMessage = session.createObjectMessage((Serializable) msg);
			
			String correlationID = UUID.randomUUID().toString();
			
			/* Unique correlation ID */
			objMessage.setJMSCorrelationID(correlationID);

			// NON_PERSISTENT delivery means the broker need not keep the message across a restart;
			// default priority applies, and the default time to live sets no expiry.
			producer.send(objMessage, DeliveryMode.NON_PERSISTENT, Message.DEFAULT_PRIORITY, Message.DEFAULT_TIME_TO_LIVE);

		} catch (JMSException e) {

			logger.error("JMS Send Error : ", e);
			
			throw e;

		} finally {
			// Resources close in reverse order of creation; the connection closes even when an
			// earlier close fails, and closing it closes its session and producer too.
			try {
				if (producer != null) {
					producer.close();
				}
				if (session != null) {
					session.close();
				}
			} finally {
				if (connection != null) {
					connection.close();
				}
			}
		}
	}

}
