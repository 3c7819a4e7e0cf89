/*
 * Same startup scheme as the TCP server factory, but each worker's manager is a
 * StandardUDPServerManager. Every context gets workerCount workers that share the context object.
 * The first worker of each context is master and is submitted to a fixed pool with one thread per
 * context. shutdown() shuts down each recorded worker and then the pool, so it depends on start()
 * having created the pool.
 */
package com.mb.mci.pattern.online.manager.factory;

import com.mb.mci.pattern.online.context.ServerContext;
import com.mb.mci.pattern.online.manager.ServerManager;
import com.mb.mci.pattern.online.manager.StandardUDPServerManager;
import com.mb.mci.pattern.online.worker.ServerWorker;

import java.util.Iterator;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StandardUDPServerManagerFactory extends ServerManagerFactory {
	private static Logger logger = LoggerFactory.getLogger(StandardUDPServerManagerFactory.class); 

	public void start() {
		// Pool size equals the context count, so with workerCount above 1 the extra workers queue
		// until a thread frees.
		executorService = Executors.newFixedThreadPool(serverInfoSet.size());
		int seq = 1;
		Iterator<ServerContext> iterator = serverInfoSet.iterator();
		while(iterator.hasNext()){
			ServerContext context = iterator.next();
			for(int i=0;i<workerCount;i++){
				// seq numbers contexts from 1 in iteration order. All workers of one context write
				// the same value.
				context.setSeq(seq);
				logger.debug("[S.Factory UDP Starting] {}",context);
				ServerWorker worker = serverWorkerFactory.createServerWorker();
				ServerManager manager = new StandardUDPServerManager(context);
				manager.setChannelPipelineFactory(pipelineFactory);
				if(options!=null){
					manager.setOptions(options);	
				}
				worker.setManager(manager);
				
				if(i == 0){
					// Only the first worker per context binds when run.
					worker.setMaster(true);
				}
				wokerSet.add(worker);
				executorService.execute(worker);
			}
			seq++;
		}
		
	}
	@Override
	public void shutdown() {
		Iterator<ServerWorker> workerIter = wokerSet.iterator();
		while(workerIter.hasNext()){
			workerIter.next().shutdown();
		}
		if(!executorService.isShutdown()){
			// The pool stops accepting tasks, and running tasks are not interrupted.
			executorService.shutdown();					
		}
		
	}

	

}
