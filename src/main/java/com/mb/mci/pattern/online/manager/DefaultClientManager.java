package com.mb.mci.pattern.online.manager;

import com.mb.mci.pattern.online.context.ClientContext;

import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.socket.nio.NioClientSocketChannelFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultClientManager extends ClientManager{
	

	private static Logger logger = LoggerFactory
			.getLogger(DefaultClientManager.class);

	/**
	 * 外界事先將參數Boot 類型、Address、Port、Option、Pipeline寫了進來
	 * 
	 * @param context
	 */
	public DefaultClientManager(ClientContext context) {
		// The context must hold the ip and port before connect() runs.
		this.context=context;
	}


	/**
	 * 工人指揮官，只需要會巡查現場站位、臨時崗位設定
	 * Finnish:
	 * <li>Boot 類型、Address、Port、Option、Pipeline是設定在lead Class</li>
	 * <li>恰當的Boot定位(for middle transferring)、Pipeline(過程中處理)、Option</>
	 * 
	 * @return
	 */
	public boolean connect() {

		/* Netty Boot Class */
		
		bootstrap = new ClientBootstrap(new NioClientSocketChannelFactory(
				Executors.newCachedThreadPool(),
				Executors.newCachedThreadPool()));
		logger.debug("Created Client Bootstrap  - {}", bootstrap);
		
		/* Pipeline */
		if (pipelineFactory != null) {
			bootstrap.setPipelineFactory(pipelineFactory);
			/* Option */
			if (options != null) {
				// Options are applied only when a pipeline factory was given. Otherwise both are
				// ignored.
				bootstrap.setOptions(options);
			}
		}

		
		/* connect address prepare */
		InetSocketAddress inet = new InetSocketAddress(context.getIp(), context.getPort());

		/*
		 * Using Channel to record over-all Netty Channel only One thread- Loop
		 * is okay
		 */
		ChannelFuture cf;
		try {
			/* Try to connect address */
			cf = ((ClientBootstrap) bootstrap).connect(inet);
			/* Sync */
			cf.awaitUninterruptibly();
			logger.debug("CF success - "+cf.isSuccess());
			/* record Channel value for close channel */
			Channel channel = cf.getChannel();
			/* confirm */
			if (channel != null && channel.isConnected()) {
				logger.info("ChannelConnected ==> {}", channel);
				context.setChannel(channel);
				return true;
			}

			logger.debug("Channel Fail - release...");
			// Frees this attempt's thread pools, since no channel will use them.
			bootstrap.releaseExternalResources();
			logger.debug("released Client Bootstrap - {}", bootstrap);

		} catch (Exception e) {
			logger.error("connect Exception - ",e);
		}

		/* Non-Online Set to null(in case of restart) */
		context.setChannel(null);
		return false;
	}

	public void release() {
		// Needs connect() to have run first, because bootstrap is set only there.
		bootstrap.releaseExternalResources();
		logger.debug("released Client Bootstrap - {}", bootstrap);
	}
	
}
