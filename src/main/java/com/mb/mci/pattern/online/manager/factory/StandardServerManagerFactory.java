/*
 * Starts TCP server managers for each loaded server context. For each context it builds
 * workerCount workers, each wrapping a fresh StandardServerManager around the shared context, and
 * runs them on a fixed thread pool. The first worker per context is master. shutdown() asks every
 * recorded worker to shut down and then stops the pool, so it needs start() to have created the
 * pool.
 */
package com.mb.mci.pattern.online.manager.factory;

import com.mb.mci.pattern.online.context.ServerContext;
import com.mb.mci.pattern.online.manager.ServerManager;
import com.mb.mci.pattern.online.manager.StandardServerManager;
import com.mb.mci.pattern.online.worker.ServerWorker;

import java.util.Iterator;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StandardServerManagerFactory extends ServerManagerFactory {
	private static Logger logger = LoggerFactory.getLogger(StandardServerManagerFactory.class); 

	public void start() {
		// One thread per context, not per worker. With 3 contexts and workerCount 2, six workers
		// go to 3 threads, and the rest wait in the pool's queue until a thread is free.
		executorService = Executors.newFixedThreadPool(serverInfoSet.size());
		int seq = 1;
		Iterator<ServerContext> iterator = serverInfoSet.iterator();
		while(iterator.hasNext()){
			ServerContext context = iterator.next();
			for(int i=0;i<workerCount;i++){
				// Each worker of a context sets the same seq on the same shared object. Example:
				// the second context gets 2 however many workers it has.
				context.setSeq(seq);
				logger.debug("[S.Factory Starting] {}",context);
				ServerWorker worker = serverWorkerFactory.createServerWorker();
				ServerManager manager = new StandardServerManager(context);
				manager.setChannelPipelineFactory(pipelineFactory);
				if(options!=null){
					manager.setOptions(options);	
				}
				worker.setManager(manager);
				
				// The master is the worker that binds. Non-master workers return from run()
				// without binding.
				if(i == 0){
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
		// Skipped when the pool is already shut down, so calling shutdown() twice is harmless for
		// the pool.
		if(!executorService.isShutdown()){
			executorService.shutdown();					
		}
	}
	
	

}
