/*
 * MyBatis mapper for the MCI_SCHEDULER table, keyed by SCHE_NAME. It offers criteria-based methods
 * through MciSchedulerExample and also fixed primary-key statements for delete, select and update.
 * Statements written inline here need no provider. Count, example-delete, selective insert,
 * example select and the example and selective updates get SQL from MciSchedulerSqlProvider. Both
 * result maps mark SCHE_NAME as the id column.
 */
package com.mb.mci.common.db.oracle.table.mapper;

import com.mb.mci.common.db.oracle.table.model.MciScheduler;
import com.mb.mci.common.db.oracle.table.model.MciSchedulerExample;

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

/**
 * Method names pair with provider methods of the same name given in each annotation.
 */
public interface MciSchedulerMapper {
    /**
     * Returns how many scheduler rows satisfy the example's criteria.
     */
    @SelectProvider(type=MciSchedulerSqlProvider.class, method="countByExample")
    int countByExample(MciSchedulerExample example);

    @DeleteProvider(type=MciSchedulerSqlProvider.class, method="deleteByExample")
    int deleteByExample(MciSchedulerExample example);

    /**
     * Binds the key as CHAR. The return value is the deleted row count: zero when no row has that
     * name, and at most one if SCHE_NAME is the table's key.
     */
    @Delete({
        "delete from MCI_SCHEDULER",
        "where SCHE_NAME = #{scheName,jdbcType=CHAR}"
    })
    int deleteByPrimaryKey(String scheName);

    /**
     * Writes all nine columns, so unset fields become NULL in the row. REPEAT and SCHE_NAME are
     * bound as CHAR, the rest as VARCHAR.
     */
    @Insert({
        "insert into MCI_SCHEDULER (SCHE_NAME, CRONTAB, ",
        "ADAPTOR_NAME, SCHE_DESC, ",
        "SCHE_FILE, SCHE_DATE, ",
        "REPEAT, ACTIVE, ETC)",
        "values (#{scheName,jdbcType=CHAR}, #{crontab,jdbcType=VARCHAR}, ",
        "#{adaptorName,jdbcType=VARCHAR}, #{scheDesc,jdbcType=VARCHAR}, ",
        "#{scheFile,jdbcType=VARCHAR}, #{scheDate,jdbcType=VARCHAR}, ",
        "#{repeat,jdbcType=CHAR}, #{active,jdbcType=VARCHAR}, #{etc,jdbcType=VARCHAR})"
    })
    int insert(MciScheduler record);

    /**
     * SQL comes from the provider's insertSelective method, given the whole record.
     */
    @InsertProvider(type=MciSchedulerSqlProvider.class, method="insertSelective")
    int insertSelective(MciScheduler record);

    /**
     * id=true on SCHE_NAME tells MyBatis which column identifies a row when it builds and caches
     * result objects.
     */
    @SelectProvider(type=MciSchedulerSqlProvider.class, method="selectByExample")
    @Results({
        @Result(column="SCHE_NAME", property="scheName", jdbcType=JdbcType.CHAR, id=true),
        @Result(column="CRONTAB", property="crontab", jdbcType=JdbcType.VARCHAR),
        @Result(column="ADAPTOR_NAME", property="adaptorName", jdbcType=JdbcType.VARCHAR),
        @Result(column="SCHE_DESC", property="scheDesc", jdbcType=JdbcType.VARCHAR),
        @Result(column="SCHE_FILE", property="scheFile", jdbcType=JdbcType.VARCHAR),
        @Result(column="SCHE_DATE", property="scheDate", jdbcType=JdbcType.VARCHAR),
        @Result(column="REPEAT", property="repeat", jdbcType=JdbcType.CHAR),
        @Result(column="ACTIVE", property="active", jdbcType=JdbcType.VARCHAR),
        @Result(column="ETC", property="etc", jdbcType=JdbcType.VARCHAR)
    })
    List<MciScheduler> selectByExample(MciSchedulerExample example);

    /**
     * Returns null when no row has this name. If more than one row matches, MyBatis throws rather
     * than picking one, since the method returns a single object.
     */
    @Select({
        "select",
        "SCHE_NAME, CRONTAB, ADAPTOR_NAME, SCHE_DESC, SCHE_FILE, SCHE_DATE, REPEAT, ACTIVE, ",
        "ETC",
        "from MCI_SCHEDULER",
        "where SCHE_NAME = #{scheName,jdbcType=CHAR}"
    })
    @Results({
        @Result(column="SCHE_NAME", property="scheName", jdbcType=JdbcType.CHAR, id=true),
        @Result(column="CRONTAB", property="crontab", jdbcType=JdbcType.VARCHAR),
        @Result(column="ADAPTOR_NAME", property="adaptorName", jdbcType=JdbcType.VARCHAR),
        @Result(column="SCHE_DESC", property="scheDesc", jdbcType=JdbcType.VARCHAR),
        @Result(column="SCHE_FILE", property="scheFile", jdbcType=JdbcType.VARCHAR),
        @Result(column="SCHE_DATE", property="scheDate", jdbcType=JdbcType.VARCHAR),
        @Result(column="REPEAT", property="repeat", jdbcType=JdbcType.CHAR),
        @Result(column="ACTIVE", property="active", jdbcType=JdbcType.VARCHAR),
        @Result(column="ETC", property="etc", jdbcType=JdbcType.VARCHAR)
    })
    MciScheduler selectByPrimaryKey(String scheName);

    /**
     * Record and example reach the provider under the keys record and example.
     */
    @UpdateProvider(type=MciSchedulerSqlProvider.class, method="updateByExampleSelective")
    int updateByExampleSelective(@Param("record") MciScheduler record, @Param("example") MciSchedulerExample example);

    /**
     * Unlike the selective form, this is the full update built by the provider's updateByExample
     * method for rows matching the example.
     */
    @UpdateProvider(type=MciSchedulerSqlProvider.class, method="updateByExample")
    int updateByExample(@Param("record") MciScheduler record, @Param("example") MciSchedulerExample example);

    /**
     * Takes a bare record, so the provider reads the key and column values straight from its
     * properties.
     */
    @UpdateProvider(type=MciSchedulerSqlProvider.class, method="updateByPrimaryKeySelective")
    int updateByPrimaryKeySelective(MciScheduler record);

    /**
     * Overwrites all eight non-key columns, including with NULL where the record's field is null.
     * SCHE_NAME itself only selects the row and is never changed here.
     */
    @Update({
        "update MCI_SCHEDULER",
        "set CRONTAB = #{crontab,jdbcType=VARCHAR},",
          "ADAPTOR_NAME = #{adaptorName,jdbcType=VARCHAR},",
          "SCHE_DESC = #{scheDesc,jdbcType=VARCHAR},",
          "SCHE_FILE = #{scheFile,jdbcType=VARCHAR},",
          "SCHE_DATE = #{scheDate,jdbcType=VARCHAR},",
          "REPEAT = #{repeat,jdbcType=CHAR},",
          "ACTIVE = #{active,jdbcType=VARCHAR},",
          "ETC = #{etc,jdbcType=VARCHAR}",
        "where SCHE_NAME = #{scheName,jdbcType=CHAR}"
    })
    int updateByPrimaryKey(MciScheduler record);
}
