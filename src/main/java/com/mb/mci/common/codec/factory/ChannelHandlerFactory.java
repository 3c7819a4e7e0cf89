/*
 * Contract for objects that build and return a Netty ChannelHandler on demand.
 */
package com.mb.mci.common.codec.factory;

import org.jboss.netty.channel.ChannelHandler;

public interface ChannelHandlerFactory {
	public ChannelHandler createChannelHandler();
}
