/*
 * Reads and writes IDG_CALENDAR rows through MyBatis. countByExample gets its SQL from
 * IdgCalendarSqlProvider, built from the example's criteria, and insert writes all five columns,
 * nulls included.
 */
package com.mb.mci.common.db.oracle.table.mapper;

import com.mb.mci.common.db.oracle.table.model.IdgCalendar;
import com.mb.mci.common.db.oracle.table.model.IdgCalendarExample;

import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.SelectProvider;

/**
 * Maps IDG_CALENDAR, one row a date (DATE_VALUE, yyyyMMdd).
 */
public interface IdgCalendarMapper {
    @SelectProvider(type=IdgCalendarSqlProvider.class, method="countByExample")
    int countByExample(IdgCalendarExample example);

    /**
     * Every value carries a jdbcType, so a null property is bound as a typed NULL.
     */
    @Insert({
        "insert into IDG_CALENDAR (DATE_VALUE, WEEK_OF_MONTH, ",
        "DAY_OF_WEEK_CD, BUSINESS_DAY, ",
        "DAY_NAME)",
        "values (#{dateValue,jdbcType=VARCHAR}, #{weekOfMonth,jdbcType=DECIMAL}, ",
        "#{dayOfWeekCd,jdbcType=VARCHAR}, #{businessDay,jdbcType=CHAR}, ",
        "#{dayName,jdbcType=VARCHAR})"
    })
    int insert(IdgCalendar record);
}
