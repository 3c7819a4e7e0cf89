/*
 * Describes MCI_MSG_MAPPING to TableSqlProvider, one row per mapped field of a message form.
 */
package com.mb.mci.common.db.oracle.table.mapper;

public class MciMsgMappingSqlProvider extends TableSqlProvider {
    public MciMsgMappingSqlProvider() {
        // keyCount 6 takes AGENT_NAME through NO as the key, the same six as MciMsgMappingKey. NO
        // is bound as DECIMAL from its Short property, so the first six entries must keep this
        // order.
        super("MCI_MSG_MAPPING", 6,
            new String[] { "AGENT_NAME", "agentName", "VARCHAR" },
            new String[] { "TRAN_CODE", "tranCode", "VARCHAR" },
            new String[] { "TRAN_DIRECTION", "tranDirection", "CHAR" },
            new String[] { "TRAN_MODE", "tranMode", "CHAR" },
            new String[] { "MAPPING_TYPE", "mappingType", "VARCHAR" },
            new String[] { "NO", "no", "DECIMAL" },
            new String[] { "DIVISION", "division", "CHAR" },
            new String[] { "NAME_KOR", "nameKor", "VARCHAR" },
            new String[] { "NAME", "name", "VARCHAR" },
            new String[] { "RANK", "rank", "VARCHAR" },
            new String[] { "TYPE", "type", "VARCHAR" },
            new String[] { "LENGTH", "length", "DECIMAL" },
            new String[] { "CHILD_COUNT", "childCount", "DECIMAL" },
            new String[] { "COUNT_NO", "countNo", "DECIMAL" },
            new String[] { "REQURED", "requred", "CHAR" },
            new String[] { "FUNCTION", "function", "VARCHAR" },
            new String[] { "DEFAULT_VAL", "defaultVal", "VARCHAR" });
    }
}
