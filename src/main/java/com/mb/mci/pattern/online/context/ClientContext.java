/*
 * Mutable settings for one client connection: address, timeout and retry settings, and a sequence
 * number, plus the outbound queue and channel it is wired to. It does no work itself. Fields are
 * set and read through accessors, and toString prints all of them.
 */
package com.mb.mci.pattern.online.context;

import java.util.concurrent.BlockingQueue;

import org.jboss.netty.channel.Channel;

/**
 * Holds one client's settings and, once connected, its channel. The queue and channel are stored
 * by reference, so every worker sharing this context sees the same ones.
 */
public class ClientContext {

	private String name;
	private String desc;
	private String ip;
	private int port;
	private int timeOutSec;
	private boolean retry;
	private int retryCnt;
	private int retryGapSec;
	/**
	 * Package-visible, like outBoundQueue and channel, so classes in this package can read and set
	 * it without the accessors.
	 */
	int seq;

	BlockingQueue<Object> outBoundQueue;
	/**
	 * Null until a channel is set, and toString then prints it as null.
	 */
	Channel channel;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public int getTimeOutSec() {
		return timeOutSec;
	}

	public void setTimeOutSec(int timeOutSec) {
		this.timeOutSec = timeOutSec;
	}

	public boolean isRetry() {
		return retry;
	}

	public void setRetry(boolean retry) {
		this.retry = retry;
	}

	public int getRetryCnt() {
		return retryCnt;
	}

	public void setRetryCnt(int retryCnt) {
		this.retryCnt = retryCnt;
	}

	public int getRetryGapSec() {
		return retryGapSec;
	}

	public void setRetryGapSec(int retryGapSec) {
		this.retryGapSec = retryGapSec;
	}

	public int getSeq() {
		return seq;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	public BlockingQueue<Object> getOutBoundQueue() {
		return outBoundQueue;
	}

	public void setOutBoundQueue(BlockingQueue<Object> outBoundQueue) {
		this.outBoundQueue = outBoundQueue;
	}

	public Channel getChannel() {
		return channel;
	}

	public void setChannel(Channel channel) {
		this.channel = channel;
	}

	@Override
	public String toString() {
		// Includes the queue and channel, so their own toString is called; for the standard queue
		// classes that lists every queued element, so the text grows with the queue.
		return new StringBuilder().append("ClientContext [name=").append(name).append(", desc=").append(desc).append(", ip=").append(ip).append(", port=").append(port).append(", timeOutSec=").append(timeOutSec).append(", retry=").append(retry).append(", retryCnt=").append(retryCnt).append(", retryGapSec=").append(retryGapSec).append(", seq=").append(seq).append(", outBoundQueue=").append(outBoundQueue).append(", channel=").append(channel).append("]").toString();
	}

}
