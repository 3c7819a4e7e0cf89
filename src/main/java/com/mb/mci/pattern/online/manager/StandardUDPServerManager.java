/*
 * Binds a UDP server channel with Netty 3. bind() builds a ConnectionlessBootstrap over an NIO
 * datagram factory with one cached thread pool, applies the inherited pipeline factory and
 * options, and binds to the context's bind port. shutdown() releases the bootstrap's resources.
 */
package com.mb.mci.pattern.online.manager;

import com.mb.mci.common.util.ClassNamingUtil;
import com.mb.mci.pattern.online.context.ServerContext;

import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

import org.jboss.netty.bootstrap.ConnectionlessBootstrap;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.socket.nio.NioDatagramChannelFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StandardUDPServerManager extends ServerManager {
	
	private static Logger logger = LoggerFactory.getLogger(StandardUDPServerManager.class);
	
	public StandardUDPServerManager() {
		
	}

	public StandardUDPServerManager(ServerContext context) {
		this.context = context;
	}

	
	/**
	 * 工人指揮官，只需要會巡查現場站位、臨時崗位設定
	 * 
	 * Finnish:<li>Address、Port、Option、Pipeline是設定在lead Class</li>
	 * 					<li>恰當的Bootstrap(設定必要為ChannelFactory)</>
	 * @return
	 */
	@Override
	public Channel bind() {
		
		/*Netty Boot Class*/
		bootstrap = new ConnectionlessBootstrap(new NioDatagramChannelFactory(Executors.newCachedThreadPool()));
		logger.debug("[S.bootstrap UDP Create] {} ", ClassNamingUtil.LastName(bootstrap));

		/*new Bootstrap Pipeline setting*/
		if( pipelineFactory != null ) {
			bootstrap.setPipelineFactory( pipelineFactory );
	
			/*Option*/
			if( options != null ) {
				// Reached only when a pipeline factory is set; options on their own are not
				// applied.
				bootstrap.setOptions(options);
			}
		}
		
		try {
			// For datagrams, binding is the whole setup; the returned channel is handed to the
			// caller rather than stored in the context.
			Channel channel = ((ConnectionlessBootstrap)bootstrap).bind( new InetSocketAddress(context.getBindPort()) );
			logger.info("Bind OK");
			return channel;
		} catch (Exception e) {
			logger.error("[bind UDP Exception ] ",e);
		}
		// Null signals a failed bind, such as a port already in use, after the exception has been
		// logged.
		return null;
	}

	@Override
	public void shutdown() {
		logger.debug("[Server UDP shutdown   ] {}" , ClassNamingUtil.LastName(bootstrap));
		bootstrap.releaseExternalResources();
		logger.debug("[Server UDP shutdown   ] {} => Success" , ClassNamingUtil.LastName(bootstrap));
	}

}
