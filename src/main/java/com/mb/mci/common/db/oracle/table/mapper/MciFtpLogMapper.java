/*
 * Maps MCI_FTP_LOG rows to and from MciFtpLog objects through MyBatis, covering all fourteen
 * columns. There are no key-based operations, so rows are counted, read, changed and removed only
 * through a MciFtpLogExample filter. The insert statement is fixed in its annotation. Count,
 * delete, selective insert, select and both updates get their SQL at call time from the same-named
 * method of MciFtpLogSqlProvider. Each int result is the number of rows the statement counted or
 * touched.
 */
package com.mb.mci.common.db.oracle.table.mapper;

import com.mb.mci.common.db.oracle.table.model.MciFtpLog;
import com.mb.mci.common.db.oracle.table.model.MciFtpLogExample;

import java.util.List;

import org.apache.ibatis.annotations.DeleteProvider;
import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.InsertProvider;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Result;
import org.apache.ibatis.annotations.Results;
import org.apache.ibatis.annotations.SelectProvider;
import org.apache.ibatis.annotations.UpdateProvider;
import org.apache.ibatis.type.JdbcType;

public interface MciFtpLogMapper {
    /**
     * The SQL comes from MciFtpLogSqlProvider.countByExample, which receives the example as its
     * argument, so the count covers whatever criteria the example holds.
     */
    @SelectProvider(type=MciFtpLogSqlProvider.class, method="countByExample")
    int countByExample(MciFtpLogExample example);

    @DeleteProvider(type=MciFtpLogSqlProvider.class, method="deleteByExample")
    int deleteByExample(MciFtpLogExample example);

    /**
     * Writes all fourteen properties, null ones included. The explicit jdbcType on each
     * placeholder lets MyBatis bind a null property as SQL NULL, which the JDBC driver could not
     * type on its own.
     */
    @Insert({
        "insert into MCI_FTP_LOG (ADAPTOR_NAME, TRAN_STIME, ",
        "TRAN_ETIME, FILE_NAME, ",
        "TOTAL_SIZE, CUR_SIZE, ",
        "TRAN_STATUS, INOUT_FLAG, ",
        "ERROR_CODE, ERROR_MSG, ",
        "STD_DATE, TRAN_ID, ",
        "START_YN, FILE_PATH)",
        "values (#{adaptorName,jdbcType=VARCHAR}, #{tranStime,jdbcType=DATE}, ",
        "#{tranEtime,jdbcType=DATE}, #{fileName,jdbcType=VARCHAR}, ",
        "#{totalSize,jdbcType=DECIMAL}, #{curSize,jdbcType=DECIMAL}, ",
        "#{tranStatus,jdbcType=CHAR}, #{inoutFlag,jdbcType=CHAR}, ",
        "#{errorCode,jdbcType=VARCHAR}, #{errorMsg,jdbcType=VARCHAR}, ",
        "#{stdDate,jdbcType=VARCHAR}, #{tranId,jdbcType=VARCHAR}, ",
        "#{startYn,jdbcType=CHAR}, #{filePath,jdbcType=VARCHAR})"
    })
    int insert(MciFtpLog record);

    /**
     * The column list is built by MciFtpLogSqlProvider.insertSelective from the record rather than
     * fixed here.
     */
    @InsertProvider(type=MciFtpLogSqlProvider.class, method="insertSelective")
    int insertSelective(MciFtpLog record);

    /**
     * TRAN_STIME and TRAN_ETIME are read as JdbcType.DATE, the same jdbcType the fixed insert uses
     * to write them. The sizes are read as DECIMAL to match CUR_SIZE and TOTAL_SIZE on insert.
     */
    @SelectProvider(type=MciFtpLogSqlProvider.class, method="selectByExample")
    @Results({
        @Result(column="ADAPTOR_NAME", property="adaptorName", jdbcType=JdbcType.VARCHAR),
        @Result(column="TRAN_STIME", property="tranStime", jdbcType=JdbcType.DATE),
        @Result(column="TRAN_ETIME", property="tranEtime", jdbcType=JdbcType.DATE),
        @Result(column="FILE_NAME", property="fileName", jdbcType=JdbcType.VARCHAR),
        @Result(column="TOTAL_SIZE", property="totalSize", jdbcType=JdbcType.DECIMAL),
        @Result(column="CUR_SIZE", property="curSize", jdbcType=JdbcType.DECIMAL),
        @Result(column="TRAN_STATUS", property="tranStatus", jdbcType=JdbcType.CHAR),
        @Result(column="INOUT_FLAG", property="inoutFlag", jdbcType=JdbcType.CHAR),
        @Result(column="ERROR_CODE", property="errorCode", jdbcType=JdbcType.VARCHAR),
        @Result(column="ERROR_MSG", property="errorMsg", jdbcType=JdbcType.VARCHAR),
        @Result(column="STD_DATE", property="stdDate", jdbcType=JdbcType.VARCHAR),
        @Result(column="TRAN_ID", property="tranId", jdbcType=JdbcType.VARCHAR),
        @Result(column="START_YN", property="startYn", jdbcType=JdbcType.CHAR),
        @Result(column="FILE_PATH", property="filePath", jdbcType=JdbcType.VARCHAR)
    })
    List<MciFtpLog> selectByExample(MciFtpLogExample example);

    @UpdateProvider(type=MciFtpLogSqlProvider.class, method="updateByExampleSelective")
    int updateByExampleSelective(@Param("record") MciFtpLog record, @Param("example") MciFtpLogExample example);

    /**
     * Takes the same two named arguments as updateByExampleSelective and returns how many rows the
     * example's criteria matched and updated.
     */
    @UpdateProvider(type=MciFtpLogSqlProvider.class, method="updateByExample")
    int updateByExample(@Param("record") MciFtpLog record, @Param("example") MciFtpLogExample example);
}
