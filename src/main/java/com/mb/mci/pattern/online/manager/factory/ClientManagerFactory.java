/*
 * Holds the settings that client startup needs: the client contexts from a ContextLoader, the
 * number of workers per context, the worker factory, the Netty pipeline factory and optional
 * manager options. Subclasses read these protected fields in start() to build managers and
 * workers, submit them to executorService and record them in workerSet, which shutdown() walks.
 * Every setter must run before start(). Most setters only store a value, but setContextLoader
 * loads the contexts at once.
 */
package com.mb.mci.pattern.online.manager.factory;

import com.mb.mci.pattern.online.context.ClientContext;
import com.mb.mci.pattern.online.context.loader.ContextLoader;
import com.mb.mci.pattern.online.worker.ClientWorker;
import com.mb.mci.pattern.online.worker.factory.ClientWorkerFactory;
import com.mb.mci.pattern.online.worker.factory.SimpleClientWorkerFactory;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;

import org.jboss.netty.channel.ChannelPipelineFactory;

public abstract class ClientManagerFactory{

	protected Set <ClientContext> clientContextSet;
	/**
	 * Insertion-ordered, so shutdown visits workers in the order start() created them. It starts
	 * empty and only subclasses fill it.
	 */
	protected Set <ClientWorker> workerSet = new LinkedHashSet<ClientWorker>();
	protected ExecutorService executorService;
	/**
	 * Number of workers started per context. The default of 1 gives each context a single, master
	 * worker.
	 */
	protected int workerCount = 1;
	protected ClientWorkerFactory clientWorkerFactory = new SimpleClientWorkerFactory();
	protected ChannelPipelineFactory pipelineFactory;
	/**
	 * Stays null unless set, and subclasses hand it to managers only when it is non-null.
	 */
	protected Map<String, Object> options;

	public void setClientWorkerFactory(ClientWorkerFactory clientWorkerFactory) {
		this.clientWorkerFactory = clientWorkerFactory;
	}
	
	public void setOptions(Map<String, Object> options) {
		this.options = options;
	}

	public void setContextLoader(ContextLoader contextLoader) {
		// Calls clientLoad() immediately, so the context set is fixed at this call. A later call
		// replaces the whole set.
		this.clientContextSet = contextLoader.clientLoad();
	}
	
	public void setWorkerCount(int workerCount) {
		this.workerCount = workerCount;
	}

	public void setPipelineFactory(ChannelPipelineFactory pipelineFactory) {
		this.pipelineFactory = pipelineFactory;
	}

	public abstract void start();
	
	public abstract void shutdown();
}
