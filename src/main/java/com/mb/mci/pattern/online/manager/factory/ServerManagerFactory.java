/*
 * Holds the settings that server startup needs: the server contexts from a ContextLoader, the
 * number of workers per context, the worker factory, the pipeline factory and optional manager
 * options. Fields are package-private, so the standard subclasses in this package read them
 * directly in start() and record each worker in wokerSet for shutdown(). Configure everything
 * before start(). setContextLoader loads the contexts at the moment it is called.
 */
package com.mb.mci.pattern.online.manager.factory;

import com.mb.mci.pattern.online.context.ServerContext;
import com.mb.mci.pattern.online.context.loader.ContextLoader;
import com.mb.mci.pattern.online.worker.ServerWorker;
import com.mb.mci.pattern.online.worker.factory.ServerWorkerFactory;
import com.mb.mci.pattern.online.worker.factory.SimpleServerWorkerFactory;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;

import org.jboss.netty.channel.ChannelPipelineFactory;

public abstract class ServerManagerFactory {

	Set <ServerContext> serverInfoSet;
	/**
	 * Insertion-ordered, so shutdown stops workers in creation order. Only subclasses add to it.
	 */
	Set <ServerWorker> wokerSet = new LinkedHashSet<ServerWorker>();
	int workerCount = 1;
	ExecutorService executorService;
	ChannelPipelineFactory pipelineFactory;
	Map<String, Object> options;
	/**
	 * Defaults to SimpleServerWorkerFactory when no other factory is set.
	 */
	ServerWorkerFactory serverWorkerFactory = new SimpleServerWorkerFactory();
	
	public void setWorkerCount(int workerCount) {
		this.workerCount = workerCount;
	}
	
	public void setServerWorkerFactory(ServerWorkerFactory serverWorkerFactory) {
		this.serverWorkerFactory = serverWorkerFactory;
	}
	
	public void setOptions(Map<String, Object> options) {
		this.options = options;
	}
	
	public void setContextLoader(ContextLoader contextLoader) {
		// Loads immediately. A second call replaces the whole context set.
		this.serverInfoSet = contextLoader.serverLoad();
	}

	public void setPipelineFactory(ChannelPipelineFactory pipelineFactory) {
		this.pipelineFactory = pipelineFactory;
	}
	
	public abstract void start();
	
	public abstract void shutdown();
}
