/*
 * Plain JavaBean for one error log entry, carrying adaptor name, log time, communication type and
 * operation, in/out flag and error message. No validation or defaults are applied; every field
 * starts null until set.
 */
package com.mb.mci.common.db.oracle.table.model;

public class MciErrorLog {
    private String adaptorName;
    /**
     * Kept as a String, so its format is whatever the caller supplies, with no Date parsing or
     * conversion here.
     */
    private String logTime;
    private String commType;
    private String commOp;
    private String inoutFlag;
    private String errMsg;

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

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }
}
