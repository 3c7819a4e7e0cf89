/*
 * Acts as a JMS MessageListener. Each received message is cast to ObjectMessage, and its payload
 * is cast to MCIMessage and offered to a BlockingQueue that setBlockingQueue must supply before
 * delivery begins.
 */
package com.mb.mci.common.jms.listener;

import com.mb.mci.common.message.MCIMessage;

import java.util.concurrent.BlockingQueue;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QueueOfferingListener implements MessageListener {

	private static Logger logger = LoggerFactory.getLogger(QueueOfferingListener.class);
	
	private BlockingQueue<MCIMessage> blockingQueue;
	
	public void setBlockingQueue(BlockingQueue<MCIMessage> blockingQueue) {
		this.blockingQueue = blockingQueue;
	}


	@Override
	public void onMessage(Message msg) {
		logger.info("Offering Message :" + msg);
		ObjectMessage objmsg = (ObjectMessage)msg;
		// A JMSException from getObject is logged, and the message is not queued.
		try {
			blockingQueue.offer((MCIMessage)objmsg.getObject());
		} catch (JMSException e) {
			logger.error("QueueOfferingListener Exception : ", e);
		}
		
	}

}
