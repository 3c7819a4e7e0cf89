/*
 * Sends the objects queued in a client context's outbound queue over that context's Netty channel,
 * one at a time, forever. Several workers may share one context and its channel. Only the master
 * connects or reconnects, while the other workers put messages back and wait until the shared
 * channel is usable. Retry behaviour comes from the context: its retry flag, retry count and gap
 * in seconds. The same gap is the pause before a requeued message is tried again.
 */
package com.mb.mci.pattern.online.worker;

import com.mb.mci.pattern.online.context.ClientContext;
import com.mb.mci.pattern.online.manager.ClientManager;

import java.util.concurrent.BlockingQueue;

import org.jboss.netty.channel.Channel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleClientWorker implements ClientWorker{
	private static Logger logger  = LoggerFactory.getLogger(SimpleClientWorker.class);
	ClientManager manager;
	ClientContext context;
	boolean master=false;
	boolean connetStart=false;
	/**
	 * The context's outbound queue, read when run() starts. Every worker of a context takes from
	 * and puts back into this same queue.
	 */
	private BlockingQueue <Object> blockingQueue;

	public SimpleClientWorker(){
	}
	
	@Override
	public void setConnetStart(boolean connetStart) {
		this.connetStart = connetStart;
		
	}
	public void setMaster(boolean master) {
		this.master = master;
	}

	public void setManager(ClientManager manager) {
		this.manager = manager;
		this.context = manager.getContext();
	}

	public void run() {

		logger.debug("[C.Worker Run      ] {} , Master : {}",context.getName(),master);
		blockingQueue = context.getOutBoundQueue();
			Object msg = null;
			Channel channel = null;
			// An early connect happens only if connetStart and master are both true, because &&
			// stops at the first false value.
			if(connetStart && master && manager.connect(context)){
				channel = context.getChannel();			
			}
			while(true){
				try {
					// Blocks until a message arrives.
					msg = blockingQueue.take();
					logger.info("[C.Message Taked   ] {}",msg.toString());
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}			
				// Read fresh for each message, because the master may have replaced the channel in
				// the shared context.
				channel = context.getChannel();
				if(channel == null || !channel.isConnected()){
					if(channel == null){
						logger.warn("channel is null " );						
					}else{
						logger.warn("channel is disconnect , "+ channel );					
					}
					if(master){
						logger.debug("I'm Master , {}",context.isRetry());
						// With retry on, reconnectProcess decides how long to keep trying.
						// Example: retry count 0 keeps trying until it connects.
						if(context.isRetry()){
							channel = reconnectProcess(channel);
							if(channel== null || !channel.isConnected()){
								// Reached only after a bounded retry fails. The message is dropped
								// instead of requeued, and the loop takes the next one.
								if(context.getRetryCnt()!=0){
									logger.debug("retry Count Over, Discard Message : {}",msg);
									continue;
								}
							}
						}else{
							// Without retry there is one connect attempt per message. On failure
							// the message is requeued and the worker sleeps one gap.
							if(!manager.connect()){
								messageOffer( msg);
								continue;
							}else{
								channel=context.getChannel();
							}
						}
					}else {
						// Non-masters never connect. They put the message back and wait for the
						// master to bring the shared channel up.
						messageOffer( msg);
						continue;
					}
				}
				logger.debug("[C.Is Connect      ] {}",channel.isConnected());	
				
				if(!channel.isConnected()){
					messageOffer( msg);
					continue;
				}
				// A connected but non-writable channel also sends the message back to the queue.
				if(!channel.isWritable()){
					messageOffer( msg);
					continue;
				}
				// Blocks until the write completes, so this worker sends one message at a time.
				channel.write(msg).awaitUninterruptibly();
			}
	}
	
	/**
	 * offer puts the message at the tail, after anything queued meanwhile, so its order among
	 * other messages can change.
	 */
	private void messageOffer(Object msg){
		blockingQueue.offer(msg);
		sleepTime();
		
	}
	/**
	 * Returns the channel the context holds after a successful connect. If every bounded attempt
	 * fails, it returns the channel that was passed in.
	 */
	private Channel reconnectProcess(Channel channel){
		int retryCnt = context.getRetryCnt();
		// A retry count of 0 means retry without limit, sleeping one gap after each failed
		// attempt.
		if(retryCnt == 0){
			while(true){
				if(manager.connect()){
					channel = context.getChannel();
					break;
				}
				sleepTime();
			}
		}else{
			// Example: retry count 3 with a gap of 5 seconds gives at most 3 connect attempts and
			// 5 s of sleep after each failure, about 15 s in total.
			for(;retryCnt>0;retryCnt--){
				if(manager.connect()){
					channel = context.getChannel();
					break;
				}
				sleepTime();
			}					
		}
		return channel;
	}
	private void sleepTime(){
		try {
			// The gap is in seconds. Example: 5 becomes a 5000 ms sleep.
			Thread.sleep(context.getRetryGapSec() * 1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Closes the shared channel if it is connected, then releases the manager.
	 */
	public void shutdown() {
		Channel channel = manager.getContext().getChannel();		
		if(channel != null && channel.isConnected() ){
			channel.close();
		}
		manager.release();
		
	}

}
