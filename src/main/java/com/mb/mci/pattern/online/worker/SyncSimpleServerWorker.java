/*
 * Writes server-side messages back to cached client channels. On a master worker, run first binds
 * the listening port. It then takes each MCIMessage from the outbound queue and writes it to the
 * channel cached under its tran_channel text or, failing that, its tran_seq. A message with no
 * cached channel is logged and dropped, and nothing is ever requeued. An error while handling one
 * message is logged and the loop moves on; only an interrupt ends it.
 */
package com.mb.mci.pattern.online.worker;

import com.mb.mci.common.message.MCIMessage;
import com.mb.mci.pattern.online.context.ServerContext;
import com.mb.mci.pattern.online.manager.ServerManager;

import java.util.concurrent.BlockingQueue;

import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;

import org.jboss.netty.channel.Channel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SyncSimpleServerWorker implements ServerWorker {
    private static Logger    logger       = LoggerFactory.getLogger(SyncSimpleServerWorker.class);

    ServerManager            manager;
    ServerContext            context;
    private BlockingQueue<Object> blockingQueue;

    /**
     * Must be set before run for this worker to bind the port.
     */
    boolean                  master       = false;
    Ehcache channelCache;

    public void setChannelCache(Ehcache channelCache) {
        this.channelCache = channelCache;
    }

    public SyncSimpleServerWorker() {
    }

    @Override
    public void setManager(ServerManager manager) {
        this.manager = manager;
        // run reads this context at once, so setManager must be called first.
        this.context = manager.getContext();
    }

    @Override
    public void run() {
        if (this.master) {
            logger.debug("[S.Worker Bind     ] {}", context.getBindPort());
            manager.bind();
        }
        logger.debug("[S.Worker Run      ] {} , Master : {}", context.getName(), master);

        blockingQueue = context.getOutBoundQueue();
        MCIMessage msg = null;
        // shutdown sets no flag, so this loop runs until its thread is interrupted.
        while (true) {
            try {
                msg = (MCIMessage) blockingQueue.take();
                logger.info("[C.Message Taked   ] " + msg.toString());

                Channel channel = null;
                if (msg.getTran_channel() != null) {
                    // Non-numeric text throws NumberFormatException, which is caught below, so the
                    // message is dropped and the loop continues.
                    int channelId = Integer.parseInt(msg.getTran_channel());
                    if (channelId != 0) {
                        // The route handler caches the channel under the tran_channel text. A key
                        // missing from the cache leaves channel null.
                        Element element = channelCache.get(msg.getTran_channel());
                        channel = element == null ? null : (Channel) element.getObjectValue();
                        if (channel == null) {
                            String seq = msg.getTran_seq();
                            element = channelCache.get(seq);
                            channel = element == null ? null : (Channel) element.getObjectValue();
                        }
                    }
                }

                if (channel != null) {
                    logger.debug("Sync Message : {} , {} , channel : {}", new Object[] { msg.getTran_code(), msg.getTran_seq(),
                            channel });
                    if (channel.isConnected()) {
                        // Waits for the write, but its outcome is not checked; if the channel has
                        // disconnected, the message is dropped without a log entry.
                        channel.write(msg).awaitUninterruptibly();
                    }
                } else {
                    logger.debug("Not Found Channel , Discard Msg : {}", msg.toString());
                }
            } catch (InterruptedException e1) {
                // An interrupted worker ends, so its thread can be stopped.
                return;
            } catch (Exception e1) {
                // The message being handled is lost, and the loop takes the next one.
                logger.error("Exception ", e1);
            }
        }
    }

    @Override
    public void shutdown() {
        // Only delegates to the manager; the loop in run is not stopped here.
        manager.shutdown();
    }

    @Override
    public void setMaster(boolean master) {
        this.master = master;
    }

}
