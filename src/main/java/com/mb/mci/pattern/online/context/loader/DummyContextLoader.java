/*
 * Implements ContextLoader over two insertion-ordered in-memory sets that the setters fill,
 * instead of reading a file. The load methods and the getters all return the same live sets, so
 * these getters never return null and do not need a load call first.
 */
package com.mb.mci.pattern.online.context.loader;

import com.mb.mci.pattern.online.context.ClientContext;
import com.mb.mci.pattern.online.context.ServerContext;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public class DummyContextLoader implements ContextLoader {
	Set<ClientContext> cltContextSet = new LinkedHashSet<ClientContext>();
	Set<ServerContext> svrContextSet = new LinkedHashSet<ServerContext>();
	
	public DummyContextLoader(){}
	
	/**
	 * Adds to the contents already held, so calling a setter twice keeps the elements of both
	 * collections.
	 */
	public void setClientContext(Collection<ClientContext> collection) {
		cltContextSet.addAll(collection);
	}
	public void setServerContext(Collection<ServerContext> collection) {
		svrContextSet.addAll(collection);
	}
	
	public Set<ClientContext> clientLoad(){
		return cltContextSet;
	}
	public Set<ServerContext> serverLoad(){
		return svrContextSet;
	}
	
	public Set<ClientContext> getClientContextSet(){
		return cltContextSet;
	}
	public Set<ServerContext> getServerContextSet(){
		return svrContextSet;
	}
}
