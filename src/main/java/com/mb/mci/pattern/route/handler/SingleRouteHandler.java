/*
 * Netty 3 channel handler that forwards each incoming MCIMessage through a Messenger and answers
 * on the same channel. In mode A it sends the message and at once writes it back as an
 * acknowledgement. In mode S it records the sending channel in syncCache under the message's tran
 * channel ID and writes nothing on success. An exception inside the try becomes a failure reply,
 * and a NumberFormatException reaching exceptionCaught gets a fixed text reply and closes the
 * connection.
 */
package com.mb.mci.pattern.route.handler;

import com.mb.mci.common.message.MCIMessage;
import com.mb.mci.common.messenger.Messenger;

import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SingleRouteHandler extends SimpleChannelHandler {
	private static Logger logger = LoggerFactory
			.getLogger(SingleRouteHandler.class);
	Messenger messenger;
	// channels waiting for a synchronous response, keyed by channel id
	Ehcache syncCache;

	public void setSyncCache(Ehcache syncCache) {
		this.syncCache = syncCache;
	}

	// binds the key to the channel unless another open channel already holds it
	private boolean registerSyncChannel(Object key, Channel channel) {
		// There are three outcomes: a free key is claimed; a key this same channel already holds
		// is overwritten with a fresh element; a key held by a closed channel or a non-channel
		// value is taken over by replace, which succeeds only while the entry still equals
		// existing, so a concurrent change makes it return false.
		Element element = new Element(key, channel);
		Element existing = syncCache.putIfAbsent(element);
		if (existing == null) {
			return true;
		}
		Object owner = existing.getObjectValue();
		if (owner == channel) {
			syncCache.put(element);
			return true;
		}
		// An open rival channel keeps the key, and the caller turns false into a failure reply.
		if (owner instanceof Channel && ((Channel) owner).isOpen()) {
			return false;
		}
		return syncCache.replace(existing, element);
	}

	// reply sent when a message cannot be parsed
	ChannelBuffer formatErrorMessage = ChannelBuffers
			.wrappedBuffer("Incorrect MCI Message Format".getBytes());

	public void setMessenger(Messenger messenger) {
		this.messenger = messenger;
	}

	@Override
	public void channelConnected(ChannelHandlerContext ctx, ChannelStateEvent e)
			throws Exception {
		if (logger.isDebugEnabled()) {
			logger.debug("[R.ChannelConnected] " + e.getChannel());
		}
		super.channelConnected(ctx, e);
	}

	@Override
	public void channelClosed(ChannelHandlerContext ctx, ChannelStateEvent e)
			throws Exception {
		if (logger.isDebugEnabled()) {
			logger.debug("[R.Channel Closed  ] " + e.getChannel());
		}
		super.channelClosed(ctx, e);
	}

	@Override
	public void messageReceived(ChannelHandlerContext ctx, final MessageEvent e)
	throws Exception {
		final MCIMessage msg = (MCIMessage) e.getMessage();
		// logging
		if (logger.isDebugEnabled()) {
			logger.debug("[R.Msg Received    ] " + msg);
			logger.debug("[R.Msg Channel     ] " + e.getChannel());
		} else {
			logger.debug("[R.Msg Received    ] " + msg.toSimpleString());
		}
		try {
			// A null mode throws NullPointerException here, which the catch below turns into a
			// 0001 reply; modes other than A and S fall through with no reply.
			if(msg.getTran_mode().equals("A")){
				messenger.transport(msg);

				//Clear Message Information
				msg.setTran_resp("0000");
				msg.setTran_resp_msg("Transport Success");
				msg.setData(null);
				
				//write Out
				e.getChannel().write(msg);	
				
			}else if(msg.getTran_mode().equals("S")){
				if(msg.getTran_channel() == null || msg.getTran_channel().equals("")){
					// The default key is the Netty channel id as text, so id 42 gives "42".
					final String channelId = String.valueOf(e.getChannel().getId());
					msg.setTran_channel(channelId);
				}
				logger.info("Sync Channel ID {}",msg.getTran_channel());
				if (!registerSyncChannel(msg.getTran_channel(), e.getChannel())) {
					throw new IllegalStateException("Sync channel ID already in use : " + msg.getTran_channel());
				}
				messenger.transport(msg);			
			}
		} catch (Exception ex) {
			//Exception message info logging
			logger.error("ex.getMessage() : ",ex);

			// Reuses the incoming message as the failure reply, clearing its data and putting the
			// exception text in the response message.
			msg.setTran_resp("0001");
			msg.setTran_resp_msg("transport Fail ,"+ex.getMessage());
			msg.setData(null);
			
			e.getChannel().write(msg);
		}
		super.messageReceived(ctx, e);
	}

	@Override
	public void exceptionCaught(final ChannelHandlerContext ctx,
			final ExceptionEvent e) throws Exception {
		if (logger.isDebugEnabled()) {
			logger.error("[R.exceptionCaught ] ", e.getCause());
		}
		if (e.getCause() instanceof NumberFormatException) {
			e.getChannel().write(formatErrorMessage);
			e.getChannel().close();
		}
		super.exceptionCaught(ctx, e);
	}
}
