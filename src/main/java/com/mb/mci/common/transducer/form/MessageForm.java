package com.mb.mci.common.transducer.form;

/**
 * One message form: its header, the Map-side layout (inContext) and the wire-side layout (outContext).
 */
public class MessageForm {

	Infomation infomation;
	RecordContext inContext;
	RecordContext outContext;

	public Infomation getInfomation() {
		return infomation;
	}
	public void setInfomation(Infomation infomation) {
		this.infomation = infomation;
	}
	public RecordContext getInContext() {
		return inContext;
	}
	public void setInContext(RecordContext inContext) {
		this.inContext = inContext;
	}
	public RecordContext getOutContext() {
		return outContext;
	}
	public void setOutContext(RecordContext outContext) {
		this.outContext = outContext;
	}

	/**
	 * Direction plus tran code, e.g. "O1001".
	 */
	public String getTransCode() {
		return infomation.getTranDirection() + infomation.getTranCode();
	}

	/**
	 * A copy whose contexts and records are its own; the infomation is shared.
	 */
	public MessageForm copidMessageForm() {
		MessageForm form = new MessageForm();
		form.infomation = infomation;
		form.inContext = inContext == null ? null : inContext.copiedRecordContext();
		form.outContext = outContext == null ? null : outContext.copiedRecordContext();
		return form;
	}

	public String toString() {
		return "MessageForm [" + getTransCode() + ", in=" + (inContext == null ? 0 : inContext.size()) + ", out="
				+ (outContext == null ? 0 : outContext.size()) + "]";
	}
}
