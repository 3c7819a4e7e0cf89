/*
 * Implements ChannelHandlerFactory by building a fresh CISCOX25TranslationBasedFrameDecoder on
 * every createChannelHandler call, so no decoder instance is shared between calls.
 */
package com.mb.mci.common.codec.factory;

import com.mb.mci.common.codec.CISCOX25TranslationBasedFrameDecoder;

import org.jboss.netty.channel.ChannelHandler;

public class CISCOX25TranslationBasedFrameDecoderFactory implements ChannelHandlerFactory {

	public CISCOX25TranslationBasedFrameDecoderFactory(){
		
	}
	
	@Override
	public ChannelHandler createChannelHandler() {
		return new CISCOX25TranslationBasedFrameDecoder();
	}

}
