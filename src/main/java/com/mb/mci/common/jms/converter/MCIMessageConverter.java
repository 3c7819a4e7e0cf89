/*
 * Turns a JMS message into its MCIMessage body, or null when the body is anything else. Outgoing
 * objects go to SimpleMessageConverter unchanged.
 */
package com.mb.mci.common.jms.converter;

import com.mb.mci.common.message.MCIMessage;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Session;

import org.springframework.jms.support.converter.MessageConversionException;
import org.springframework.jms.support.converter.SimpleMessageConverter;

/**
 * 메시지  컨버터 SimpleMessageConverter 확장, MCIMessage 에대한 처리.
 *
 */
public class MCIMessageConverter extends SimpleMessageConverter {

	
	@Override
	public Object fromMessage(Message message) throws JMSException, MessageConversionException {
		// Any payload that is not an MCIMessage comes back as null, not as an error.
		Object obj = super.fromMessage(message);
		MCIMessage mciMsg = null; 
		if(obj instanceof MCIMessage){
			mciMsg = (MCIMessage )obj;
		}
		return mciMsg;
	}

	@Override
	public Message toMessage(Object object, Session session) throws JMSException, MessageConversionException {
		// Both branches reach the same superclass call.
		if(object instanceof MCIMessage){
			return super.toMessage(object, session);
		}
		return super.toMessage(object, session);
	}
	
	
}
