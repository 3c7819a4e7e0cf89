/*
 * Builds SimpleClientWorker instances and copies the connectStart flag into each one when it is
 * created, so setConnectStart must be called before creating the workers it should affect.
 */
package com.mb.mci.pattern.online.worker.factory;

import com.mb.mci.pattern.online.manager.ClientManager;
import com.mb.mci.pattern.online.worker.ClientWorker;
import com.mb.mci.pattern.online.worker.SimpleClientWorker;

public class SimpleClientWorkerFactory implements ClientWorkerFactory {
	boolean connectStart = false;

	public void setConnectStart(boolean connectStart) {
		this.connectStart = connectStart;
	}

	/**
	 * An extra variant beyond the interface that also attaches the given manager.
	 */
	public ClientWorker createClientWoker(ClientManager manager) {
		ClientWorker client = new SimpleClientWorker();
		client.setManager(manager);
		client.setConnetStart(connectStart);
		return client;
	}
	
	public ClientWorker createClientWorker() {
		ClientWorker client = new SimpleClientWorker();
		client.setConnetStart(connectStart);
		return client;
	}	

}
