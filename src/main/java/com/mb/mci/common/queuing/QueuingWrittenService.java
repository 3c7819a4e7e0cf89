package com.mb.mci.common.queuing;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Drains a queue filled by workers and services (the logging queue) into a Queuing, such as
 * DBLogWriter.
 */
public class QueuingWrittenService {
	private static Logger logger = LoggerFactory.getLogger(QueuingWrittenService.class);

	protected ExecutorService executorService;
	protected int serviceCount = 1;

	BlockingQueue<?> queue;
	Queuing queuing;

	public void setQueue(BlockingQueue<?> queue) {
		this.queue = queue;
	}

	public void setQueuing(Queuing queuing) {
		this.queuing = queuing;
	}

	public void setServiceCount(int serviceCount) {
		this.serviceCount = serviceCount;
	}

	public void start() {
		executorService = Executors.newFixedThreadPool(serviceCount);

		for (int i = 0; i < serviceCount; i++) {
			executorService.execute(new Runnable() {
				public void run() {
					while (!Thread.currentThread().isInterrupted()) {
						try {
							queuing.write(queue.take());
						} catch (InterruptedException e) {
							return;
						} catch (Exception e) {
							logger.error("QueuingWrittenService Exception : ", e);
						}
					}
				}
			});
			logger.info("QueuingWrittenService {} ready", (i + 1));
		}
	}

	/**
	 * Interrupts the workers, so those waiting in take() end too.
	 */
	public void stop() {
		executorService.shutdownNow();
	}
}
