/*
 * Narrows SimpleMessageConverter so that reading a JMS message yields an OnlineLogMessage or null,
 * while writing keeps the parent's behaviour unchanged.
 */
package com.mb.mci.pattern.logger.oracle.online;

import com.mb.mci.common.message.OnlineLogMessage;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Session;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jms.support.converter.MessageConversionException;
import org.springframework.jms.support.converter.SimpleMessageConverter;

/**
 * @description : This is a Simple msg to OnlineLogMessage Converter
 *
 */
public class OnlineLogConverter extends SimpleMessageConverter {
	private static Logger logger = LoggerFactory.getLogger(OnlineLogConverter.class);

	@Override
	public Object fromMessage(Message message) throws JMSException, MessageConversionException {
		// The parent turns the body into an object according to the message type (text, bytes, map
		// or serialized object). Anything that is not an OnlineLogMessage comes back as null
		// rather than as an error; for example, a TextMessage produces a String, which gives null.
		Object obj = super.fromMessage(message);
		OnlineLogMessage logMsg = null;

		if (obj instanceof OnlineLogMessage) {
			logMsg = (OnlineLogMessage) obj;
		}
		return logMsg;
	}

	@Override
	public Message toMessage(Object object, Session session) throws JMSException, MessageConversionException {
		return super.toMessage(object, session);
	}
}
