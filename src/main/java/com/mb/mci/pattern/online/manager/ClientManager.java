/*
 * Base for client connection managers: subclasses build the Netty bootstrap in connect(), apply
 * the pipeline factory and option map stored here, and record the resulting channel in the shared
 * context.
 */
package com.mb.mci.pattern.online.manager;

import com.mb.mci.pattern.online.context.ClientContext;

import java.util.Map;

import org.jboss.netty.bootstrap.Bootstrap;
import org.jboss.netty.channel.ChannelPipelineFactory;

public abstract class ClientManager {
	ClientContext context;
	Bootstrap bootstrap;
	ChannelPipelineFactory pipelineFactory;
	Map<String, Object> options;

	public ClientContext getContext() {
		return context;
	}

	/**
	 * Replaces the stored context before delegating, so the subclass connect() reads its address
	 * and port from this argument.
	 */
	public boolean connect(ClientContext context) {
		this.context = context;
		return this.connect();
	}

	public abstract boolean connect();
	
	public abstract void release();


	public ChannelPipelineFactory setChannelPipelineFactory(ChannelPipelineFactory pipelineFactory) {
		this.pipelineFactory = pipelineFactory;
		return pipelineFactory;
	}

	public ChannelPipelineFactory getPipelineFactory() {
		return pipelineFactory;
	}

	/**
	 * Netty Bootstrap Config
	 * 
	 * @param options
	 */
	public void setOptions(Map<String, Object> options) {
		this.options = options;
	}

}
