/*
 * Logs each outbound MCIMessage at debug level and offers it to a BlockingQueue that
 * setMessageQueue must supply before processOutbound runs; offer returns at once rather than
 * waiting for space.
 */
package com.mb.mci.common.jms.listener;

import com.mb.mci.common.message.MCIMessage;

import java.util.concurrent.BlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultQueueOfferingListener {

	private static Logger logger = LoggerFactory.getLogger(DefaultQueueOfferingListener.class);
	
	private BlockingQueue<MCIMessage> messageQueue;
	
	public void processOutbound(MCIMessage mciMsg) {
		logger.debug("Offering Message :" + mciMsg);
		messageQueue.offer(mciMsg);
	}

	public void setMessageQueue(BlockingQueue<MCIMessage> messageQueue) {
		this.messageQueue = messageQueue;
	}

}
