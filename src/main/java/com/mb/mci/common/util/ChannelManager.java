package com.mb.mci.common.util;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.jboss.netty.channel.Channel;

/**
 * Holds a static, process-wide map keyed by Netty channel. Each entry is a synchronized attribute
 * map, created on the channel's first setAttribute. The same map also holds a named channel pool
 * under the string key "pool". makeChannelPool must run before registChannelPool or
 * getChannelPool, because those read the pool entry with no null check. registChannelPool with two
 * channels repoints every pool name that held the previous channel to the current one.
 */
public class ChannelManager {

	// key : Channel, value : Map
	private static Map map = new HashMap();
	private static ChannelManager instance = new ChannelManager();
	
	
	
	
	/**
	 * The check and the creation both run under the class lock, so threads setting a channel's
	 * first attributes at the same time end up sharing one map.
	 */
	public synchronized static void setAttribute(Channel channel,String key,Object value) {
		
		if (getAttributeMap(channel) == null) {
			registAttributeMap(channel);
		}
		
		Map attributeMap = getAttributeMap(channel);
		attributeMap.put(key,value);
		
	}
	
	/**
	 * Returns null when the channel has no map or the key is absent.
	 */
	public static Object getAttribute(Channel channel,String key) {
		
		Map attrMap = getAttributeMap(channel);
		
		if (attrMap == null) {
			return null;
		} else {
			return attrMap.get(key);
		}
	}
	
	public synchronized static Map getAttributeMap(Channel channel) {
		
		return (Map)map.get(channel);
	}
	
	public synchronized static void registAttributeMap(Channel channel) {
		
		// Registering again replaces the channel's existing attributes with an empty map.
		map.put(channel,Collections.synchronizedMap(new HashMap()));
	}
	
	public synchronized static void removeAttributeMap(Channel channel) {
		
		map.remove(channel);
	}
	
	public synchronized static void makeChannelPool() {
		
		map.put("pool",Collections.synchronizedMap(new HashMap()));
	}
	
	public synchronized static void registChannelPool(Channel prevChn,Channel curChn) {
	
		
		Map pool = (Map)map.get("pool");
		
		Iterator iterator = pool.keySet().iterator();
		String key = "";
		while (iterator.hasNext()) {
			key = (String)iterator.next();
			Channel chn = (Channel)pool.get(key);
			if (prevChn.equals(chn)) {
				pool.put(key,curChn);
			}
		}
		
	}
	
	public synchronized static void registChannelPool(String key,Channel curChn) {
		
		Map pool = (Map)map.get("pool");
		pool.put(key,curChn);
	}
			
	public synchronized static Channel getChannelPool(String key) {
		
		return (Channel)((Map)map.get("pool")).get(key);
	}
}
