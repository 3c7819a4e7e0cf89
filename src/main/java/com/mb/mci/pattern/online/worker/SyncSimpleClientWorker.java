/*
 * Sends outbound client messages taken one at a time from the context's outbound queue. A message
 * whose tran_channel or tran_seq names a cached channel is written straight to that channel. Any
 * other message is passed to ICommunicator.request along with the context, the pipeline factory's
 * handler map and a listener that logs the send; a null result or an exception puts the message
 * back through messageOffer. Successful writes are recorded on loggingQueue when one is set.
 * Unlike the stay-connect worker, run opens no connection itself and reads neither master nor
 * connetStart.
 */
package com.mb.mci.pattern.online.worker;

import com.mb.mci.api.communicate.ICommunicator;
import com.mb.mci.common.message.MCIMessage;
import com.mb.mci.common.message.OnlineLogMessage;
import com.mb.mci.common.util.DateUtil;
import com.mb.mci.pattern.online.context.ClientContext;
import com.mb.mci.pattern.online.manager.ClientManager;
import com.mb.mci.pattern.online.pipeline.factory.StandardChannelPipelineFactory;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;

import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SyncSimpleClientWorker implements ClientWorker {
    private static Logger    logger       = LoggerFactory.getLogger(SyncSimpleClientWorker.class);

    ClientManager            manager;
    ClientContext            context;

    /**
     * Keys here are the tran_channel text and tran_seq strings, not Integer ids.
     */
    Ehcache                  channelCache;
    boolean                  master       = false;
    boolean                  connetStart  = false;
    /**
     * Volatile because shutdown() sets it from another thread.
     */
    volatile boolean         shutdown     = false;
    /**
     * When true, failed messages are dropped instead of requeued; the pause still happens.
     */
    boolean                  messageDiscard = false;
    /**
     * Optional; null turns off the send records.
     */
    BlockingQueue<OnlineLogMessage> loggingQueue;
    /**
     * Taken from the context when run starts; messageOffer requeues into it.
     */
    private BlockingQueue<Object> blockingQueue;

    public SyncSimpleClientWorker() {
    }

    public void setMessageDiscard(boolean messageDiscard) {
        this.messageDiscard = messageDiscard;
    }

    public void setLoggingQueue(BlockingQueue<OnlineLogMessage> loggingQueue) {
        this.loggingQueue = loggingQueue;
    }

    public void setChannelCache(Ehcache channelCache) {
        this.channelCache = channelCache;
    }

    @Override
    public void setConnetStart(boolean connetStart) {
        this.connetStart = connetStart;
    }

    @Override
    public void setMaster(boolean master) {
        this.master = master;
    }

    @Override
    public void setManager(ClientManager manager) {
        this.manager = manager;
        // run reads this context at once, so setManager must be called before run.
        this.context = manager.getContext();
    }

    @Override
    public void run() {
        logger.debug("[C.Worker Run      ] {} ", context.getName());

        blockingQueue = context.getOutBoundQueue();
        MCIMessage msg = null;
        Channel channel = null;

        while (!shutdown) {
            try {
                // Blocks until a message arrives; every queued object must be an MCIMessage.
                msg = (MCIMessage) blockingQueue.take();
                logger.info("[C.Message Taked   ] " + msg.toString());
            } catch (InterruptedException e1) {
                e1.printStackTrace();
                // An interrupted worker ends here, so no earlier message is sent again.
                return;
            }
            // A message taken after shutdown() goes back to the queue unsent.
            if (shutdown) {
                blockingQueue.offer(msg);
                break;
            }
            // Picked afresh for each message, so a channel used for an earlier one is never reused.
            channel = null;
            if (msg.getTran_channel() != null) {
                // The parse only rules out "0" and non-numeric text, and a non-number throws
                // NumberFormatException, which ends run. The lookup uses the text as given, so
                // "07" passes the check and is looked up as "07", not "7".
                int channelId = Integer.parseInt(msg.getTran_channel());
                if (channelId != 0) {
                    // The route handler caches the channel under the tran_channel text. A key
                    // missing from the cache leaves channel null.
                    Element element = channelCache.get(msg.getTran_channel());
                    channel = element == null ? null : (Channel) element.getObjectValue();
                    if (channel == null) {
                        // Second chance: a channel cached under the transaction sequence.
                        String seq = msg.getTran_seq();
                        element = channelCache.get(seq);
                        channel = element == null ? null : (Channel) element.getObjectValue();
                    }
                }
            }

            if (channel == null) {
                // Final copy so that the listener can read the message.
                final MCIMessage ansyncMsg = msg;
                BlockingQueue<Object> responseQueue = new LinkedBlockingQueue<Object>();
                // The manager's pipeline factory must be a StandardChannelPipelineFactory. The
                // cast sits outside the try, so any other factory ends run with a
                // ClassCastException.
                StandardChannelPipelineFactory pipelineFactory = (StandardChannelPipelineFactory) manager.getPipelineFactory();
                ICommunicator ic = new ICommunicator();

                ChannelFutureListener listener = new ChannelFutureListener() {
                    public void operationComplete(ChannelFuture future) throws Exception {
                        // A failed write gets no response, so the message is requeued below.
                        if (!future.isSuccess()) {
                            return;
                        }
                        logger.debug("송신 완료 : {}", ansyncMsg.toSimpleString());

                        if (loggingQueue != null) {
                            OnlineLogMessage logMsg = new OnlineLogMessage();
                            logMsg.setAdaptorName(ansyncMsg.getTran_dest());
                            logMsg.setTranCode(ansyncMsg.getTran_code());
                            logMsg.setTranSeq(ansyncMsg.getTran_seq());
                            logMsg.setCommOp("W");
                            logMsg.setCommType("TCP");
                            logMsg.setInoutFlag("O");
                            logMsg.setLogTime(DateUtil.getTodayString("yyyyMMddHHmmssSSS"));
                            logMsg.setTranData(ansyncMsg.getData());
                            logMsg.setErrmsg("정상");
                            logMsg.setStatus("S");
                            loggingQueue.offer(logMsg);
                        }
                    }
                };

                MCIMessage resMsg = null;
                try {
                    // Any exception from the request is logged and leaves resMsg null, so it is
                    // handled like no response.
                    resMsg = ic.request(msg
                            , 5000L
                            , context
                            , pipelineFactory.getHandlerMap(), listener);
                } catch (Exception e) {
                    logger.error("Client Exception : ", e);
                }
                // A null response requeues the message, or drops it when discarding is on, and
                // then pauses for retryGapSec.
                if (resMsg == null) {
                    messageOffer(msg);
                    continue;
                }
            } else {
                logger.debug("Sync Message : " + msg.getTran_code() + " , " + msg.getTran_seq() + " , channel : " + channel);
                // A routed channel that has disconnected drops the message, with no requeue and no
                // pause.
                if (channel.isConnected()) {
                    final MCIMessage syncMsg = msg;
                    // Blocks until the write finishes; the listener joins an already completed
                    // future, so it runs at once on this thread.
                    channel.write(msg).awaitUninterruptibly().addListener(new ChannelFutureListener() {
                        public void operationComplete(ChannelFuture future) throws Exception {
                            // A failed write is not logged as sent; the message goes back to the queue.
                            if (!future.isSuccess()) {
                                // Requeued at the tail, behind any messages queued in the
                                // meantime.
                                messageOffer(syncMsg);
                                return;
                            }
                            logger.debug("송신 완료 : {}", syncMsg.toSimpleString());
                            if (loggingQueue != null) {
                                OnlineLogMessage logMsg = new OnlineLogMessage();
                                logMsg.setAdaptorName(syncMsg.getTran_dest());
                                logMsg.setTranCode(syncMsg.getTran_code());
                                logMsg.setTranSeq(syncMsg.getTran_seq());
                                logMsg.setCommOp("W");
                                logMsg.setCommType("TCP");
                                logMsg.setInoutFlag("O");
                                logMsg.setLogTime(DateUtil.getTodayString("yyyyMMddHHmmssSSS"));
                                logMsg.setTranData(syncMsg.getData());
                                logMsg.setErrmsg("정상");
                                logMsg.setStatus("S");
                                loggingQueue.offer(logMsg);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Shared by the failure paths; the pause keeps a failing route from spinning the loop.
     */
    private void messageOffer(Object msg) {
        if(!messageDiscard) {
            blockingQueue.offer(msg);
        }

        sleepTime();
    }

    private void sleepTime() {
        try {
            // Converts seconds to milliseconds, so a retryGapSec of 3 sleeps 3000 ms; an interrupt
            // is printed and swallowed.
            Thread.sleep(context.getRetryGapSec() * 1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Ends the worker's loop and closes only the context's channel. Channels held only in
     * channelCache are left open.
     */
    @Override
    public void shutdown() {
        // A worker blocked in take sees the flag only after the next message arrives, and it puts
        // that message back unsent.
        shutdown = true;
        Channel channel = manager.getContext().getChannel();
        if (channel != null && channel.isConnected()) {
            channel.close();
        }
        // Released after the context channel is closed.
        manager.release();
    }

}
