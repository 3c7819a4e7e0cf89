/*
 * Builds StayConnectClientWorker instances from three settings held in fields: the connect-start
 * flag, the message-discard flag and a logging queue. Each worker gets the values current when it
 * is created, so the setters must run first. Every worker receives the same queue reference, so
 * they all log into one shared queue.
 */
package com.mb.mci.pattern.online.worker.factory;

import com.mb.mci.common.message.OnlineLogMessage;
import com.mb.mci.pattern.online.manager.ClientManager;
import com.mb.mci.pattern.online.worker.ClientWorker;
import com.mb.mci.pattern.online.worker.StayConnectClientWorker;

import java.util.concurrent.BlockingQueue;

public class StayClientWorkerFactory implements ClientWorkerFactory {
	boolean connectStart = false;
	boolean messageDiscard = false;
	/**
	 * Null until setLoggingQueue is called, so workers built before then get null.
	 */
	BlockingQueue<OnlineLogMessage> loggingQueue;

	public void setMessageDiscard(boolean messageDiscard) {
		this.messageDiscard = messageDiscard;
	}

	public void setLoggingQueue(BlockingQueue<OnlineLogMessage> loggingQueue) {
		this.loggingQueue = loggingQueue;
	}

	public void setConnectStart(boolean connectStart) {
		this.connectStart = connectStart;
	}

	public ClientWorker createClientWoker(ClientManager manager) {
		// Declared as ClientWorker, so the setters below cast back to StayConnectClientWorker; the
		// cast cannot fail on this newly built object.
		ClientWorker client = new StayConnectClientWorker();
		client.setManager(manager);
		client.setConnetStart(connectStart);
		((StayConnectClientWorker) client).setLoggingQueue(loggingQueue);
		((StayConnectClientWorker) client).setMessageDiscard(messageDiscard);
		return client;
	}
	public ClientWorker createClientWorker() {
		ClientWorker client = new StayConnectClientWorker();
		client.setConnetStart(connectStart);
		((StayConnectClientWorker) client).setLoggingQueue(loggingQueue);
		((StayConnectClientWorker) client).setMessageDiscard(messageDiscard);
		return client;
	}

}
