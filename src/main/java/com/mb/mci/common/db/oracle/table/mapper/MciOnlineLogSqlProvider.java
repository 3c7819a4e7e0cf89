/*
 * Describes MCI_ONLINE_LOG, whose TRAN_DATA column is a BLOB. It adds the two WithBLOBs
 * statements, because the shared select and non-selective update leave that column out.
 */
package com.mb.mci.common.db.oracle.table.mapper;

import com.mb.mci.common.db.oracle.table.model.MciOnlineLogExample;

import java.util.Map;

public class MciOnlineLogSqlProvider extends TableSqlProvider {
    public MciOnlineLogSqlProvider() {
        super("MCI_ONLINE_LOG", 0,
            new String[] { "ADAPTOR_NAME", "adaptorName", "VARCHAR" },
            new String[] { "LOG_TIME", "logTime", "VARCHAR" },
            new String[] { "TRAN_CODE", "tranCode", "VARCHAR" },
            new String[] { "COMM_TYPE", "commType", "VARCHAR" },
            new String[] { "COMM_OP", "commOp", "CHAR" },
            new String[] { "INOUT_FLAG", "inoutFlag", "CHAR" },
            new String[] { "TRAN_SEQ", "tranSeq", "VARCHAR" },
            new String[] { "STATUS", "status", "CHAR" },
            new String[] { "ERRMSG", "errmsg", "VARCHAR" },
            new String[] { "TRAN_DATA", "tranData", "BLOB" });
    }

    /**
     * withBlobs true adds TRAN_DATA to the column list that selectByExample omits.
     */
    public String selectByExampleWithBLOBs(MciOnlineLogExample example) {
        return select(example, true);
    }

    /**
     * This update is not selective, so every column, TRAN_DATA included, is set from parameter's
     * "record", and a null property overwrites the stored value with NULL.
     */
    public String updateByExampleWithBLOBs(Map<String, Object> parameter) {
        return update(parameter, false, true);
    }
}
