/*
 * Supplies the shared TableSqlProvider statements for IDG_CALENDAR. Its key is the first column
 * alone, DATE_VALUE.
 */
package com.mb.mci.common.db.oracle.table.mapper;

public class IdgCalendarSqlProvider extends TableSqlProvider {
    public IdgCalendarSqlProvider() {
        super("IDG_CALENDAR", 1,
            new String[] { "DATE_VALUE", "dateValue", "VARCHAR" },
            new String[] { "WEEK_OF_MONTH", "weekOfMonth", "DECIMAL" },
            new String[] { "DAY_OF_WEEK_CD", "dayOfWeekCd", "VARCHAR" },
            new String[] { "BUSINESS_DAY", "businessDay", "CHAR" },
            new String[] { "DAY_NAME", "dayName", "VARCHAR" });
    }
}
