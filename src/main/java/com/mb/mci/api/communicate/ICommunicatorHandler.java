package com.mb.mci.api.communicate;

import com.mb.mci.common.message.MCIMessage;

import java.util.concurrent.BlockingQueue;

import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Last handler of an ICommunicator request pipeline: hands each received MCIMessage to the queue
 * the request waits on.
 */
public class ICommunicatorHandler extends SimpleChannelHandler {
	private static Logger logger = LoggerFactory.getLogger(ICommunicatorHandler.class);

	BlockingQueue<MCIMessage> queue;

	public ICommunicatorHandler(BlockingQueue<MCIMessage> queue) {
		this.queue = queue;
	}

	@Override
	public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) throws Exception {
		if (e.getMessage() instanceof MCIMessage) {
			logger.debug("[I.Msg Received    ] {}", e.getMessage());
			queue.offer((MCIMessage) e.getMessage());
		}
		super.messageReceived(ctx, e);
	}

	@Override
	public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) throws Exception {
		// The request gives up on its own timeout, so the cause is only logged.
		logger.error("[I.exceptionCaught ] ", e.getCause());
	}
}
