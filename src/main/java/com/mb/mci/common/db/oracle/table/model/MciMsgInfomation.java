/*
 * Carries one MCI_MSG_INFOMATION row. The non-key columns are held here and the four key columns
 * come from the parent, so a bare key object can still address a row. TableSqlProvider reads these
 * properties by name through MetaObject, so each name must equal the second entry of its column in
 * MciMsgInfomationSqlProvider.
 */
package com.mb.mci.common.db.oracle.table.model;

/**
 * Adds the non-key columns of MCI_MSG_INFOMATION to the ones inherited from MciMsgInfomationKey.
 */
public class MciMsgInfomation extends MciMsgInfomationKey {
    /**
     * Every field starts null. The selective insert and update statements skip null properties, so
     * unset fields keep the column's current or default value.
     */
    private String chnTranCode;
    private String redirAgentName;
    private String inType;
    private String outType;
    private String serviceName;
    private String tranComment;
    private String reserve;

    public String getChnTranCode() {
        return chnTranCode;
    }

    public void setChnTranCode(String chnTranCode) {
        this.chnTranCode = chnTranCode;
    }

    public String getRedirAgentName() {
        return redirAgentName;
    }

    public void setRedirAgentName(String redirAgentName) {
        this.redirAgentName = redirAgentName;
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
}
