/*
 * Contract for a runnable client worker that a manager factory configures, then runs on a pool
 * thread.
 */
package com.mb.mci.pattern.online.worker;

import com.mb.mci.pattern.online.manager.ClientManager;

public interface ClientWorker extends Runnable{
	public void setManager(ClientManager manager);
	public void shutdown();
	public void setMaster(boolean master) ;
	public void setConnetStart(boolean connetStart) ;
}
