package com.mb.mci.pattern.online.worker.factory;

import com.mb.mci.pattern.online.manager.ServerManager;
import com.mb.mci.pattern.online.worker.ServerWorker;
import com.mb.mci.pattern.online.worker.SyncSimpleServerWorker;

import net.sf.ehcache.Ehcache;

public class SyncSimpleServerWorkerFactory implements ServerWorkerFactory {
	/**
	 * Given to every worker this factory creates.
	 */
	Ehcache channelCache;

	public void setChannelCache(Ehcache channelCache) {
		this.channelCache = channelCache;
	}
	
	public ServerWorker createServerWoker(ServerManager manager) {
		SyncSimpleServerWorker server = new SyncSimpleServerWorker();
		server.setManager(manager);
		server.setChannelCache(channelCache);
		return server;
	}

	public ServerWorker createServerWorker() {
		// Unlike createServerWoker, this sets no manager; the manager factory sets it.
		SyncSimpleServerWorker server = new SyncSimpleServerWorker();
		server.setChannelCache(channelCache);
		return server;
	}

}
