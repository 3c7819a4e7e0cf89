/*
 * Builds a new Netty pipeline on each call from a name-to-handler map. Each value may be a handler
 * class name, a handler factory or a ready handler instance. Handlers are added in the map's
 * iteration order under their map keys.
 */
package com.mb.mci.pattern.online.pipeline.factory;

import com.mb.mci.common.codec.factory.ChannelHandlerFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.jboss.netty.channel.ChannelHandler;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.Channels;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StandardChannelPipelineFactory implements ChannelPipelineFactory {
	private static Logger logger = LoggerFactory.getLogger(StandardChannelPipelineFactory.class); 

	/**
	 * The default HashMap has no defined iteration order, so handler order is only predictable if
	 * an ordered map, such as a LinkedHashMap, is injected through setHandlerMap.
	 */
	Map <String, Object> handlerMap = new HashMap<String, Object>();

	public void setHandlerMap(Map<String, Object> handlerMap) {
		this.handlerMap = handlerMap;
	}

	public Map<String, Object> getHandlerMap() {
		return handlerMap;
	}

	/**
	 * Called by Netty for every new channel. A class name and a factory give each channel its own
	 * handler, while an instance value is put into every pipeline built.
	 */
	public ChannelPipeline getPipeline() {
		ChannelPipeline pipeline = Channels.pipeline();
		Set <String>keySet= handlerMap.keySet();
		Iterator<String> iter = keySet.iterator();

		while(iter.hasNext()){
			String key = iter.next();
			Object handlerObj = handlerMap.get(key);
			// A class name is instantiated by reflection through its no-arg constructor. Loading
			// or instantiation errors are printed, and that handler is left out of this pipeline.
			if(handlerObj instanceof String){
				String className = (String) handlerObj;
				try {
					// The cast throws ClassCastException if the class is not a ChannelHandler, and
					// none of the catch blocks below handle it.
					pipeline.addLast(key,(ChannelHandler) Class.forName(className).newInstance());
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
				logger.debug("[Put Handler       ] "+key);				
			}else if(handlerObj instanceof ChannelHandlerFactory ){
				ChannelHandlerFactory channelHandlerFactory = (ChannelHandlerFactory)handlerObj; 
				pipeline.addLast(key, channelHandlerFactory.createChannelHandler());
				logger.debug("[Put Handler       ] "+key);
			}else if(handlerObj instanceof ChannelHandler){
				pipeline.addLast(key,(ChannelHandler)handlerObj);
				logger.debug("[Put Handler       ] "+key);
			}
		}
		return pipeline;
	}
}
