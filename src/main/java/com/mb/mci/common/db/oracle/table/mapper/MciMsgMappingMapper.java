/*
 * Reads and writes MCI_MSG_MAPPING rows as MciMsgMapping objects through MyBatis. A row is
 * identified by six columns: the four that also key MCI_MSG_INFOMATION, plus MAPPING_TYPE and the
 * DECIMAL column NO. Many rows can therefore share one agent, code, direction and mode, told apart
 * by mapping type and number. Insert and the key-based delete, select and full update use SQL
 * fixed in the annotations and bind the key from a MciMsgMappingKey or from the record. Count,
 * filter-based and selective statements get their SQL from the same-named methods of
 * MciMsgMappingSqlProvider.
 */
package com.mb.mci.common.db.oracle.table.mapper;

import com.mb.mci.common.db.oracle.table.model.MciMsgMapping;
import com.mb.mci.common.db.oracle.table.model.MciMsgMappingExample;
import com.mb.mci.common.db.oracle.table.model.MciMsgMappingKey;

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

public interface MciMsgMappingMapper {
    /**
     * The SQL is produced by MciMsgMappingSqlProvider.countByExample from the example's criteria.
     */
    @SelectProvider(type=MciMsgMappingSqlProvider.class, method="countByExample")
    int countByExample(MciMsgMappingExample example);

    /**
     * Deletes every row the example's criteria match and returns that count. Unlike
     * deleteByPrimaryKey, this can remove many rows at once.
     */
    @DeleteProvider(type=MciMsgMappingSqlProvider.class, method="deleteByExample")
    int deleteByExample(MciMsgMappingExample example);

    /**
     * All six key parts appear in the WHERE clause. Leaving NO or MAPPING_TYPE null makes that
     * equality never true, so the call deletes nothing and returns 0 rather than removing the
     * other rows of that transaction.
     */
    @Delete({
        "delete from MCI_MSG_MAPPING",
        "where AGENT_NAME = #{agentName,jdbcType=VARCHAR}",
          "and TRAN_CODE = #{tranCode,jdbcType=VARCHAR}",
          "and TRAN_DIRECTION = #{tranDirection,jdbcType=CHAR}",
          "and TRAN_MODE = #{tranMode,jdbcType=CHAR}",
          "and MAPPING_TYPE = #{mappingType,jdbcType=VARCHAR}",
          "and NO = #{no,jdbcType=DECIMAL}"
    })
    int deleteByPrimaryKey(MciMsgMappingKey key);

    /**
     * Writes all seventeen columns, nulls included, with explicit jdbcTypes so null properties can
     * be bound. Names such as REQURED and requred must match the table and the model exactly as
     * spelled in every statement and result mapping here.
     */
    @Insert({
        "insert into MCI_MSG_MAPPING (AGENT_NAME, TRAN_CODE, ",
        "TRAN_DIRECTION, TRAN_MODE, ",
        "MAPPING_TYPE, NO, ",
        "DIVISION, NAME_KOR, ",
        "NAME, RANK, TYPE, ",
        "LENGTH, CHILD_COUNT, ",
        "COUNT_NO, REQURED, FUNCTION, ",
        "DEFAULT_VAL)",
        "values (#{agentName,jdbcType=VARCHAR}, #{tranCode,jdbcType=VARCHAR}, ",
        "#{tranDirection,jdbcType=CHAR}, #{tranMode,jdbcType=CHAR}, ",
        "#{mappingType,jdbcType=VARCHAR}, #{no,jdbcType=DECIMAL}, ",
        "#{division,jdbcType=CHAR}, #{nameKor,jdbcType=VARCHAR}, ",
        "#{name,jdbcType=VARCHAR}, #{rank,jdbcType=VARCHAR}, #{type,jdbcType=VARCHAR}, ",
        "#{length,jdbcType=DECIMAL}, #{childCount,jdbcType=DECIMAL}, ",
        "#{countNo,jdbcType=DECIMAL}, #{requred,jdbcType=CHAR}, #{function,jdbcType=VARCHAR}, ",
        "#{defaultVal,jdbcType=VARCHAR})"
    })
    int insert(MciMsgMapping record);

    /**
     * The columns to write are chosen by MciMsgMappingSqlProvider.insertSelective from the record.
     */
    @InsertProvider(type=MciMsgMappingSqlProvider.class, method="insertSelective")
    int insertSelective(MciMsgMapping record);

    /**
     * The six id=true entries mark the full key. NO, LENGTH, CHILD_COUNT and COUNT_NO are read as
     * DECIMAL, the same jdbcType used to write them.
     */
    @SelectProvider(type=MciMsgMappingSqlProvider.class, method="selectByExample")
    @Results({
        @Result(column="AGENT_NAME", property="agentName", jdbcType=JdbcType.VARCHAR, id=true),
        @Result(column="TRAN_CODE", property="tranCode", jdbcType=JdbcType.VARCHAR, id=true),
        @Result(column="TRAN_DIRECTION", property="tranDirection", jdbcType=JdbcType.CHAR, id=true),
        @Result(column="TRAN_MODE", property="tranMode", jdbcType=JdbcType.CHAR, id=true),
        @Result(column="MAPPING_TYPE", property="mappingType", jdbcType=JdbcType.VARCHAR, id=true),
        @Result(column="NO", property="no", jdbcType=JdbcType.DECIMAL, id=true),
        @Result(column="DIVISION", property="division", jdbcType=JdbcType.CHAR),
        @Result(column="NAME_KOR", property="nameKor", jdbcType=JdbcType.VARCHAR),
        @Result(column="NAME", property="name", jdbcType=JdbcType.VARCHAR),
        @Result(column="RANK", property="rank", jdbcType=JdbcType.VARCHAR),
        @Result(column="TYPE", property="type", jdbcType=JdbcType.VARCHAR),
        @Result(column="LENGTH", property="length", jdbcType=JdbcType.DECIMAL),
        @Result(column="CHILD_COUNT", property="childCount", jdbcType=JdbcType.DECIMAL),
        @Result(column="COUNT_NO", property="countNo", jdbcType=JdbcType.DECIMAL),
        @Result(column="REQURED", property="requred", jdbcType=JdbcType.CHAR),
        @Result(column="FUNCTION", property="function", jdbcType=JdbcType.VARCHAR),
        @Result(column="DEFAULT_VAL", property="defaultVal", jdbcType=JdbcType.VARCHAR)
    })
    List<MciMsgMapping> selectByExample(MciMsgMappingExample example);

    @Select({
        "select",
        "AGENT_NAME, TRAN_CODE, TRAN_DIRECTION, TRAN_MODE, MAPPING_TYPE, NO, DIVISION, ",
        "NAME_KOR, NAME, RANK, TYPE, LENGTH, CHILD_COUNT, COUNT_NO, REQURED, FUNCTION, ",
        "DEFAULT_VAL",
        "from MCI_MSG_MAPPING",
        "where AGENT_NAME = #{agentName,jdbcType=VARCHAR}",
          "and TRAN_CODE = #{tranCode,jdbcType=VARCHAR}",
          "and TRAN_DIRECTION = #{tranDirection,jdbcType=CHAR}",
          "and TRAN_MODE = #{tranMode,jdbcType=CHAR}",
          "and MAPPING_TYPE = #{mappingType,jdbcType=VARCHAR}",
          "and NO = #{no,jdbcType=DECIMAL}"
    })
    @Results({
        @Result(column="AGENT_NAME", property="agentName", jdbcType=JdbcType.VARCHAR, id=true),
        @Result(column="TRAN_CODE", property="tranCode", jdbcType=JdbcType.VARCHAR, id=true),
        @Result(column="TRAN_DIRECTION", property="tranDirection", jdbcType=JdbcType.CHAR, id=true),
        @Result(column="TRAN_MODE", property="tranMode", jdbcType=JdbcType.CHAR, id=true),
        @Result(column="MAPPING_TYPE", property="mappingType", jdbcType=JdbcType.VARCHAR, id=true),
        @Result(column="NO", property="no", jdbcType=JdbcType.DECIMAL, id=true),
        @Result(column="DIVISION", property="division", jdbcType=JdbcType.CHAR),
        @Result(column="NAME_KOR", property="nameKor", jdbcType=JdbcType.VARCHAR),
        @Result(column="NAME", property="name", jdbcType=JdbcType.VARCHAR),
        @Result(column="RANK", property="rank", jdbcType=JdbcType.VARCHAR),
        @Result(column="TYPE", property="type", jdbcType=JdbcType.VARCHAR),
        @Result(column="LENGTH", property="length", jdbcType=JdbcType.DECIMAL),
        @Result(column="CHILD_COUNT", property="childCount", jdbcType=JdbcType.DECIMAL),
        @Result(column="COUNT_NO", property="countNo", jdbcType=JdbcType.DECIMAL),
        @Result(column="REQURED", property="requred", jdbcType=JdbcType.CHAR),
        @Result(column="FUNCTION", property="function", jdbcType=JdbcType.VARCHAR),
        @Result(column="DEFAULT_VAL", property="defaultVal", jdbcType=JdbcType.VARCHAR)
    })
    MciMsgMapping selectByPrimaryKey(MciMsgMappingKey key);

    @UpdateProvider(type=MciMsgMappingSqlProvider.class, method="updateByExampleSelective")
    int updateByExampleSelective(@Param("record") MciMsgMapping record, @Param("example") MciMsgMappingExample example);

    /**
     * Takes the same "record" and "example" keys, with its SQL built by
     * MciMsgMappingSqlProvider.updateByExample; returns the number of rows updated.
     */
    @UpdateProvider(type=MciMsgMappingSqlProvider.class, method="updateByExample")
    int updateByExample(@Param("record") MciMsgMapping record, @Param("example") MciMsgMappingExample example);

    /**
     * The record supplies both the six key values that locate the row and the new values. The SQL
     * is built by the provider.
     */
    @UpdateProvider(type=MciMsgMappingSqlProvider.class, method="updateByPrimaryKeySelective")
    int updateByPrimaryKeySelective(MciMsgMapping record);

    /**
     * Overwrites the eleven non-key columns with the record's values, nulls included; the six key
     * columns only locate the row. For example, a record keyed on agent "AG1", code "T100", its
     * direction and mode, mapping type "M" and no 3, with name "X", sets that row's NAME to "X"
     * and clears any unset field such as DEFAULT_VAL. It returns 1, or 0 if the key has no row.
     */
    @Update({
        "update MCI_MSG_MAPPING",
        "set DIVISION = #{division,jdbcType=CHAR},",
          "NAME_KOR = #{nameKor,jdbcType=VARCHAR},",
          "NAME = #{name,jdbcType=VARCHAR},",
          "RANK = #{rank,jdbcType=VARCHAR},",
          "TYPE = #{type,jdbcType=VARCHAR},",
          "LENGTH = #{length,jdbcType=DECIMAL},",
          "CHILD_COUNT = #{childCount,jdbcType=DECIMAL},",
          "COUNT_NO = #{countNo,jdbcType=DECIMAL},",
          "REQURED = #{requred,jdbcType=CHAR},",
          "FUNCTION = #{function,jdbcType=VARCHAR},",
          "DEFAULT_VAL = #{defaultVal,jdbcType=VARCHAR}",
        "where AGENT_NAME = #{agentName,jdbcType=VARCHAR}",
          "and TRAN_CODE = #{tranCode,jdbcType=VARCHAR}",
          "and TRAN_DIRECTION = #{tranDirection,jdbcType=CHAR}",
          "and TRAN_MODE = #{tranMode,jdbcType=CHAR}",
          "and MAPPING_TYPE = #{mappingType,jdbcType=VARCHAR}",
          "and NO = #{no,jdbcType=DECIMAL}"
    })
    int updateByPrimaryKey(MciMsgMapping record);
}
