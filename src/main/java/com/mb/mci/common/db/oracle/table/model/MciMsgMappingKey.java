/*
 * Holds the key of MCI_MSG_MAPPING. Its property names must equal MciMsgMappingSqlProvider's first
 * six entries, since TableSqlProvider looks them up by name to build the key where clause.
 */
package com.mb.mci.common.db.oracle.table.model;

/**
 * The six columns that together identify a MCI_MSG_MAPPING row: the form's four, MAPPING_TYPE
 * (IN or OUT) and NO.
 */
public class MciMsgMappingKey {
    private String agentName;
    private String tranCode;
    private String tranDirection;
    private String tranMode;
    private String mappingType;
    /**
     * Boxed Short, so null means unset and selective statements skip it. Its values range from
     * -32768 to 32767.
     */
    private Short no;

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

    public String getMappingType() {
        return mappingType;
    }

    public void setMappingType(String mappingType) {
        this.mappingType = mappingType;
    }

    public Short getNo() {
        return no;
    }

    public void setNo(Short no) {
        this.no = no;
    }
}
