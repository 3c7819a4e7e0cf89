/*
 * Reads and writes MCI_MSG_INFOMATION rows as MciMsgInfomation objects through MyBatis. Four
 * columns, AGENT_NAME, TRAN_CODE, TRAN_DIRECTION and TRAN_MODE, together identify a row. Key-based
 * delete, select and full update use SQL fixed in the annotations and bind their WHERE clause from
 * a MciMsgInfomationKey or from the record's own key properties. Count, filter-based and selective
 * statements get their SQL from the same-named methods of MciMsgInfomationSqlProvider.
 * updateByPrimaryKey leaves the four key columns untouched, so giving a row a new key takes a
 * delete followed by an insert.
 */
package com.mb.mci.common.db.oracle.table.mapper;

import com.mb.mci.common.db.oracle.table.model.MciMsgInfomation;
import com.mb.mci.common.db.oracle.table.model.MciMsgInfomationExample;
import com.mb.mci.common.db.oracle.table.model.MciMsgInfomationKey;

import java.util.List;

import org.apache.ibatis.annotations.Delete;
import org.apache.ibatis.annotations.DeleteProvider;
import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.InsertProvider;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Result;
import org.apache.ibatis.annotations.Results;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.SelectProvider;
import org.apache.ibatis.annotations.Update;
import org.apache.ibatis.annotations.UpdateProvider;
import org.apache.ibatis.type.JdbcType;

public interface MciMsgInfomationMapper {
    /**
     * The SQL is produced by MciMsgInfomationSqlProvider.countByExample; the result is the number
     * of rows the example's criteria match.
     */
    @SelectProvider(type=MciMsgInfomationSqlProvider.class, method="countByExample")
    int countByExample(MciMsgInfomationExample example);

    @DeleteProvider(type=MciMsgInfomationSqlProvider.class, method="deleteByExample")
    int deleteByExample(MciMsgInfomationExample example);

    /**
     * All four key parts must be set. A null in any of them makes its equality test never true in
     * SQL, so nothing is deleted and 0 is returned.
     */
    @Delete({
        "delete from MCI_MSG_INFOMATION",
        "where AGENT_NAME = #{agentName,jdbcType=VARCHAR}",
          "and TRAN_CODE = #{tranCode,jdbcType=VARCHAR}",
          "and TRAN_DIRECTION = #{tranDirection,jdbcType=CHAR}",
          "and TRAN_MODE = #{tranMode,jdbcType=CHAR}"
    })
    int deleteByPrimaryKey(MciMsgInfomationKey key);

    /**
     * Sets every column from the record, null properties included, and relies on the explicit
     * jdbcType of each placeholder to bind those nulls. The four key properties must be filled for
     * the row to be found later by selectByPrimaryKey.
     */
    @Insert({
        "insert into MCI_MSG_INFOMATION (AGENT_NAME, TRAN_CODE, ",
        "TRAN_DIRECTION, TRAN_MODE, ",
        "CHN_TRAN_CODE, REDIR_AGENT_NAME, ",
        "IN_TYPE, OUT_TYPE, ",
        "SERVICE_NAME, TRAN_COMMENT, ",
        "RESERVE)",
        "values (#{agentName,jdbcType=VARCHAR}, #{tranCode,jdbcType=VARCHAR}, ",
        "#{tranDirection,jdbcType=CHAR}, #{tranMode,jdbcType=CHAR}, ",
        "#{chnTranCode,jdbcType=VARCHAR}, #{redirAgentName,jdbcType=VARCHAR}, ",
        "#{inType,jdbcType=VARCHAR}, #{outType,jdbcType=VARCHAR}, ",
        "#{serviceName,jdbcType=VARCHAR}, #{tranComment,jdbcType=VARCHAR}, ",
        "#{reserve,jdbcType=VARCHAR})"
    })
    int insert(MciMsgInfomation record);

    @InsertProvider(type=MciMsgInfomationSqlProvider.class, method="insertSelective")
    int insertSelective(MciMsgInfomation record);

    /**
     * The four id=true entries mark the key columns as the row identity MyBatis uses when it
     * handles result rows. The other seven columns are plain property mappings.
     */
    @SelectProvider(type=MciMsgInfomationSqlProvider.class, method="selectByExample")
    @Results({
        @Result(column="AGENT_NAME", property="agentName", jdbcType=JdbcType.VARCHAR, id=true),
        @Result(column="TRAN_CODE", property="tranCode", jdbcType=JdbcType.VARCHAR, id=true),
        @Result(column="TRAN_DIRECTION", property="tranDirection", jdbcType=JdbcType.CHAR, id=true),
        @Result(column="TRAN_MODE", property="tranMode", jdbcType=JdbcType.CHAR, id=true),
        @Result(column="CHN_TRAN_CODE", property="chnTranCode", jdbcType=JdbcType.VARCHAR),
        @Result(column="REDIR_AGENT_NAME", property="redirAgentName", jdbcType=JdbcType.VARCHAR),
        @Result(column="IN_TYPE", property="inType", jdbcType=JdbcType.VARCHAR),
        @Result(column="OUT_TYPE", property="outType", jdbcType=JdbcType.VARCHAR),
        @Result(column="SERVICE_NAME", property="serviceName", jdbcType=JdbcType.VARCHAR),
        @Result(column="TRAN_COMMENT", property="tranComment", jdbcType=JdbcType.VARCHAR),
        @Result(column="RESERVE", property="reserve", jdbcType=JdbcType.VARCHAR)
    })
    List<MciMsgInfomation> selectByExample(MciMsgInfomationExample example);

    @Select({
        "select",
        "AGENT_NAME, TRAN_CODE, TRAN_DIRECTION, TRAN_MODE, CHN_TRAN_CODE, REDIR_AGENT_NAME, ",
        "IN_TYPE, OUT_TYPE, SERVICE_NAME, TRAN_COMMENT, RESERVE",
        "from MCI_MSG_INFOMATION",
        "where AGENT_NAME = #{agentName,jdbcType=VARCHAR}",
          "and TRAN_CODE = #{tranCode,jdbcType=VARCHAR}",
          "and TRAN_DIRECTION = #{tranDirection,jdbcType=CHAR}",
          "and TRAN_MODE = #{tranMode,jdbcType=CHAR}"
    })
    @Results({
        @Result(column="AGENT_NAME", property="agentName", jdbcType=JdbcType.VARCHAR, id=true),
        @Result(column="TRAN_CODE", property="tranCode", jdbcType=JdbcType.VARCHAR, id=true),
        @Result(column="TRAN_DIRECTION", property="tranDirection", jdbcType=JdbcType.CHAR, id=true),
        @Result(column="TRAN_MODE", property="tranMode", jdbcType=JdbcType.CHAR, id=true),
        @Result(column="CHN_TRAN_CODE", property="chnTranCode", jdbcType=JdbcType.VARCHAR),
        @Result(column="REDIR_AGENT_NAME", property="redirAgentName", jdbcType=JdbcType.VARCHAR),
        @Result(column="IN_TYPE", property="inType", jdbcType=JdbcType.VARCHAR),
        @Result(column="OUT_TYPE", property="outType", jdbcType=JdbcType.VARCHAR),
        @Result(column="SERVICE_NAME", property="serviceName", jdbcType=JdbcType.VARCHAR),
        @Result(column="TRAN_COMMENT", property="tranComment", jdbcType=JdbcType.VARCHAR),
        @Result(column="RESERVE", property="reserve", jdbcType=JdbcType.VARCHAR)
    })
    MciMsgInfomation selectByPrimaryKey(MciMsgInfomationKey key);

    @UpdateProvider(type=MciMsgInfomationSqlProvider.class, method="updateByExampleSelective")
    int updateByExampleSelective(@Param("record") MciMsgInfomation record, @Param("example") MciMsgInfomationExample example);

    /**
     * Uses the same "record" and "example" keys as the selective variant, with its SQL built by
     * MciMsgInfomationSqlProvider.updateByExample.
     */
    @UpdateProvider(type=MciMsgInfomationSqlProvider.class, method="updateByExample")
    int updateByExample(@Param("record") MciMsgInfomation record, @Param("example") MciMsgInfomationExample example);

    /**
     * The one record carries both the new values and the key that selects the row. The SQL is
     * built by the provider from this record.
     */
    @UpdateProvider(type=MciMsgInfomationSqlProvider.class, method="updateByPrimaryKeySelective")
    int updateByPrimaryKeySelective(MciMsgInfomation record);

    /**
     * Overwrites all seven non-key columns with the record's values, so a null property clears its
     * column. The WHERE clause reads the key from the same record. For example, a record with
     * agentName "AG1", tranCode "T100" and its direction and mode set changes only the row with
     * those four values and returns 1, or returns 0 if no such row exists.
     */
    @Update({
        "update MCI_MSG_INFOMATION",
        "set CHN_TRAN_CODE = #{chnTranCode,jdbcType=VARCHAR},",
          "REDIR_AGENT_NAME = #{redirAgentName,jdbcType=VARCHAR},",
          "IN_TYPE = #{inType,jdbcType=VARCHAR},",
          "OUT_TYPE = #{outType,jdbcType=VARCHAR},",
          "SERVICE_NAME = #{serviceName,jdbcType=VARCHAR},",
          "TRAN_COMMENT = #{tranComment,jdbcType=VARCHAR},",
          "RESERVE = #{reserve,jdbcType=VARCHAR}",
        "where AGENT_NAME = #{agentName,jdbcType=VARCHAR}",
          "and TRAN_CODE = #{tranCode,jdbcType=VARCHAR}",
          "and TRAN_DIRECTION = #{tranDirection,jdbcType=CHAR}",
          "and TRAN_MODE = #{tranMode,jdbcType=CHAR}"
    })
    int updateByPrimaryKey(MciMsgInfomation record);
}
