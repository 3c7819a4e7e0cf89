/*
 * Static helpers over a Spring JmsTemplate for one-way sends, request/reply exchanges and replies
 * to a given destination. One-way sends convert the payload through the template and can attach
 * string properties from a map. Request methods send an ObjectMessage carrying a temporary reply
 * queue, then block inside a single session callback until the answer arrives; a missing reply
 * becomes a JMSException. The one-way send helpers set the delivery mode on the caller's template,
 * which stays changed for later use.
 */
package com.mb.mci.common.jms;

import com.mb.mci.common.message.MCIMessage;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.jms.DeliveryMode;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageProducer;
import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.jms.TemporaryQueue;
import javax.jms.TextMessage;

import org.springframework.jms.core.JmsTemplate;
import org.springframework.jms.core.MessageCreator;
import org.springframework.jms.core.MessagePostProcessor;
import org.springframework.jms.core.SessionCallback;
import org.springframework.jms.support.JmsUtils;

public class MessageSendTemplate {

	/**
	 * Sends without message properties.
	 */
	public static void sendMessageToQueue(JmsTemplate jmsTemplate, String msg, String queueName) throws Exception {
		sendMessageToQueue(jmsTemplate, msg, queueName, null);
	}
	
	/** 
	* @Title: sendMessageToQueue 
	* @Description: Message 속성 테이블과 함께 메시지를 전송하는 메소드 
	* @param @param jmsTemplate
	* @param @param msg 전송할 메시지 
	* @param @param queueName 전송할 큐 이름
	* @param @param map 세팅할 메시지 속성
	* @param @throws Exception    
	* @return void    
	*/
	public static void sendMessageToQueue(JmsTemplate jmsTemplate, String msg, final String queueName, final HashMap<String, String> map) throws Exception {

		// The mode is set on the passed template, not per message, so later sends through the same
		// template inherit it.
		jmsTemplate.setDeliveryMode(DeliveryMode.NON_PERSISTENT);
		
		// The post-processor runs after conversion and before sending, and adds each map entry as
		// a string property.
		jmsTemplate.convertAndSend(queueName, msg, new MessagePostProcessor() {

			@Override
			public Message postProcessMessage(Message message) throws JMSException {
				if ( map == null )
					return message;

				Set set = map.keySet();
				Iterator it = set.iterator();

				while(it.hasNext()){
					String key = (String)it.next();

					// checkString turns a null value into "", so no property is set to null.
					message.setStringProperty(
							key, 
							MessageSendTemplate.checkString( map.get(key) )
							);	
				}

				return message;
			}
		});
	}
	
	/** 
	* @Title: checkString 
	* @Description: Message 속성에 넣을 문자열을 검사하는 메소드 
	*/
	public static String checkString(String value, String defaultValue){
		if ( value != null && !value.equals("") ){
			return value.toString();
		}else if ( value != null && !value.trim().equals("null") ) {
			return value.trim().toString();
		}else {
			return defaultValue;
		}
	}
	
	/**
	 * Sends msg to queueName as an ObjectMessage and waits up to timeout milliseconds for a reply
	 * on the temporary queue named in JMSReplyTo. A reply of any other message type throws
	 * ClassCastException.
	 */
	public static MCIMessage requestMessageMCIM(JmsTemplate jmsTemplate, final MCIMessage msg, final String queueName, final long timeout) throws JMSException {
		// Passing true to execute starts the connection, which consumer.receive needs in order to
		// get any message.
		ObjectMessage reply =  (ObjectMessage) jmsTemplate.execute(new SessionCallback<Object>() {
			public Object doInJms(Session session) throws JMSException {
				// The producer has no fixed destination, so the target is given at send time. It
				// is closed in finally whether or not the exchange succeeds.
				MessageProducer producer = session.createProducer(null);
				try {
					// A temporary queue lives as long as its connection, so a reply that arrives
					// before the consumer is created is still held for it.
					TemporaryQueue replyTo = session.createTemporaryQueue();
					ObjectMessage request = session.createObjectMessage(msg);                         
					request.setJMSReplyTo(replyTo);
					producer.send(session.createQueue(queueName), request);

					MessageConsumer consumer = session.createConsumer(replyTo);
					// Blocks up to timeout milliseconds. On timeout this returns null, which is
					// reported below as a JMSException.
					return consumer.receive(timeout);
				}
				finally {
					JmsUtils.closeMessageProducer(producer);
				}
			}
		}, true);
		
		if (reply == null)
			throw new JMSException(queueName + " Response TimeOut Fail");
		return (MCIMessage) reply.getObject();
	}
	
	/**
	 * Same exchange as requestMessageMCIM for any payload. msg must be Serializable, or the cast
	 * throws ClassCastException before the send.
	 */
	public static Object requestMessageObject(JmsTemplate jmsTemplate, final Object msg, final String queueName, final long timeout) throws JMSException {
		ObjectMessage reply =  (ObjectMessage) jmsTemplate.execute(new SessionCallback<Object>() {
			public Object doInJms(Session session) throws JMSException {
				MessageProducer producer = session.createProducer(null);
				try {
					TemporaryQueue replyTo = session.createTemporaryQueue();
					ObjectMessage request = session.createObjectMessage((Serializable) msg);                         
					request.setJMSReplyTo(replyTo);
					producer.send(session.createQueue(queueName), request);

					MessageConsumer consumer = session.createConsumer(replyTo);
					return consumer.receive(timeout);
				}
				finally {
					JmsUtils.closeMessageProducer(producer);
				}
			}
		}, true);
		
		if (reply == null)
			throw new JMSException(queueName + " Response TimeOut Fail");
		// Returns the raw payload, which the caller must cast.
		return reply.getObject();
	}
	
	/**
	 * Sends msg converted by the template's message converter, without properties.
	 */
	public static void sendMessageMCIM(JmsTemplate jmsTemplate, MCIMessage msg, String queueName) throws Exception {
		jmsTemplate.setDeliveryMode(DeliveryMode.NON_PERSISTENT);
		jmsTemplate.convertAndSend(queueName, msg);
	}
	
	/**
	 * Same as sendMessageMCIM for any object the template's converter accepts.
	 */
	public static void sendMessageObj(JmsTemplate jmsTemplate, Object msg, String queueName) throws Exception {
		jmsTemplate.setDeliveryMode(DeliveryMode.NON_PERSISTENT);
		jmsTemplate.convertAndSend(queueName, msg);
	}
	
	/**
	 * Sends msg as a TextMessage to the given destination, such as a request's JMSReplyTo. Unlike
	 * the one-way sends, it leaves the template's delivery mode unchanged.
	 */
	public static void sendReply(JmsTemplate jmsTemplate, final String msg, Destination destination) throws Exception {
		jmsTemplate.send(destination , new MessageCreator() {

			@Override
			public Message createMessage(Session session) throws JMSException {
				
				TextMessage message = session.createTextMessage(msg);
				return message;
			}
		});
	}
	
	/**
	 * Same as sendReply, but wraps an MCIMessage in an ObjectMessage.
	 */
	public static void sendReplyMCIM(JmsTemplate jmsTemplate, final MCIMessage msg, Destination destination) throws Exception {
		jmsTemplate.send(destination , new MessageCreator() {

			@Override
			public Message createMessage(Session session) throws JMSException {
				
				ObjectMessage message = session.createObjectMessage(msg);
				return message;
			}
		});
	}
	
	/**
	 * Uses an empty-string default, so null becomes "".
	 */
	public static String checkString(String value) {
		return MessageSendTemplate.checkString(value, "");
	}
}
