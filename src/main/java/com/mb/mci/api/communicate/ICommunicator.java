/*
 * Sends one message to a server over a new Netty client connection and blocks until a single reply
 * arrives or a timeout passes. Each request call builds its own pipeline from an ordered handler
 * map whose last handler is an ICommunicatorHandler holding a queue. The calling thread writes the
 * message and then polls that queue. The connection is opened through DefaultClientManager with a
 * ClientContext that carries the address and timeout. After the reply, a timeout or any failure,
 * the channel is closed and the manager released. The first request form reads ip, port and the
 * frame decoder from fields, which the two-argument constructor sets.
 */
package com.mb.mci.api.communicate;

import com.mb.mci.common.codec.MCIMessageDecoder;
import com.mb.mci.common.codec.MCIMessageEncoder;
import com.mb.mci.common.codec.factory.LengthFieldBasedFrameDecoderFactory;
import com.mb.mci.common.exception.ConnectionFailException;
import com.mb.mci.common.exception.DisconnectionException;
import com.mb.mci.common.exception.TimeOutException;
import com.mb.mci.common.message.MCIMessage;
import com.mb.mci.pattern.online.context.ClientContext;
import com.mb.mci.pattern.online.manager.DefaultClientManager;
import com.mb.mci.pattern.online.pipeline.factory.StandardChannelPipelineFactory;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFutureListener;

/**
  * @Description : 클라이언트에서 서버쪽으로 메시지를 request하고, Response받는 부분에 대한 api
  * @Comment : Client Pattern에서 개발언어가 java 이고 전문 encode, decode까지 고려하지 않아도 될때 유용하게 사용할 수 있는 소스
*/
public class ICommunicator {

	private final Log log = LogFactory.getLog(ICommunicator.class);

	/**
	 * Every request made through this instance puts this same decoder object first in its
	 * pipeline; only the two-argument constructor configures it.
	 */
	LengthFieldBasedFrameDecoderFactory lengthDecoder = new LengthFieldBasedFrameDecoderFactory();

	/**
	 * Read once in the two-argument constructor, so changing it after construction does not
	 * reconfigure the decoder.
	 */
	int maxFrameLength = 8192;
	
	String ip;
	int port;
	
	/**
	  * @Method Name : ICommunicator
	  * @Description : 전문 Stream이 ASCII일때의 생성자
	  * @param ip targetIp
	  * @param port targetPort
	*/
	public ICommunicator(String ip, int port) {
		
		// Default setting
		lengthDecoder.setMaxFrameLength(maxFrameLength);
		// The length field is 8 bytes starting at byte 20. The -28 adjustment equals minus those
		// 28 bytes (20 + 8), and no bytes are stripped, so the decoded frame keeps its header.
		lengthDecoder.setLengthFieldOffset(20);
		lengthDecoder.setLengthFieldLength(8);
		lengthDecoder.setLengthAdjustment(-28);
		lengthDecoder.setInitialBytesToStrip(0);
		lengthDecoder.setCharacterLength(true);
		
		this.ip = ip;
		this.port = port;
	}
	
	/**
	  * @Method Name : ICommunicator
	  * @Description : default Constructor
	*/
	public ICommunicator() {
		
	}
	
	/**
	 * The timeout is in milliseconds and bounds the wait for the reply. Divided by 1000 with
	 * truncation, it also becomes the context's seconds value, so 2500 gives 2 and anything under
	 * 1000 gives 0. Returns the first message the handler queues, or throws
	 * ConnectionFailException, DisconnectionException or TimeOutException, each logged before
	 * being rethrown.
	 */
	public MCIMessage request(MCIMessage msg, long timout) throws Exception {

		BlockingQueue<MCIMessage> queue = new LinkedBlockingQueue<MCIMessage>();
		
		ClientContext context = new ClientContext();
		context.setIp(ip);
		context.setPort(port);
		context.setTimeOutSec((int)(timout / 1000L));
		
		StandardChannelPipelineFactory pipelineFactory = new StandardChannelPipelineFactory();
		// LinkedHashMap keeps insertion order, so the frame decoder is entered first and the
		// queue-filling handler last.
		Map handlerMap = new LinkedHashMap();
		
		handlerMap.put("FRONT DECODER", lengthDecoder);
		handlerMap.put("MCI STRING DECODER", new MCIMessageDecoder());
		handlerMap.put("MCI STRING ENCODER", new MCIMessageEncoder());
		// The handler receives the same queue this thread polls below, which is how the reply
		// reaches the caller.
		handlerMap.put("Communicate Handler", new ICommunicatorHandler(queue));
		
		
		pipelineFactory.setHandlerMap(handlerMap);

		DefaultClientManager manager = new DefaultClientManager(context);
		manager.setChannelPipelineFactory(pipelineFactory);

		MCIMessage retMsg = null;
		Channel channel = null;

		try {

			if (!manager.connect()) {
				throw new ConnectionFailException(ip+":"+port+" Connect Fail");
			}

			// The channel is read from the context only after connect succeeds, so a null or
			// unconnected channel here is treated as a disconnection.
			channel = context.getChannel();
			if (channel == null || !channel.isConnected()) {
				log.debug("Indigo Channel Disconnected");

				throw new DisconnectionException(ip+":"+port+" Disconnected Fail");
			}

			channel.write(msg);
			log.debug("Wait..... Response");
			// poll returns null when no reply arrives within the timeout; for example, timout 3000
			// waits at most three seconds.
			retMsg = queue.poll(timout, TimeUnit.MILLISECONDS);
			if (retMsg == null) {
				throw new TimeOutException(ip+":"+port+" Response TimeOut Fail");
			}

		} catch (Exception e) {

			log.error(e);

			throw e;
		} finally {

			// Runs on success and on every exception, so each call closes its channel. The channel
			// is still null if connect failed.
			if (channel != null) {
				channel.close();
			}

			manager.release();

		}

		return retMsg;

	}
	
	/**
	 * Same flow, but with a caller-supplied context, handlers and write listener. The caller's map
	 * is copied and a SyncHandler bound to this call's queue is appended after its entries. The
	 * listener is attached to the write future, and the context's timeout seconds are overwritten
	 * with timout / 1000.
	 */
	public MCIMessage request(MCIMessage msg, long timout, ClientContext context, Map handlerMap, ChannelFutureListener listener) throws Exception {

		BlockingQueue<MCIMessage> queue = new LinkedBlockingQueue<MCIMessage>();
		
		context.setTimeOutSec((int)(timout / 1000L));
		
		StandardChannelPipelineFactory pipelineFactory = new StandardChannelPipelineFactory();
		
		// Copying leaves the caller's map unchanged, so the same map can be passed on every call
		// without collecting sync handlers.
		LinkedHashMap requestMap = new LinkedHashMap(handlerMap);
		requestMap.put("SyncHandler", new ICommunicatorHandler(queue));
		pipelineFactory.setHandlerMap(requestMap);

		DefaultClientManager manager = new DefaultClientManager(context);
		manager.setChannelPipelineFactory(pipelineFactory);

		MCIMessage retMsg = null;
		Channel channel = null;

		try {

			if (!manager.connect()) {
				throw new ConnectionFailException(context.getIp()+":"+context.getPort()+" Connect Fail");
			}

			channel = context.getChannel();
			if (channel == null || !channel.isConnected()) {
				log.debug("Indigo Channel Disconnected");
				
				throw new DisconnectionException(context.getIp()+":"+context.getPort()+" Disconnected Exception");
			}

			// The listener fires when the write completes, separately from the reply wait below.
			channel.write(msg).addListener(listener);
			log.debug("Wait..... Response");
			retMsg = queue.poll(timout, TimeUnit.MILLISECONDS);
			if (retMsg == null) {

				throw new TimeOutException(context.getIp()+":"+context.getPort()+" Response TimeOut Fail");
			}

		} catch (Exception e) {

			log.error(e);
			
			throw e;
		} finally {

			if (channel != null) {
				channel.close();
			}

			manager.release();

		}

		return retMsg;

	} 
}
