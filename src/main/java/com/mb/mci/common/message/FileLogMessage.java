/*
 * Serializable data holder of fourteen fields, each with a plain getter and setter that do no
 * validation. Any field may be null, and no relation between fields is enforced, such as curSize
 * staying within totalSize or tranEtime following tranStime.
 */
package com.mb.mci.common.message;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class FileLogMessage implements Serializable {
	
	/**
	 * Fixed serialization id. Changing it makes previously serialized instances fail to
	 * deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -3674287797221562697L;

	private String adaptorName;

	/**
	 * The mutable Date is stored and returned by reference, so a caller who changes the object
	 * later also changes this record.
	 */
	private Date tranStime;

	private Date tranEtime;

	private String fileName;

	/**
	 * The sizes are BigDecimal, so compare them with compareTo rather than equals, which also
	 * checks scale. For example, 1.0 and 1.00 differ under equals.
	 */
	private BigDecimal totalSize;

	private BigDecimal curSize;

	private String tranStatus;

	private String inoutFlag;

	private String errorCode;

	private String errorMsg;

	/**
	 * Held as a String with no format check, unlike the Date-typed times above.
	 */
	private String stdDate;

	private String tranId;

	private String startYn;
	
	private String filePath;

	public String getAdaptorName() {
		return adaptorName;
	}

	public void setAdaptorName(String adaptorName) {
		this.adaptorName = adaptorName;
	}

	public Date getTranStime() {
		return tranStime;
	}

	public void setTranStime(Date tranStime) {
		this.tranStime = tranStime;
	}

	public Date getTranEtime() {
		return tranEtime;
	}

	public void setTranEtime(Date tranEtime) {
		this.tranEtime = tranEtime;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public BigDecimal getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(BigDecimal totalSize) {
		this.totalSize = totalSize;
	}

	public BigDecimal getCurSize() {
		return curSize;
	}

	public void setCurSize(BigDecimal curSize) {
		this.curSize = curSize;
	}

	public String getTranStatus() {
		return tranStatus;
	}

	public void setTranStatus(String tranStatus) {
		this.tranStatus = tranStatus;
	}

	public String getInoutFlag() {
		return inoutFlag;
	}

	public void setInoutFlag(String inoutFlag) {
		this.inoutFlag = inoutFlag;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public String getStdDate() {
		return stdDate;
	}

	public void setStdDate(String stdDate) {
		this.stdDate = stdDate;
	}

	public String getTranId() {
		return tranId;
	}

	public void setTranId(String tranId) {
		this.tranId = tranId;
	}

	public String getStartYn() {
		return startYn;
	}

	public void setStartYn(String startYn) {
		this.startYn = startYn;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

}
