package com.mb.mci.pattern.online.manager;

import com.mb.mci.common.util.ClassNamingUtil;
import com.mb.mci.pattern.online.context.ClientContext;

import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.socket.nio.NioClientSocketChannelFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StandardClientManager extends ClientManager {

	private static Logger logger = LoggerFactory.getLogger(StandardClientManager.class);

	/**
	 * 外界事先將參數Boot 類型、Address、Port、Option、Pipeline寫了進來
	 */
	public StandardClientManager() {
	}

	public StandardClientManager(ClientContext context) {
		this.context = context;
	}

	/**
	 * 工人指揮官，只需要會巡查現場站位、臨時崗位設定 Finnish:
	 * <li>Boot 類型、Address、Port、Option、Pipeline是設定在lead Class</li>
	 * <li>恰當的Boot定位(for middle transferring)、Pipeline(過程中處理)、Option</>
	 * 
	 * @return
	 */
	public boolean connect() {

		/* Netty Boot Class */
		bootstrap = new ClientBootstrap(new NioClientSocketChannelFactory(Executors.newCachedThreadPool(),
				Executors.newCachedThreadPool()));

		logger.debug("[C.bootstrap Create] {}", ClassNamingUtil.LastName(bootstrap));

		/* new Bootstrap Pipeline setting */
		if (pipelineFactory != null) {
			bootstrap.setPipelineFactory(pipelineFactory);

			/* Option */
			if (options != null) {
				// Options are applied only when a pipeline factory was given.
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
			logger.debug("[Future Success is?] {}", cf.isSuccess());

			/* record Channel value for close channel */
			Channel channel = cf.getChannel();

			/* confirm */
			if (channel != null && channel.isConnected()) {
				logger.info("[Channel Connected ] {}", channel);
				context.setChannel(channel);
				return true;
			}

			logger.debug("[C.Release         ] {}", ClassNamingUtil.LastName(bootstrap));
			// Releases this attempt's thread pools after a failed connect.
			bootstrap.releaseExternalResources();
			logger.debug("[C.Release         ] {}", ClassNamingUtil.LastName(bootstrap) + " Success");

		} catch (Exception e) {
			logger.error("[connect Exception ] ", e);
		}

		/* Non-Online Set to null(in case of restart) */
		context.setChannel(null);
		return false;
	}

	public void release() {
		logger.debug("[C.Release         ] {}", ClassNamingUtil.LastName(bootstrap));
		// A manager that never connected has a null bootstrap. The check lets release() run
		// anyway.
		if (bootstrap != null) {
			bootstrap.releaseExternalResources();
		}
		logger.debug("[C.Release         ] {}", ClassNamingUtil.LastName(bootstrap) + " Success");
	}

}
