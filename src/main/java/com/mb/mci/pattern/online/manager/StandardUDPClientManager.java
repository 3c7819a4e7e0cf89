/*
 * Opens a UDP endpoint for a client. connect() builds a ConnectionlessBootstrap over an NIO
 * datagram factory, applies the inherited pipeline factory and options, binds to a local port and
 * stores the channel in the context. release() frees the bootstrap's resources. The context's
 * remote address is not used here.
 */
package com.mb.mci.pattern.online.manager;

import com.mb.mci.common.util.ClassNamingUtil;
import com.mb.mci.pattern.online.context.ClientContext;

import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

import org.jboss.netty.bootstrap.ConnectionlessBootstrap;
import org.jboss.netty.channel.socket.DatagramChannel;
import org.jboss.netty.channel.socket.nio.NioDatagramChannelFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StandardUDPClientManager extends ClientManager {
	
	private static Logger logger = LoggerFactory.getLogger(StandardUDPClientManager.class);
	
	public StandardUDPClientManager() {
		// The no-argument constructor creates an empty context so that connect() has somewhere to
		// store the channel.
		context = new ClientContext();
	}
	
	public StandardUDPClientManager(ClientContext context) {
		this.context = context;	
	}
	
	/**
	 * 工人指揮官，只需要會巡查現場站位、臨時崗位設定
	 * 
	 * Finnish:
	 * <li>Boot 類型、Address、Port、Option、Pipeline是設定在lead Class</li>
	 * <li>恰當的Boot定位(for middle transferring)、Pipeline(過程中處理)、Option</>
	 * 
	 * @return
	 */
	@Override
	public boolean connect() {
		
		/* Netty Boot Class */
		bootstrap = new ConnectionlessBootstrap(new NioDatagramChannelFactory(Executors.newCachedThreadPool()));
		
		logger.debug("[S.bootstrap UDP Create] {} ", ClassNamingUtil.LastName(bootstrap));

		/*new Bootstrap Pipeline setting*/
		if( pipelineFactory != null ) {
			bootstrap.setPipelineFactory( pipelineFactory );
	
			/*Option*/
			if( options != null ) {
				bootstrap.setOptions(options);
			}
		}
		
		try {
			// Port 0 lets the operating system pick a free ephemeral port. Binding needs no peer,
			// so a successful bind returns true without checking whether the channel is connected.
			DatagramChannel channel = (DatagramChannel)((ConnectionlessBootstrap)bootstrap).bind(new InetSocketAddress(0));
			context.setChannel(channel);
			return true;
		} catch (Exception e) {
			logger.error("[Client bind UDP Exception ] " , e);
		}
		
		return false;
	}

	@Override
	public void release() {
		logger.debug("[C.Release         ] " + ClassNamingUtil.LastName(bootstrap));
		// The null check lets release() run before any connect().
		if( bootstrap != null ) {
			bootstrap.releaseExternalResources();
		}
		logger.debug("[C.Release         ] {} Success", ClassNamingUtil.LastName(bootstrap));		
	}

}
