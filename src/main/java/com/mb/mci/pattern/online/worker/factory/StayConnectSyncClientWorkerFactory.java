/*
 * Creates StayConnectSyncClientWorker instances, each given the channel cache, connect-start flag,
 * logging queue and discard flag held by the factory. Call the setters before createClientWorker:
 * each worker gets the values current at creation, and later changes to the factory do not reach
 * it.
 */
package com.mb.mci.pattern.online.worker.factory;

import com.mb.mci.common.message.OnlineLogMessage;
import com.mb.mci.pattern.online.worker.ClientWorker;
import com.mb.mci.pattern.online.worker.StayConnectSyncClientWorker;

import java.util.concurrent.BlockingQueue;

import net.sf.ehcache.Ehcache;

public class StayConnectSyncClientWorkerFactory implements ClientWorkerFactory {
	boolean connectStart = false;
	/**
	 * Shared by reference with every worker created, which caches its channels here by id.
	 */
	Ehcache channelCache;
	/**
	 * False unless set, like connectStart; the cache and logging queue stay null unless set.
	 */
	boolean messageDiscard = false;
	BlockingQueue<OnlineLogMessage> loggingQueue;

	public void setMessageDiscard(boolean messageDiscard) {
		this.messageDiscard = messageDiscard;
	}

	public void setLoggingQueue(BlockingQueue<OnlineLogMessage> loggingQueue) {
		this.loggingQueue = loggingQueue;
	}

	public void setChannelCache(Ehcache channelCache) {
		this.channelCache = channelCache;
	}

	public void setConnectStart(boolean connectStart) {
		this.connectStart = connectStart;
	}

	public ClientWorker createClientWorker() {
		// No manager is attached; the manager factory sets it.
		StayConnectSyncClientWorker client = new StayConnectSyncClientWorker();
		client.setChannelCache(channelCache);
		client.setConnetStart(connectStart);
		client.setLoggingQueue(loggingQueue);
		client.setMessageDiscard(messageDiscard);
		return client;
	}

}
