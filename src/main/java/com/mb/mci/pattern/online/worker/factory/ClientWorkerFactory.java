/*
 * Contract for factories that hand out a ClientWorker, taking no arguments.
 */
package com.mb.mci.pattern.online.worker.factory;

import com.mb.mci.pattern.online.worker.ClientWorker;

public interface ClientWorkerFactory {
	ClientWorker createClientWorker();
	
}
