/*
 * Contract for a runnable server worker bound to one server manager.
 */
package com.mb.mci.pattern.online.worker;

import com.mb.mci.pattern.online.manager.ServerManager;

public interface ServerWorker extends Runnable{
	public void setManager(ServerManager manager);
	public void shutdown();
	public void setMaster(boolean master);
}
