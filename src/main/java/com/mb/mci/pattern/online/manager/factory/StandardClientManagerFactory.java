/*
 * Starts the client side of each loaded context. For each context it creates workerCount workers,
 * each with its own StandardClientManager wrapping the same context object. Workers run on a fixed
 * pool sized so each gets a thread, and the first worker of each context is marked master.
 * shutdown() stops every recorded worker and then the pool. start() must run first, because it
 * creates the pool.
 */
package com.mb.mci.pattern.online.manager.factory;

import com.mb.mci.pattern.online.context.ClientContext;
import com.mb.mci.pattern.online.manager.ClientManager;
import com.mb.mci.pattern.online.manager.StandardClientManager;
import com.mb.mci.pattern.online.worker.ClientWorker;

import java.util.Iterator;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StandardClientManagerFactory  extends ClientManagerFactory {

	private static Logger logger = LoggerFactory.getLogger(StandardClientManagerFactory.class); 

	public void start(){
		logger.debug("[ClientContextCount] {}",clientContextSet.size());
		// Example: 3 contexts with workerCount 2 give a pool of 6 threads, one per worker. An
		// empty context set gives size 0, which newFixedThreadPool rejects with
		// IllegalArgumentException.
		executorService = Executors.newFixedThreadPool(clientContextSet.size() * workerCount);
		int seq = 1;
		Iterator<ClientContext> iterator = clientContextSet.iterator();
		while(iterator.hasNext()){
			ClientContext context = iterator.next();
			logger.debug("[C.Factory Starting] {}",context);
			
			for(int i=0;i<workerCount;i++){
				// All workers of one context share this context object. So seq is the 1-based
				// position of the context in iteration order, not a per-worker number.
				context.setSeq(seq);
				ClientManager manager = new StandardClientManager(context);
				manager.setChannelPipelineFactory(pipelineFactory);
				if(options != null){
					manager.setOptions(options);
				}
				ClientWorker worker= clientWorkerFactory.createClientWorker();
				worker.setManager(manager);
				// Only the first worker per context becomes master. Client workers use the flag to
				// decide who connects.
				if(i == 0){
					worker.setMaster(true);
				}
				workerSet.add(worker);
				// Submitted as soon as it is built, so earlier workers may already be running
				// while later contexts are still being set up.
				executorService.execute(worker);
			}
			seq++;
			
		}
	}

	public void shutdown() {
		Iterator<ClientWorker> workerIter = workerSet.iterator();
		while(workerIter.hasNext()){
			workerIter.next().shutdown();
		}
		// ExecutorService.shutdown() accepts no new tasks but does not interrupt the ones already
		// running.
		if(!executorService.isShutdown()){
			executorService.shutdown();					
		}
	}
}
