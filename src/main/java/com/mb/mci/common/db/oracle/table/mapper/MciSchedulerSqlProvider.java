/*
 * Describes MCI_SCHEDULER to TableSqlProvider so scheduler entries get the shared statements.
 */
package com.mb.mci.common.db.oracle.table.mapper;

public class MciSchedulerSqlProvider extends TableSqlProvider {
    public MciSchedulerSqlProvider() {
        // keyCount 1 makes SCHE_NAME, bound as CHAR, the only key column.
        super("MCI_SCHEDULER", 1,
            new String[] { "SCHE_NAME", "scheName", "CHAR" },
            new String[] { "CRONTAB", "crontab", "VARCHAR" },
            new String[] { "ADAPTOR_NAME", "adaptorName", "VARCHAR" },
            new String[] { "SCHE_DESC", "scheDesc", "VARCHAR" },
            new String[] { "SCHE_FILE", "scheFile", "VARCHAR" },
            new String[] { "SCHE_DATE", "scheDate", "VARCHAR" },
            new String[] { "REPEAT", "repeat", "CHAR" },
            new String[] { "ACTIVE", "active", "VARCHAR" },
            new String[] { "ETC", "etc", "VARCHAR" });
    }
}
