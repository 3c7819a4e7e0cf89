/*
 * Serializable, cloneable message with twelve String header fields and a byte[] body; the
 * listeners in this package take it from JMS ObjectMessage payloads and queue it. The body can be
 * set raw through setData, or as any Serializable object through setDataObj, which Java-serializes
 * it; getDataObj reverses that. toString and toBrowseString print every header but only the body
 * length, and toSimpleString prints four headers. copiedMsg and clone both return a copy that
 * shares the header Strings but owns a separate copy of the body array.
 */
package com.mb.mci.common.message;

import com.indigo.indigomq.broker.jmx.IndigoMQObjectMessageBrowsable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class MCIMessage implements Serializable, Cloneable, IndigoMQObjectMessageBrowsable {
	
	/**
	 * Fixed serialization id. Changing it breaks deserialization of instances serialized with the
	 * current value.
	 */
	private static final long serialVersionUID = 6397105647931486329L;

	/**
	 * Header fields have package access, so classes in this package can read and write them
	 * without the accessors; copiedMsg and clone assign them directly.
	 */
	String tran_code;		//거래코드
	String tran_len;		//거래전문길이
	String tran_seq;		//거래 일련번호
	String tran_date;		//거래일자시간
	String time_out;		//tcp타임아웃
	String tran_mode;		//요청응답여부
	String tran_channel; 	//채널
	String tran_source;		//송신지
	String tran_dest;		//목적지
	String tran_level;		//전문처리레벨
	String tran_resp;		//응답코드
	String tran_resp_msg;	//응답전문
	/**
	 * setData and getData store and return this array by reference; only copiedMsg and clone
	 * duplicate it.
	 */
	byte[] data;			//고정길이 헤더를 제외한 전문 BODY
	
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("MCIMessage [");
		sb.append("tran_code=").append(tran_code).append(", ")
			.append("tran_len=").append(tran_len).append(", ")
			.append("tran_seq=").append(tran_seq).append(", ")
			.append("tran_date=").append(tran_date).append(", ")
			.append("time_out=").append(time_out).append(", ")
			.append("tran_mode=").append(tran_mode).append(", ")
			.append("tran_channel=").append(tran_channel).append(", ")
			.append("tran_source=").append(tran_source).append(", ")
			.append("tran_dest=").append(tran_dest).append(", ")
			.append("tran_level=").append(tran_level).append(", ")
			.append("tran_resp=").append(tran_resp).append(", ")
			.append("tran_resp_msg=").append(tran_resp_msg).append(", ");
		// Only the body length is printed, so a 120-byte body shows as "data=120 bytes", and a
		// null body prints "data=null".
		sb.append("data=");
		sb.append(data == null ? null : data.length+" bytes")
			.append("]");
		return sb.toString();
	}

	/**
	 * Shorter form with tran_code, tran_len, tran_seq and tran_dest only, e.g. "Message
	 * [tran_code=A, tran_len=10, tran_seq=1, tran_dest=B]".
	 */
	public String toSimpleString() {
		StringBuilder sb = new StringBuilder();
		sb.append("Message [");
		sb.append("tran_code=").append(tran_code).append(", ")
			.append("tran_len=").append(tran_len).append(", ")
			.append("tran_seq=").append(tran_seq).append(", ")
			.append("tran_dest=").append(tran_dest)
				.append("]");
		return sb.toString();
	}

	public byte[] getData() {
		return data;
	}

	/**
	 * Reads the body back with Java object serialization, so the bytes must hold one serialized
	 * object, as setDataObj writes. Otherwise readObject throws. A null or empty body returns null
	 * without reading.
	 */
	public Object getDataObj() throws IOException, ClassNotFoundException {
		Object retObj = null;
		if(data == null || data.length == 0)
			return retObj;
		ByteArrayInputStream bis = new ByteArrayInputStream(data);
		ObjectInput in = new ObjectInputStream(bis);
		retObj = in.readObject();
		in.close(); 
		return retObj;
	}

	
	public void setData(byte[] data) {
		this.data = data;
	}

	/**
	 * Replaces the body with the serialized form of dataObj, which must be Serializable or
	 * writeObject throws NotSerializableException. A null dataObj still yields a non-empty body,
	 * which getDataObj reads back as null.
	 */
	public void setDataObj(Object dataObj) throws IOException  {
		
		  ByteArrayOutputStream bos = new ByteArrayOutputStream();
		  ObjectOutput out = new ObjectOutputStream(bos);
		  out.writeObject(dataObj);
		  data = bos.toByteArray();
		  out.close();
	}
	
	public String getTran_code() {
		return tran_code;
	}
	public void setTran_code(String tran_code) {
		this.tran_code = tran_code;
	}
	public String getTran_len() {
		return tran_len;
	}
	public void setTran_len(String tran_len) {
		this.tran_len = tran_len;
	}
	public String getTran_seq() {
		return tran_seq;
	}
	public void setTran_seq(String tran_seq) {
		this.tran_seq = tran_seq;
	}
	public String getTran_date() {
		return tran_date;
	}
	public void setTran_date(String tran_date) {
		this.tran_date = tran_date;
	}
	public String getTime_out() {
		return time_out;
	}
	
	public void setTime_out(String time_out) {
		this.time_out = time_out;
	}
	public String getTran_mode() {
		return tran_mode;
	}
	public void setTran_mode(String tran_mode) {
		this.tran_mode = tran_mode;
	}
	
	public String getTran_channel() {
		return tran_channel;
	}
	public void setTran_channel(String tran_channel) {
		this.tran_channel = tran_channel;
	}
	public String getTran_source() {
		return tran_source;
	}
	public void setTran_source(String tran_source) {
		this.tran_source = tran_source;
	}
	public String getTran_dest() {
		return tran_dest;
	}
	public void setTran_dest(String tran_dest) {
		this.tran_dest = tran_dest;
	}
	public String getTran_level() {
		return tran_level;
	}
	public void setTran_level(String tran_level) {
		this.tran_level = tran_level;
	}
	public String getTran_resp() {
		return tran_resp;
	}
	public void setTran_resp(String tran_resp) {
		this.tran_resp = tran_resp;
	}
	public String getTran_resp_msg() {
		return tran_resp_msg;
	}
	public void setTran_resp_msg(String tran_resp_msg) {
		this.tran_resp_msg = tran_resp_msg;
	}
	
	/**
	 * Implements IndigoMQObjectMessageBrowsable by returning the toString form, so a browse shows
	 * the headers and the body length but never the body bytes.
	 */
	public String toBrowseString() {
		return toString();
	}
	
	/**
	 * Builds a new instance field by field instead of calling Object.clone, so it declares no
	 * checked exception. The header Strings are shared, which needs no copy because String is
	 * immutable, while the body array is cloned so changing a copy's bytes leaves the original
	 * unchanged.
	 */
	public MCIMessage copiedMsg(){
		MCIMessage p;
		
			p = new MCIMessage();
			p.tran_code = this.tran_code;
			p.tran_len = this.tran_len;
			p.tran_seq = this.tran_seq;
			p.tran_date = this.tran_date;
			p.time_out = this.time_out;
			p.tran_mode = this.tran_mode;
			p.tran_channel = this.tran_channel;
			p.tran_source = this.tran_source;
			p.tran_dest = this.tran_dest;
			p.tran_level = this.tran_level;
			p.tran_resp = this.tran_resp;
			p.tran_resp_msg = this.tran_resp_msg;
			p.data = this.data == null ? null : this.data.clone();
			
		return p;
	}
	
	public Object clone()
	    throws CloneNotSupportedException {
		MCIMessage p = (MCIMessage)super.clone();
		p.tran_code = this.tran_code;
		p.tran_len = this.tran_len;
		p.tran_seq = this.tran_seq;
		p.tran_date = this.tran_date;
		p.time_out = this.time_out;
		p.tran_mode = this.tran_mode;
		p.tran_channel = this.tran_channel;
		p.tran_source = this.tran_source;
		p.tran_dest = this.tran_dest;
		p.tran_level = this.tran_level;
		p.tran_resp = this.tran_resp;
		p.tran_resp_msg = this.tran_resp_msg;
		// super.clone copied the array reference shallowly; replacing it with its own copy keeps
		// clone and original from sharing body bytes.
		p.data = this.data == null ? null : this.data.clone();
        return p;
    }
}
