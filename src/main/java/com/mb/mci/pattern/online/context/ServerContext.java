/*
 * Holds one server endpoint's settings: name, description, bind port, a set of banned IP strings,
 * a sequence number and an outbound queue. XmlContextLoader.serverLoad fills the name,
 * description, bind port and queue. The other fields stay null or 0 unless their setters are
 * called. equals is not overridden, so a Set treats each instance as distinct.
 */
package com.mb.mci.pattern.online.context;

import java.util.Set;
import java.util.concurrent.BlockingQueue;

public class ServerContext {

	private String name;
	private String desc;
	private int bindPort;
	private Set<String> banIpSet;
	int seq;

	/**
	 * The queue is shared, not copied: XmlContextLoader can give the same "default" queue to
	 * several contexts.
	 */
	BlockingQueue<Object> outBoundQueue;

	public int getSeq() {
		return seq;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getDesc() {
		return this.desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public int getBindPort() {
		return bindPort;
	}

	public void setBindPort(int bindPort) {
		this.bindPort = bindPort;
	}

	public Set<String> getBanIpSet() {
		return banIpSet;
	}

	public void setBanIpSet(Set<String> banIpSet) {
		this.banIpSet = banIpSet;
	}

	public BlockingQueue<Object> getOutBoundQueue() {
		return outBoundQueue;
	}

	public void setOutBoundQueue(BlockingQueue<Object> outBoundQueue) {
		this.outBoundQueue = outBoundQueue;
	}

	@Override
	public String toString() {
		// Appends the queue object itself, so with standard queue classes the output lists the
		// elements currently queued.
		return new StringBuilder().append("ServerContext [name=").append(name).append(", desc=").append(desc).append(", bindPort=").append(bindPort).append(", banIpSet=").append(banIpSet).append(", seq=").append(seq).append(", outBoundQueue=").append(outBoundQueue).append("]").toString();
	}

	
	
}
