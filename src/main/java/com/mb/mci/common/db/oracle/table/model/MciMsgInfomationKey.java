/*
 * Holds the key columns of MCI_MSG_INFOMATION. Its property names must match
 * MciMsgInfomationSqlProvider's first four entries, because TableSqlProvider builds the where
 * clause from them.
 */
package com.mb.mci.common.db.oracle.table.model;

/**
 * The four columns that together identify a MCI_MSG_INFOMATION row.
 */
public class MciMsgInfomationKey {
    private String agentName;
    private String tranCode;
    private String tranDirection;
    private String tranMode;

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
}
