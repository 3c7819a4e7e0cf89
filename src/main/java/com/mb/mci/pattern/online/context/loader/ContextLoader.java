package com.mb.mci.pattern.online.context.loader;

import com.mb.mci.pattern.online.context.ClientContext;
import com.mb.mci.pattern.online.context.ServerContext;

import java.util.Set;

/**
 * The getters return what the last load produced. Whether a load rereads its source is up to the
 * implementation.
 */
public interface ContextLoader {
	
	public Set<ClientContext> clientLoad();
	public Set<ServerContext> serverLoad();
	
	/**
	 * getClientContextSet() 
	 * getServerContextSet() 해당 메소드를 사용하기 전에
	 * clientLoad(), serverLoad()를 반드시 실행해줘야 함.
	 * 그렇지 않으면 null 이 반환됨 
	 */
	public Set<ClientContext> getClientContextSet();
	public Set<ServerContext> getServerContextSet();
	
}
