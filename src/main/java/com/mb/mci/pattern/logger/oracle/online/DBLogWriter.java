/*
 * Implements Queuing by passing each written object, the configured JmsTemplate and the
 * destination name to MessageSendTemplate.sendMessageObj; both setters have to run before write.
 */
package com.mb.mci.pattern.logger.oracle.online;

import com.mb.mci.common.jms.MessageSendTemplate;
import com.mb.mci.common.queuing.Queuing;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jms.core.JmsTemplate;

/**
 * @description : Adaptor Send Msg to JMS Queue
 * 
 */

public class DBLogWriter implements Queuing {
	private static Logger logger = LoggerFactory.getLogger(DBLogWriter.class);

	String logDestination;
	JmsTemplate jmsTemplate;

	public DBLogWriter() {}

	public void setJmsTemplate(JmsTemplate jmsTemplate) {
		this.jmsTemplate = jmsTemplate;
	}

	public void setLogDestination(String logDestination) {
		this.logDestination = logDestination;
	}

	@Override
	public void write(Object msg) {
		// Any exception from the send is logged and swallowed, so callers of write never learn
		// whether the message was sent.
		try {
			MessageSendTemplate.sendMessageObj(jmsTemplate, msg, logDestination);
		} catch (Exception e) {
			logger.error("DBLogWriter Exception : ", e);
		}
	}

	public JmsTemplate getJmsTemplate() {
		return jmsTemplate;
	}
}
