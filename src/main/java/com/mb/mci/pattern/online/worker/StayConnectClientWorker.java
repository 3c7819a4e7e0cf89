/*
 * Keeps one client connection alive and sends each queued MCIMessage over it. The master connects,
 * then starts a watchdog thread. Every 20 seconds, through a HashedWheelTimer, the watchdog
 * reconnects if the channel in the shared context is down. The send loop takes messages from the
 * context's outbound queue and writes those it can, requeueing the rest. After each successful
 * write it puts an OnlineLogMessage on an optional logging queue. shutdown() stops the timer, sets
 * the shared flag that ends both loops, closes the channel and releases the manager.
 */
package com.mb.mci.pattern.online.worker;

import com.mb.mci.common.message.MCIMessage;
import com.mb.mci.common.message.OnlineLogMessage;
import com.mb.mci.common.util.DateUtil;
import com.mb.mci.pattern.online.context.ClientContext;
import com.mb.mci.pattern.online.manager.ClientManager;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;
import org.jboss.netty.util.HashedWheelTimer;
import org.jboss.netty.util.Timeout;
import org.jboss.netty.util.Timer;
import org.jboss.netty.util.TimerTask;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StayConnectClientWorker implements ClientWorker{
	private static Logger logger  = LoggerFactory.getLogger(StayConnectClientWorker.class);
	Timer nowTimer;
	ClientManager manager;
	ClientContext context;
	boolean master=false;
	boolean connetStart=false;
	/**
	 * Volatile because shutdown() writes it from another thread, while the watchdog thread and the
	 * send loop read it.
	 */
	volatile boolean shutdown=false;
	/**
	 * When true, messages that cannot be sent are dropped instead of put back, and the retry pause
	 * is still taken.
	 */
	boolean messageDiscard = false;

	/**
	 * Optional. Log records are produced only when it is set.
	 */
	BlockingQueue <OnlineLogMessage> loggingQueue;
	
	private BlockingQueue <Object> blockingQueue;

	public StayConnectClientWorker(){
	}
	
	public void setMessageDiscard(boolean messageDiscard) {
		this.messageDiscard = messageDiscard;
	}

	public void setLoggingQueue(BlockingQueue<OnlineLogMessage> loggingQueue) {
		this.loggingQueue = loggingQueue;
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
		
		MCIMessage msg = null;
		
		// Only the master connects and runs the watchdog. Other workers only drain the queue over
		// whatever channel the context holds.
		if(master){
			manager.connect();
			Thread stayConnectThread  = new Thread(new Runnable(){
				// Set to false when a check is scheduled and back to true when the timer fires, so
				// at most one 20-second timeout is pending.
				boolean chkRun = true;
				public void run() {
					logger.debug("[C.StayConn Thread ] Start");
					while( !shutdown){
						// Polled once a second, so checks happen roughly every 20 to 21 seconds.
						if(chkRun){
							chkRun = false;
							channelCheck();
						}
						try {Thread.sleep(1000);} catch (InterruptedException e) {e.printStackTrace();}						
					}
					logger.debug("[C.StayConn Thread ] Stoped");
				}
				private void channelCheck(){		
					// The previous timer is stopped before a new one replaces it, so its thread
					// does not linger.
					if(nowTimer !=null){
						nowTimer.stop();						
					}
					nowTimer  = new HashedWheelTimer();
					nowTimer.newTimeout(new TimerTask() {
						public void run(Timeout timeout) throws Exception {
							Channel channel = context.getChannel();
							// Whether or not the channel is up, chkRun is set back to true so that
							// the next poll schedules another check.
							if(channel != null && channel.isConnected() ){
								chkRun = true;
							}else{
								manager.connect();
								chkRun = true;
							}							
						}},20, TimeUnit.SECONDS);
				}
			});
			stayConnectThread.start();
		}
			
		// Without an outbound queue the worker only keeps the connection alive
		if(blockingQueue == null){
			return;
		}
		
		while(!shutdown){
			try {
				// The cast requires every queued object to be an MCIMessage. Anything else throws
				// ClassCastException and ends the loop.
				msg = (MCIMessage) blockingQueue.take();
				logger.info("[C.Message Taked   ] {}",msg.toString());
			} catch (InterruptedException e1) {
				e1.printStackTrace();
				// An interrupted worker ends here, so no earlier message is sent again.
				return;
			}			
			// A message taken after shutdown() goes back to the queue unsent.
			if(shutdown){
				blockingQueue.offer(msg);
				break;
			}
			// Read each time, because the watchdog may have installed a new channel in the shared
			// context.
			Channel channel = context.getChannel();
			if(channel != null && channel.isConnected() ){
				
				logger.debug("[C.Is Connect      ] {}",channel.isConnected());	
				
				// A non-writable channel gets no write. The message goes back to the queue after
				// one retry gap.
				if(!channel.isWritable()){
					messageOffer( msg);
					continue;
				}
				final MCIMessage msg1 = msg;
				// The listener is added after the write has completed, so it runs at once on this
				// thread. A failed write's retry sleep therefore holds up the send loop.
				channel.write(msg).awaitUninterruptibly().addListener(new ChannelFutureListener() {

					@Override
					public void operationComplete(ChannelFuture future) throws Exception {
						// A failed write is not logged as sent; the message goes back to the queue.
						if(!future.isSuccess()){
							messageOffer(msg1);
							return;
						}
						logger.debug("송신 완료 : {}" , msg1.toSimpleString());
						
						// Each record marks a successful outbound TCP write: operation W,
						// direction O, status S. Its time is a 17-digit millisecond timestamp,
						// such as yyyyMMddHHmmssSSS.
						if(loggingQueue!=null){
							OnlineLogMessage logMsg = new OnlineLogMessage();
							logMsg.setAdaptorName(msg1.getTran_dest());
							logMsg.setTranCode(msg1.getTran_code());
							logMsg.setTranSeq(msg1.getTran_seq());
							logMsg.setCommOp("W");
							logMsg.setCommType("TCP");
							logMsg.setInoutFlag("O");
							logMsg.setLogTime(DateUtil.getTodayString("yyyyMMddHHmmssSSS"));
							logMsg.setTranData(msg1.getData());
							logMsg.setErrmsg("정상");
							logMsg.setStatus("S");
							loggingQueue.offer(logMsg);
						}
					}
				}); 
			}else{
				logger.warn ("channel is null or disconnect");
				messageOffer(msg);
			}
		}
	}
	
	private void messageOffer(Object msg){
		if(!messageDiscard){
			blockingQueue.offer(msg);			
		}
		sleepTime();
		
	}
	private void sleepTime(){
		try {
			// The gap is in seconds. Example: 3 gives a 3000 ms sleep.
			Thread.sleep(context.getRetryGapSec() * 1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public void shutdown() {
		// Stopping the timer first cancels any pending reconnect check before the channel is
		// closed.
		if(nowTimer != null){
			nowTimer.stop();
		}
		// The watchdog loop, which polls once a second, and the send loop end once they read this
		// flag.
		shutdown = true;
		Channel channel = manager.getContext().getChannel();		
		if(channel != null && channel.isConnected() ){
			channel.close();
		}
		manager.release();
		
	}

}
