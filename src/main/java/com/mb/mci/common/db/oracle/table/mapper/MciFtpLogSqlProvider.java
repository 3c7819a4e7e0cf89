/*
 * Describes MCI_FTP_LOG to TableSqlProvider so the FTP log table gets the shared count, select,
 * insert and update statements.
 */
package com.mb.mci.common.db.oracle.table.mapper;

public class MciFtpLogSqlProvider extends TableSqlProvider {
    public MciFtpLogSqlProvider() {
        // With keyCount 0 no column is a key, so rows are reached through example criteria.
        // TRAN_STIME and TRAN_ETIME are bound as DATE, and the other columns as text or DECIMAL.
        super("MCI_FTP_LOG", 0,
            new String[] { "ADAPTOR_NAME", "adaptorName", "VARCHAR" },
            new String[] { "TRAN_STIME", "tranStime", "DATE" },
            new String[] { "TRAN_ETIME", "tranEtime", "DATE" },
            new String[] { "FILE_NAME", "fileName", "VARCHAR" },
            new String[] { "TOTAL_SIZE", "totalSize", "DECIMAL" },
            new String[] { "CUR_SIZE", "curSize", "DECIMAL" },
            new String[] { "TRAN_STATUS", "tranStatus", "CHAR" },
            new String[] { "INOUT_FLAG", "inoutFlag", "CHAR" },
            new String[] { "ERROR_CODE", "errorCode", "VARCHAR" },
            new String[] { "ERROR_MSG", "errorMsg", "VARCHAR" },
            new String[] { "STD_DATE", "stdDate", "VARCHAR" },
            new String[] { "TRAN_ID", "tranId", "VARCHAR" },
            new String[] { "START_YN", "startYn", "CHAR" },
            new String[] { "FILE_PATH", "filePath", "VARCHAR" });
    }
}
