package com.mb.mci.common.db.oracle.table.mapper;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

/**
 * Business-day arithmetic on IDG_CALENDAR. Each returns the rank-th date flagged BUSINESS_DAY = 'Y'
 * after (or before) dateValue, dateValue itself not counted, as yyyyMMdd; null when the calendar
 * holds no such date.
 */
public interface IdgCalendarMapperAdd {
    @Select({
        "select DATE_VALUE from (",
          "select DATE_VALUE, ROW_NUMBER() over (order by DATE_VALUE) RN",
          "from IDG_CALENDAR",
          "where DATE_VALUE > #{dateValue,jdbcType=VARCHAR} and BUSINESS_DAY = 'Y')",
        "where RN = #{rank}"
    })
    String nextBusinessDay(@Param("dateValue") String dateValue, @Param("rank") int rank);

    @Select({
        "select DATE_VALUE from (",
          "select DATE_VALUE, ROW_NUMBER() over (order by DATE_VALUE desc) RN",
          "from IDG_CALENDAR",
          "where DATE_VALUE < #{dateValue,jdbcType=VARCHAR} and BUSINESS_DAY = 'Y')",
        "where RN = #{rank}"
    })
    String previousBusinessDay(@Param("dateValue") String dateValue, @Param("rank") int rank);
}
