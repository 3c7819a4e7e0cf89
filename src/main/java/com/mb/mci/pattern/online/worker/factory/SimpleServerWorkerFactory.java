/*
 * Builds SimpleServerWorker instances; only createServerWoker attaches a ServerManager, while the
 * interface method returns a bare worker.
 */
package com.mb.mci.pattern.online.worker.factory;

import com.mb.mci.pattern.online.manager.ServerManager;
import com.mb.mci.pattern.online.worker.ServerWorker;
import com.mb.mci.pattern.online.worker.SimpleServerWorker;

public class SimpleServerWorkerFactory implements ServerWorkerFactory {

	public ServerWorker createServerWoker(ServerManager manager) {
		ServerWorker server = new SimpleServerWorker();
		server.setManager(manager);
		return server;
	}

	/**
	 * The returned worker has no manager set.
	 */
	public ServerWorker createServerWorker() {
		return new SimpleServerWorker();
	}

}
