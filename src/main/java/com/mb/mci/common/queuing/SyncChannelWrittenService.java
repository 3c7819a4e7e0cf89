/*
 * Runs a pool of worker threads that take MCIMessages from a sync queue and write each one onto a
 * Netty channel. The channel is found in an Ehcache under the key held in the message's
 * tran_channel field. A message whose channel is disconnected or not writable is dropped after a
 * debug log. Setters must be called before start().
 */
package com.mb.mci.common.queuing;

import com.mb.mci.common.message.MCIMessage;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.sf.ehcache.Ehcache;

import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SyncChannelWrittenService {
	private static Logger logger = LoggerFactory.getLogger(SyncChannelWrittenService.class);

	protected ExecutorService executorService;
	/**
	 * Sets both the pool size and the number of looping tasks submitted by start().
	 */
	protected int serviceCount = 1;
	
	BlockingQueue<MCIMessage> syncQueue;
	Ehcache syncCache;
	
	public void setSyncCache(Ehcache syncCache){
		this.syncCache = syncCache;
	}
	
	/**
	 * Static, so stop() on any instance ends the worker loops of every instance; start() sets it again.
	 */
	static volatile boolean run = true;
	
	public void setSyncQueue(BlockingQueue<MCIMessage> syncQueue){
		this.syncQueue = syncQueue;
	}
	
	public void setServiceCount(int serviceCount){
		this.serviceCount = serviceCount;
	}
	
	public void start(){
		run = true;
		executorService = Executors.newFixedThreadPool(serviceCount);
		
		for(int i=0; i<serviceCount;i++){
			executorService.execute(new Runnable(){
				public void run(){
					while(run){
						try{
							MCIMessage msg = syncQueue.take();
							// The message itself names its channel's cache key, so whoever cached
							// the channel must have stored that same value in tran_channel.
							final String syncKey = msg.getTran_channel();
							logger.info("synckey : [{}]",syncKey);
							
							// A failed lookup or cast is caught by the general handler below,
							// which only skips this message.
							Channel channel = (Channel) syncCache.get(syncKey).getObjectValue();
							
							if(channel==null){
								logger.error("Channel is not found Key ==> {}",syncKey);
								continue;
							}
							
							
							// Connection and writability are each checked once, with no retry or
							// requeue, so a message that fails either check is lost.
							if(channel.isConnected()){
								boolean writable = channel.isWritable();
								if(writable){
									// Waits for the write to finish and ignores interrupts, so
									// stop() cannot cut a write short. The listener is added after
									// the write completes and only logs.
									channel.write(msg).awaitUninterruptibly().addListener(new ChannelFutureListener(){
										public void operationComplete(ChannelFuture future) throws Exception {
											logger.debug("Sync Written OK {} , {}",syncKey,channel);
										}
									});
									
								}else{
									logger.debug("sync isWritable {} , {} ",syncKey,writable);
								}
							}else{
								logger.debug("sync Chanenl DisConnected {} , {} ",syncKey);
							}
							
							
						}catch(InterruptedException e){
							// Raised when shutdownNow() interrupts a worker blocked in take(); it
							// ends that worker.
							return;
						}catch(Exception e){
							logger.error("SyncChannelWriterService Exception : ",e);
						}
					}
				}
			});
			logger.info("InboundJMSService {} ready",(i+1));
		}
		
	}
	
	/**
	 * Call only after start(); shutdownNow() interrupts the workers, so those blocked in take() end too.
	 */
	public void stop(){
		run=false;
		if(!executorService.isShutdown()){
			executorService.shutdownNow();
		}
	}
}
