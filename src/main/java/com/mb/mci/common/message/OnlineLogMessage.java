/*
 * Serializable holder of nine String log fields and a byte[] payload, each with a plain getter and
 * setter. It implements IndigoMQObjectMessageBrowsable by returning its toString form, which lists
 * every String field in declaration order and shows the payload only as its length.
 */
package com.mb.mci.common.message;

import com.indigo.indigomq.broker.jmx.IndigoMQObjectMessageBrowsable;

import java.io.Serializable;

public class OnlineLogMessage implements Serializable,IndigoMQObjectMessageBrowsable {
	
	private static final long serialVersionUID = -1857751296639176401L;

	private String adaptorName;
	
	private String logTime;
	
	private String tranCode;
	
	private String commType;
	
	private String commOp;
	
	private String inoutFlag;
	
	private String tranSeq;
	
	private String status;
	
	private String errmsg;
	
	/**
	 * The payload array is stored and returned by reference, so a caller who modifies it after
	 * setTranData changes this message too.
	 */
	private byte[] tranData;

	public String getAdaptorName() {
		return adaptorName;
	}

	public void setAdaptorName(String adaptorName) {
		this.adaptorName = adaptorName;
	}

	public String getLogTime() {
		return logTime;
	}

	public void setLogTime(String logTime) {
		this.logTime = logTime;
	}

	public String getTranCode() {
		return tranCode;
	}

	public void setTranCode(String tranCode) {
		this.tranCode = tranCode;
	}

	public String getCommType() {
		return commType;
	}

	public void setCommType(String commType) {
		this.commType = commType;
	}

	public String getCommOp() {
		return commOp;
	}

	public void setCommOp(String commOp) {
		this.commOp = commOp;
	}

	public String getInoutFlag() {
		return inoutFlag;
	}

	public void setInoutFlag(String inoutFlag) {
		this.inoutFlag = inoutFlag;
	}

	public String getTranSeq() {
		return tranSeq;
	}

	public void setTranSeq(String tranSeq) {
		this.tranSeq = tranSeq;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getErrmsg() {
		return errmsg;
	}

	public void setErrmsg(String errmsg) {
		this.errmsg = errmsg;
	}

	public byte[] getTranData() {
		return tranData;
	}

	public void setTranData(byte[] tranData) {
		this.tranData = tranData;
	}
	
	@Override
	public String toString(){
		// The last slot prints the array length, or the String "0" when tranData is null, so null
		// and empty payloads both show as "0 bytes". A 64-byte payload ends with "64 bytes]", and
		// null String fields print as "null".
		return String.format("[%s, %s, %s, %s, %s, %s, %s, %s, %s, %s bytes]",
				this.adaptorName,
				this.logTime,
				this.tranCode,
				this.commType,
				this.commOp,
				this.inoutFlag,
				this.tranSeq,
				this.status,
				this.errmsg,
				this.tranData!=null?this.tranData.length:"0"
				);
	}

	@Override
	public String toBrowseString() {
		return toString();
	}
}
