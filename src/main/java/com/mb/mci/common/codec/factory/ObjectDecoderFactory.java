package com.mb.mci.common.codec.factory;

import org.jboss.netty.channel.ChannelHandler;
import org.jboss.netty.handler.codec.serialization.ClassResolvers;
import org.jboss.netty.handler.codec.serialization.ObjectDecoder;

public class ObjectDecoderFactory implements ChannelHandlerFactory{
	
	public ObjectDecoderFactory(){
	}
	
	@Override
	public ChannelHandler createChannelHandler() {
		return new ObjectDecoder(Integer.MAX_VALUE,ClassResolvers.weakCachingResolver(null));
	}
}
