/*
 * Describes MCI_MSG_INFOMATION to TableSqlProvider, which builds every statement for this table
 * from this list.
 */
package com.mb.mci.common.db.oracle.table.mapper;

public class MciMsgInfomationSqlProvider extends TableSqlProvider {
    public MciMsgInfomationSqlProvider() {
        // keyCount 4 makes the first four entries the key, matching MciMsgInfomationKey.
        // Reordering the entries changes the where clause of updateByPrimaryKeySelective.
        super("MCI_MSG_INFOMATION", 4,
            new String[] { "AGENT_NAME", "agentName", "VARCHAR" },
            new String[] { "TRAN_CODE", "tranCode", "VARCHAR" },
            new String[] { "TRAN_DIRECTION", "tranDirection", "CHAR" },
            new String[] { "TRAN_MODE", "tranMode", "CHAR" },
            new String[] { "CHN_TRAN_CODE", "chnTranCode", "VARCHAR" },
            new String[] { "REDIR_AGENT_NAME", "redirAgentName", "VARCHAR" },
            new String[] { "IN_TYPE", "inType", "VARCHAR" },
            new String[] { "OUT_TYPE", "outType", "VARCHAR" },
            new String[] { "SERVICE_NAME", "serviceName", "VARCHAR" },
            new String[] { "TRAN_COMMENT", "tranComment", "VARCHAR" },
            new String[] { "RESERVE", "reserve", "VARCHAR" });
    }
}
