/*
 * Plain holder of one message form's header values, set and read through its accessors, with no
 * logic of its own. The direction and tran code together make the form's trans code:
 * MessageForm.getTransCode joins them, and a MessageFormBox stores the form under that code.
 * Changing either one after the form is put leaves the box keyed by the old code.
 */
package com.mb.mci.common.transducer.form;

/**
 * One message form's header: the columns of MCI_MSG_INFOMATION.
 */
public class Infomation {

	/**
	 * Not part of the trans code, but the loader pairs it with the trans code to tie mapping rows
	 * to this form. Two forms that differ only in agent name stay apart while loading, yet a
	 * MessageFormBox keeps only one of them.
	 */
	String agentName;
	/**
	 * Goes after tranDirection in the trans code, e.g. direction "O" and code "1001" give "O1001".
	 * A null here would put the text "null" into that key.
	 */
	String tranCode;
	/**
	 * Comes first in the trans code, and the loader matches mapping rows by it, so its text must
	 * equal their TRAN_DIRECTION column.
	 */
	String tranDirection;		// "I" or "O"
	String tranMode;
	String changeTranCode;
	String redirectionAgentName;
	String inType;
	String outType;
	String serviceName;
	String tranComment;
	String reserve;

	public String getAgentName() {
		return agentName;
	}
	public void setAgentName(String agentName) {
		this.agentName = agentName;
	}
	public String getTranCode() {
		return tranCode;
	}
	public void setTranCode(String tranCode) {
		this.tranCode = tranCode;
	}
	public String getTranDirection() {
		return tranDirection;
	}
	public void setTranDirection(String tranDirection) {
		this.tranDirection = tranDirection;
	}
	public String getTranMode() {
		return tranMode;
	}
	public void setTranMode(String tranMode) {
		this.tranMode = tranMode;
	}
	public String getChangeTranCode() {
		return changeTranCode;
	}
	public void setChangeTranCode(String changeTranCode) {
		this.changeTranCode = changeTranCode;
	}
	public String getRedirectionAgentName() {
		return redirectionAgentName;
	}
	public void setRedirectionAgentName(String redirectionAgentName) {
		this.redirectionAgentName = redirectionAgentName;
	}
	public String getInType() {
		return inType;
	}
	public void setInType(String inType) {
		this.inType = inType;
	}
	public String getOutType() {
		return outType;
	}
	public void setOutType(String outType) {
		this.outType = outType;
	}
	public String getServiceName() {
		return serviceName;
	}
	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}
	public String getTranComment() {
		return tranComment;
	}
	public void setTranComment(String tranComment) {
		this.tranComment = tranComment;
	}
	public String getReserve() {
		return reserve;
	}
	public void setReserve(String reserve) {
		this.reserve = reserve;
	}

	/**
	 * Leaves out tranComment and reserve.
	 */
	public String toString() {
		return "Infomation [agentName=" + agentName + ", tranCode=" + tranCode + ", tranDirection=" + tranDirection
				+ ", tranMode=" + tranMode + ", changeTranCode=" + changeTranCode + ", redirectionAgentName="
				+ redirectionAgentName + ", inType=" + inType + ", outType=" + outType + ", serviceName="
				+ serviceName + "]";
	}
}
