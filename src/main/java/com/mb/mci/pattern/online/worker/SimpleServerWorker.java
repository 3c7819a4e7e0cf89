/*
 * Runs a server manager on a pool thread: the master worker binds the server, and any other worker
 * does nothing. Shutdown goes to the manager.
 */
package com.mb.mci.pattern.online.worker;

import com.mb.mci.pattern.online.context.ServerContext;
import com.mb.mci.pattern.online.manager.ServerManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleServerWorker implements ServerWorker {
	private static Logger logger = LoggerFactory.getLogger(SimpleServerWorker.class);

	ServerManager manager;
	ServerContext context;
	boolean master=false;
	
	public SimpleServerWorker(){
	}
	public void setManager(ServerManager manager) {
		this.manager = manager;
		context = manager.getContext();
	}

	public void run() {
		// Non-master workers return at once, which frees their pool thread for workers still
		// queued.
		if(master){
			logger.debug("[S.Worker Bind     ] {}", context.getBindPort());
			manager.bind();
		}
	}

	/**
	 * Every worker forwards this, so a context with several workers calls manager.shutdown() once
	 * per worker.
	 */
	public void shutdown() {
		manager.shutdown();
	}

	public void setMaster(boolean master) {
		this.master = master;
		
	}
}
