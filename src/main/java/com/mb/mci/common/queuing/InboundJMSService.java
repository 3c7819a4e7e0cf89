/*
 * Runs a pool of worker threads that drain a shared inbound queue of MCIMessages. For each
 * message, a worker first queues a log record, then forwards the message over JMS. The target is a
 * redirection agent named in a form from the converter loader or, when no loader is set, the
 * message's own source. All setters must be called before start(), and stop() ends the workers by
 * interrupting them.
 */
package com.mb.mci.common.queuing;

import com.mb.mci.common.jms.MessageSendTemplate;
import com.mb.mci.common.jms.converter.MessageFormBoxConverterLoader;
import com.mb.mci.common.message.MCIMessage;
import com.mb.mci.common.message.OnlineLogMessage;
import com.mb.mci.common.transducer.form.MessageForm;
import com.mb.mci.common.util.DateUtil;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jms.core.JmsTemplate;

public class InboundJMSService {
	private static Logger logger = LoggerFactory.getLogger(InboundJMSService.class);

	protected ExecutorService executorService;
	/**
	 * Both the pool size and the number of looping tasks start() submits, so each task holds one
	 * pool thread until it ends.
	 */
	protected int serviceCount = 1;
	protected JmsTemplate jmsTemplate;
	/**
	 * Copied into every log record; stays empty unless set.
	 */
	String adaptorName="";

	public void setAdaptorName(String adaptorName){
		this.adaptorName=adaptorName;
	}

	MessageFormBoxConverterLoader messageFormBoxConverterLoader;

	BlockingQueue<MCIMessage> inboundQueue;
	/**
	 * Static, so stop() on any instance ends the worker loops of every instance; start() sets it again.
	 */
	static volatile boolean run = true;

	BlockingQueue<OnlineLogMessage> loggingQueue;
	
	public void setLoggingQueue(BlockingQueue<OnlineLogMessage> loggingQueue) {
		this.loggingQueue = loggingQueue;
	}

	public void setMessageFormBoxConverterLoader(MessageFormBoxConverterLoader messageFormBoxConverterLoader) {
		this.messageFormBoxConverterLoader = messageFormBoxConverterLoader;
	}

	public void setJmsTemplate(JmsTemplate jmsTemplate) {
		this.jmsTemplate = jmsTemplate;
	}

	public void setInboundQueue(BlockingQueue<MCIMessage> inboundQueue) {
		this.inboundQueue = inboundQueue;
	}

	public void setServiceCount(int serviceCount) {
		this.serviceCount = serviceCount;
	}

	public void start() {
		run = true;
		executorService = Executors.newFixedThreadPool(serviceCount);

		for (int i = 0; i < serviceCount; i++) {
			executorService.execute(new Runnable() {
				public void run() {
					// The flag is checked between messages; a worker waiting in take() ends when
					// stop() interrupts it.
					while (run) {
						try {
							// Blocks until a message arrives; an interrupt here is caught below
							// and ends the worker.
							MCIMessage msg = inboundQueue.take();
							OnlineLogMessage logMsg = new OnlineLogMessage();
							logMsg.setAdaptorName(adaptorName);
							logMsg.setTranCode(msg.getTran_code());
							logMsg.setTranSeq(msg.getTran_seq());
							// The record marks a successful TCP receive of inbound data (operation
							// R, direction I, status S), stamped to the millisecond.
							logMsg.setCommOp("R");
							logMsg.setCommType("TCP");
							logMsg.setInoutFlag("I");
							logMsg.setLogTime(DateUtil.getTodayString("yyyyMMddHHmmssSSS"));
							logMsg.setTranData(msg.getData());
							logMsg.setErrmsg("정상");
							logMsg.setStatus("S");
							// offer does not block: if the logging queue is bounded and full, the
							// record is discarded and the message is still forwarded.
							loggingQueue.offer(logMsg);
							
							
                            
							// The loader decides the routing. With a loader, the target comes from
							// form configuration; without one, the message goes back to
							// tran_source.
							if (messageFormBoxConverterLoader != null) {
								logger.info("redirection TranCode : {}",
										"O" + msg.getTran_code());
								// Forms are keyed by the letter O prefixed to the transaction
								// code, so code 1001 looks up O1001.
								MessageForm form = messageFormBoxConverterLoader
										.getMessageFormBox().get(
												"O" + msg.getTran_code());
								String agentName = form.getInfomation()
										.getRedirectionAgentName();
								MessageSendTemplate.sendMessageObj(jmsTemplate,
										msg, agentName);
							} else {
								MessageSendTemplate.sendMessageObj(jmsTemplate,
										msg, msg.getTran_source());
							}
						} catch (InterruptedException e) {
							return;
						} catch (Exception e) {
							logger.error("InboundJMSService Exception : ", e);
						}
					}
				}
			});
			logger.info("InboundJMSService {} ready", (i + 1));
		}

	}

	/**
	 * Needs start() to have run first, since it uses the pool that start() creates.
	 */
	public void stop() {
		run = false;
		if (!executorService.isShutdown()) {
			// shutdownNow() interrupts, so workers blocked in take() are released too.
			executorService.shutdownNow();
		}
	}

}
