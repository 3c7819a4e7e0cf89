/*
 * Base for server managers: callers set the pipeline factory and options, then call bind(), which
 * builds the Netty bootstrap and returns the bound channel; shutdown() releases that bootstrap's
 * resources.
 */
package com.mb.mci.pattern.online.manager;

import com.mb.mci.pattern.online.context.ServerContext;

import java.util.Map;

import org.jboss.netty.bootstrap.Bootstrap;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelPipelineFactory;

public abstract class ServerManager {
	
	Bootstrap bootstrap;
	ChannelPipelineFactory pipelineFactory;
	ServerContext context;
	Map<String, Object> options;
	

	public ServerContext getContext() {
		return context;
	}

	/**
	 * Stores the context first because bind() reads the port from the field.
	 */
	public Channel bind(ServerContext context) {
		this.context = context;
		return this.bind();
	}

	public abstract Channel bind();

	public ChannelPipelineFactory setChannelPipelineFactory(ChannelPipelineFactory pipelineFactory) {
		this.pipelineFactory = pipelineFactory;
		return pipelineFactory;
	}

	public void setOptions(Map<String, Object> options) {
		this.options = options;
	}
	
	public abstract void shutdown();

}
