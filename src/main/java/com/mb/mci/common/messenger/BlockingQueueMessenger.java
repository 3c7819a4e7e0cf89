package com.mb.mci.common.messenger;

import com.mb.mci.common.message.MCIMessage;

import java.util.concurrent.BlockingQueue;

public class BlockingQueueMessenger implements Messenger {
	BlockingQueue<MCIMessage> blockingQueue;

	public void setBlockingQueue(BlockingQueue<MCIMessage> blockingQueue) {
		this.blockingQueue = blockingQueue;
	}

	public void transport(MCIMessage msg) throws Exception {
		// offer never blocks; on a full bounded queue the message is dropped silently. A copy is
		// queued, as JMS would send one, since the route handler reuses msg as its reply.
		blockingQueue.offer(msg.copiedMsg());
	}

}
