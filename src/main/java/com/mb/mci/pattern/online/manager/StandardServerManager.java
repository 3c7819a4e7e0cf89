/*
 * Binds a TCP server with Netty 3. bind() creates a fresh ServerBootstrap over NIO with two cached
 * thread pools, applies the inherited pipeline factory and options, and listens on the context's
 * bind port on all local addresses. shutdown() releases the bootstrap's external resources.
 */
package com.mb.mci.pattern.online.manager;

import com.mb.mci.common.util.ClassNamingUtil;
import com.mb.mci.pattern.online.context.ServerContext;

import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

import org.jboss.netty.bootstrap.ServerBootstrap;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.socket.nio.NioServerSocketChannelFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StandardServerManager extends ServerManager {

	private static Logger logger = LoggerFactory.getLogger(StandardServerManager.class);

	public StandardServerManager() {
	}

	public StandardServerManager(ServerContext context) {
		this.context = context;
	}

	/**
	 * 工人指揮官，只需要會巡查現場站位、臨時崗位設定
	 * 
	 * Finnish:
	 * <li>Address、Port、Option、Pipeline是設定在lead Class</li>
	 * <li>恰當的Bootstrap(設定必要為ChannelFactory)</>
	 * 
	 * @return
	 */
	public Channel bind() {

		/* Netty Boot Class */
		bootstrap = new ServerBootstrap(
				new NioServerSocketChannelFactory(
						Executors.newCachedThreadPool(),
						Executors.newCachedThreadPool()));

		logger.debug("[S.bootstrap Create] " + ClassNamingUtil.LastName(bootstrap));

		/* Pipeline Add */
		if (pipelineFactory != null) {
			// Options are applied only inside this branch, so an option map set without a pipeline
			// factory is ignored.
			bootstrap.setPipelineFactory(pipelineFactory);

			/* Option */
			if (options != null) {
				bootstrap.setOptions(options);
			}
		}

		try {
			// Any exception from binding is logged and turned into a null return, so callers must
			// check for null.
			return ((ServerBootstrap) bootstrap).bind(
					new InetSocketAddress(context.getBindPort()));

		} catch (Exception e) {
			logger.error("[bind Exception ] ", e);
		}
		return null;
	}

	@Override
	public void shutdown() {
		logger.debug("[Server shutdown   ] " + ClassNamingUtil.LastName(bootstrap));
		// Acts on the bootstrap created by the latest bind(), so bind() must run first.
		bootstrap.releaseExternalResources();
		logger.debug("[Server shutdown   ] " + ClassNamingUtil.LastName(bootstrap) + " => Success");
	}
}
