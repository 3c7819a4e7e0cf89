/*
 * Builds SyncSimpleClientWorker instances and passes each one the channel cache, connect-start
 * flag, logging queue and message-discard flag held in this factory. The values are read when a
 * worker is created, so the setters must be called first. The cache and the queue are passed as
 * references, so every worker shares the same objects. A cache or queue that was never set reaches
 * the workers as null.
 */
package com.mb.mci.pattern.online.worker.factory;

import com.mb.mci.common.message.OnlineLogMessage;
import com.mb.mci.pattern.online.manager.ClientManager;
import com.mb.mci.pattern.online.worker.ClientWorker;
import com.mb.mci.pattern.online.worker.SyncSimpleClientWorker;

import java.util.concurrent.BlockingQueue;

import net.sf.ehcache.Ehcache;

public class SyncSimpleClientWorkerFactory implements ClientWorkerFactory {
	boolean connectStart = false;
	Ehcache channelCache;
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

	public ClientWorker createClientWoker(ClientManager manager) {
		// Typed as the concrete class, so its own setters are called directly without casts.
		SyncSimpleClientWorker client = new SyncSimpleClientWorker();
		client.setManager(manager);
		client.setConnetStart(connectStart);
		client.setChannelCache(channelCache);
		client.setLoggingQueue(loggingQueue);
		client.setMessageDiscard(messageDiscard);
		
		return client;	
		
	}
	
	public ClientWorker createClientWorker() {
		// The same settings as createClientWoker, except that no manager is attached.
		SyncSimpleClientWorker client = new SyncSimpleClientWorker();
		client.setChannelCache(channelCache);
		client.setConnetStart(connectStart);
		client.setLoggingQueue(loggingQueue);
		client.setMessageDiscard(messageDiscard);
		return client;	
	}

}
