/*
 * Sends outbound client messages. run takes each MCIMessage from the context's outbound queue and
 * writes it to a Netty channel, one at a time, waiting for each write to finish. A message that
 * names a cached channel goes straight to that channel. Any other message uses the context's own
 * connection, which a master worker opens at start, reopens when it is lost, and stores in
 * channelCache. On several failure paths messageOffer puts the message back on the queue, unless
 * discarding is on, and then pauses. Each successful write is recorded on loggingQueue, and
 * shutdown stops the loop from another thread.
 */
package com.mb.mci.pattern.online.worker;

import com.mb.mci.common.message.MCIMessage;
import com.mb.mci.common.message.OnlineLogMessage;
import com.mb.mci.common.util.DateUtil;
import com.mb.mci.pattern.online.context.ClientContext;
import com.mb.mci.pattern.online.manager.ClientManager;

import java.util.concurrent.BlockingQueue;

import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;

import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StayConnectSyncClientWorker implements ClientWorker {
    private static Logger    logger       = LoggerFactory.getLogger(StayConnectSyncClientWorker.class);

    ClientManager            manager;
    ClientContext            context;

    Ehcache                  channelCache;
    /**
     * Only a master opens the context connection before the loop and reconnects when it is lost;
     * other workers requeue the message and pause instead.
     */
    boolean                  master       = false;
    /**
     * Together with master, makes run connect once before it takes any message.
     */
    boolean                  connetStart  = false;
    /**
     * Volatile because shutdown() sets it from another thread while run reads it.
     */
    volatile boolean         shutdown     = false;
    /**
     * When true, messageOffer drops the message instead of requeuing it, but still pauses.
     */
    boolean                  messageDiscard = false;
    boolean                  writeOnClose = false;
    /**
     * Optional; when null, successful writes produce no OnlineLogMessage.
     */
    BlockingQueue<OnlineLogMessage> loggingQueue;
    /**
     * Assigned from the context's outbound queue when run starts; messageOffer puts messages back
     * into it, at the tail.
     */
    private BlockingQueue<Object> blockingQueue;

    public StayConnectSyncClientWorker() {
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
        // The context is read from the manager once, here, so setManager must be called before
        // run, and the worker follows that context for its whole life.
        this.context = manager.getContext();
    }

    @Override
    public void run() {
        logger.debug("[C.Worker Run      ] {} , Master : {}", context.getName(), master);

        blockingQueue = context.getOutBoundQueue();
        MCIMessage msg = null;
        Channel channel = null;

        if (connetStart && this.master) {
            // On success the new channel is cached under its Integer id, the same key type that
            // the tran_channel lookup below builds, so routed messages can find it.
            if (manager.connect(context)) {
                channel = context.getChannel();
                channelCache.put(new Element(channel.getId(), channel), true);
            }
        }

        while (!shutdown) {
            try {
                // Blocks until a message arrives; the cast needs every queued object to be an
                // MCIMessage.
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
            // tran_channel holds a channel id as text. A null value or "0" means no specific
            // channel. The cache is searched by id first, then by tran_seq. A key missing from
            // the cache leaves channel null.
            if (msg.getTran_channel() != null) {
                // A tran_channel that is not a number throws NumberFormatException here, which the
                // loop does not catch, so run ends.
                int channelId = Integer.parseInt(msg.getTran_channel());
                if (channelId != 0) {
                    // The int autoboxes to an Integer key, so tran_channel "17" finds the channel
                    // cached under id 17.
                    Element element = channelCache.get(channelId);
                    channel = element == null ? null : (Channel) element.getObjectValue();
                    if (channel == null) {
                        String seq = msg.getTran_seq();
                        element = channelCache.get(seq);
                        channel = element == null ? null : (Channel) element.getObjectValue();
                    }
                }
            }

            if (channel == null) {
                // A message with no routed channel falls back to the context's own connection.
                channel = context.getChannel();

                if (channel == null || !channel.isConnected()) {
                    logger.warn("channel is null or disconnect");

                    if (this.master) {
                        if (context.isRetry()) {
                            // Tries up to getRetryCnt() times, or until connected when it is 0,
                            // and sleeps retryGapSec after each failure.
                            channel = reconnectProcess(channel);

                            if (channel == null || !channel.isConnected()) {
                                // A retry count of 0 makes reconnectProcess return only once
                                // connected, so this drop applies to positive and negative counts.
                                // With -1 no attempt is made, and the message is dropped, not
                                // requeued.
                                if (context.getRetryCnt() != 0) {
                                    logger.debug("retry Count Over, Discard Message : " + msg);
                                    continue;
                                }
                            }
                            // The reopened channel is cached under its id so that later messages
                            // routed to it are found.
                            channelCache.put(new Element(channel.getId(), channel));

                        } else {
                            //Retry 없는 경우
                            if (!manager.connect()) {
                                // Connection failed: the message is requeued or discarded, and the
                                // worker pauses retryGapSec before taking the next one.
                                messageOffer(msg);
                                continue;
                            } else {
                                channel = context.getChannel();
                            }
                        }

                    } else {
                        // A non-master worker never connects; it keeps requeuing and pausing until
                        // the context's channel is usable again.
                        messageOffer(msg);
                        continue;
                    }
                }
                logger.debug("[C.Is Connect      ] " + channel.isConnected());
                // Also reached after a reconnect or a no-retry connect, so the channel state is
                // checked again before writing.
                if (!channel.isConnected()) {
                    messageOffer(msg);
                    continue;
                } else if(!channel.isWritable()) {
                    messageOffer(msg);
                    continue;
                } else {
                    if (channel.isConnected()) {
                        final MCIMessage msg1 = msg;
                        // awaitUninterruptibly blocks the worker until the write finishes, so
                        // messages leave one at a time. The listener is added to an already
                        // completed future, so Netty runs it at once on this thread.
                        channel.write(msg).awaitUninterruptibly().addListener(new ChannelFutureListener() {
                            public void operationComplete(ChannelFuture future) throws Exception {
                                // A failed write is not logged as sent; the message goes back to the queue.
                                if (!future.isSuccess()) {
                                    // The message goes back at the tail, so it is sent after any
                                    // messages queued in the meantime.
                                    messageOffer(msg1);
                                    return;
                                }
                                logger.debug("송신 완료 : {}", msg1.toSimpleString());

                                if (loggingQueue != null) {
                                    // Records the send with operation W, type TCP, direction O and
                                    // status S.
                                    OnlineLogMessage logMsg = new OnlineLogMessage();
                                    logMsg.setAdaptorName(msg1.getTran_dest());
                                    logMsg.setTranCode(msg1.getTran_code());
                                    logMsg.setTranSeq(msg1.getTran_seq());
                                    logMsg.setCommOp("W");
                                    logMsg.setCommType("TCP");
                                    logMsg.setInoutFlag("O");
                                    // Timestamp taken when the write completes, to the
                                    // millisecond.
                                    logMsg.setLogTime(DateUtil.getTodayString("yyyyMMddHHmmssSSS"));
                                    logMsg.setTranData(msg1.getData());
                                    logMsg.setErrmsg("정상");
                                    logMsg.setStatus("S");
                                    loggingQueue.offer(logMsg);
                                }
                            }
                        });
                        continue;
                    }
                }
            } else {
                // A routed channel is written on directly.
                logger.debug("Sync Message : " + msg.getTran_code() + " , " + msg.getTran_seq() + " , channel : " + channel);
                // If the routed channel has disconnected, the message is neither written nor
                // requeued, and no pause follows.
                if (channel.isConnected()) {
                    final MCIMessage msg1 = msg;
                    channel.write(msg).awaitUninterruptibly().addListener(new ChannelFutureListener() {
                        public void operationComplete(ChannelFuture future) throws Exception {
                            // A failed write is not logged as sent; the message goes back to the queue.
                            if (!future.isSuccess()) {
                                messageOffer(msg1);
                                return;
                            }
                            logger.debug("송신 완료 : {}", msg1.toSimpleString());
                            if (loggingQueue != null) {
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
                }
            }
        }
    }

    /**
     * Shared by the failure paths; the pause after each one keeps a dead connection from turning
     * the loop into a busy spin.
     */
    private void messageOffer(Object msg) {
        if(!messageDiscard) {
            blockingQueue.offer(msg);
        }

        sleepTime();
    }

    /**
     * Returns the passed-in channel unchanged when every attempt fails. A retry count of 0 tries
     * until connected; with a count below 0, no attempt is made.
     */
    private Channel reconnectProcess(Channel channel) {
        // With a retry count of 3, connect is tried at retryCnt 3, 2 and 1, with a pause after
        // each failure. With 0, the second test keeps the loop going until connect succeeds.
        for (int retryCnt = context.getRetryCnt(); retryCnt > 0 || context.getRetryCnt() == 0; retryCnt--) {
            if (manager.connect()) {
                // The manager's connect leaves the new channel in the context, and it is read back
                // from there.
                channel = context.getChannel();
                break;
            } else {
                sleepTime();
            }
        }
        return channel;
    }

    /**
     * An interrupt during the pause is printed and swallowed, so the caller carries on.
     */
    private void sleepTime() {
        try {
            // retryGapSec is in seconds: a value of 2 gives a 2000 ms sleep.
            Thread.sleep(context.getRetryGapSec() * 1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Ends the worker's loop and closes only the context's channel, and only if it is connected.
     * Channels held only in channelCache are left open.
     */
    @Override
    public void shutdown() {
        // Set before closing so the loop sees it. A worker blocked in take still waits for one
        // more message, which it then puts back.
        shutdown = true;
        Channel channel = manager.getContext().getChannel();
        if (channel != null && channel.isConnected()) {
            channel.close();
        }
        // Released only after the context channel is closed.
        manager.release();
    }

}
