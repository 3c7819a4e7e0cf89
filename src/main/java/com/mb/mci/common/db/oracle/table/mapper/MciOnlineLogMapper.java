/*
 * MyBatis mapper for the MCI_ONLINE_LOG table that has no primary-key methods, so rows are found,
 * counted, changed and removed only through MciOnlineLogExample criteria. The insert statement is
 * fixed here, while counts, deletes, selective inserts, selects and updates get their SQL at
 * runtime from MciOnlineLogSqlProvider. Reads come in two forms: one maps TRAN_DATA as a BLOB into
 * the byte array, and one leaves it out of the result map. Updates likewise split into selective,
 * full-with-BLOB and full-without-BLOB variants.
 */
package com.mb.mci.common.db.oracle.table.mapper;

import com.mb.mci.common.db.oracle.table.model.MciOnlineLog;
import com.mb.mci.common.db.oracle.table.model.MciOnlineLogExample;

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

/**
 * MyBatis builds the implementation at runtime. Each method's SQL comes either from the annotation
 * text or from the MciOnlineLogSqlProvider method named in it.
 */
public interface MciOnlineLogMapper {
    /**
     * Returns the number of rows matching the example's criteria as the provider renders them.
     */
    @SelectProvider(type=MciOnlineLogSqlProvider.class, method="countByExample")
    int countByExample(MciOnlineLogExample example);

    @DeleteProvider(type=MciOnlineLogSqlProvider.class, method="deleteByExample")
    int deleteByExample(MciOnlineLogExample example);

    /**
     * Writes all ten columns, so any null field in the record is inserted as NULL. The explicit
     * jdbcType on each placeholder lets the JDBC driver bind those nulls, and TRAN_DATA is bound
     * as a BLOB from the byte array.
     */
    @Insert({
        "insert into MCI_ONLINE_LOG (ADAPTOR_NAME, LOG_TIME, ",
        "TRAN_CODE, COMM_TYPE, ",
        "COMM_OP, INOUT_FLAG, TRAN_SEQ, ",
        "STATUS, ERRMSG, TRAN_DATA)",
        "values (#{adaptorName,jdbcType=VARCHAR}, #{logTime,jdbcType=VARCHAR}, ",
        "#{tranCode,jdbcType=VARCHAR}, #{commType,jdbcType=VARCHAR}, ",
        "#{commOp,jdbcType=CHAR}, #{inoutFlag,jdbcType=CHAR}, #{tranSeq,jdbcType=VARCHAR}, ",
        "#{status,jdbcType=CHAR}, #{errmsg,jdbcType=VARCHAR}, #{tranData,jdbcType=BLOB})"
    })
    int insert(MciOnlineLog record);

    /**
     * SQL comes from the provider's insertSelective method, which receives the record.
     */
    @InsertProvider(type=MciOnlineLogSqlProvider.class, method="insertSelective")
    int insertSelective(MciOnlineLog record);

    /**
     * Only this result map includes TRAN_DATA, so this is the read to use when callers need the
     * raw transaction bytes.
     */
    @SelectProvider(type=MciOnlineLogSqlProvider.class, method="selectByExampleWithBLOBs")
    @Results({
        @Result(column="ADAPTOR_NAME", property="adaptorName", jdbcType=JdbcType.VARCHAR),
        @Result(column="LOG_TIME", property="logTime", jdbcType=JdbcType.VARCHAR),
        @Result(column="TRAN_CODE", property="tranCode", jdbcType=JdbcType.VARCHAR),
        @Result(column="COMM_TYPE", property="commType", jdbcType=JdbcType.VARCHAR),
        @Result(column="COMM_OP", property="commOp", jdbcType=JdbcType.CHAR),
        @Result(column="INOUT_FLAG", property="inoutFlag", jdbcType=JdbcType.CHAR),
        @Result(column="TRAN_SEQ", property="tranSeq", jdbcType=JdbcType.VARCHAR),
        @Result(column="STATUS", property="status", jdbcType=JdbcType.CHAR),
        @Result(column="ERRMSG", property="errmsg", jdbcType=JdbcType.VARCHAR),
        @Result(column="TRAN_DATA", property="tranData", jdbcType=JdbcType.BLOB)
    })
    List<MciOnlineLog> selectByExampleWithBLOBs(MciOnlineLogExample example);

    /**
     * Same columns as the BLOB variant except TRAN_DATA, which has no entry in this result map.
     */
    @SelectProvider(type=MciOnlineLogSqlProvider.class, method="selectByExample")
    @Results({
        @Result(column="ADAPTOR_NAME", property="adaptorName", jdbcType=JdbcType.VARCHAR),
        @Result(column="LOG_TIME", property="logTime", jdbcType=JdbcType.VARCHAR),
        @Result(column="TRAN_CODE", property="tranCode", jdbcType=JdbcType.VARCHAR),
        @Result(column="COMM_TYPE", property="commType", jdbcType=JdbcType.VARCHAR),
        @Result(column="COMM_OP", property="commOp", jdbcType=JdbcType.CHAR),
        @Result(column="INOUT_FLAG", property="inoutFlag", jdbcType=JdbcType.CHAR),
        @Result(column="TRAN_SEQ", property="tranSeq", jdbcType=JdbcType.VARCHAR),
        @Result(column="STATUS", property="status", jdbcType=JdbcType.CHAR),
        @Result(column="ERRMSG", property="errmsg", jdbcType=JdbcType.VARCHAR)
    })
    List<MciOnlineLog> selectByExample(MciOnlineLogExample example);

    @UpdateProvider(type=MciOnlineLogSqlProvider.class, method="updateByExampleSelective")
    int updateByExampleSelective(@Param("record") MciOnlineLog record, @Param("example") MciOnlineLogExample example);

    /**
     * The WithBLOBs variant, unlike updateByExample, carries TRAN_DATA in the generated update.
     */
    @UpdateProvider(type=MciOnlineLogSqlProvider.class, method="updateByExampleWithBLOBs")
    int updateByExampleWithBLOBs(@Param("record") MciOnlineLog record, @Param("example") MciOnlineLogExample example);

    @UpdateProvider(type=MciOnlineLogSqlProvider.class, method="updateByExample")
    int updateByExample(@Param("record") MciOnlineLog record, @Param("example") MciOnlineLogExample example);
}
