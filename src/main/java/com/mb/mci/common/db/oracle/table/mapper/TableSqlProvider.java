package com.mb.mci.common.db.oracle.table.mapper;

import com.mb.mci.common.db.oracle.table.model.BaseExample;

import java.util.Map;

import org.apache.ibatis.reflection.MetaObject;
import org.apache.ibatis.reflection.SystemMetaObject;

/**
 * The statements the mappers' @...Provider annotations name, written once for every table. Each
 * table's provider gives its name, how many of its leading columns make the key, and its columns as
 * { COLUMN, property, jdbcType }. Values are always bound as #{...} parameters. A BLOB column is
 * left out of selectByExample and updateByExample (the WithBLOBs statements take it).
 */
public abstract class TableSqlProvider {
    private final String table;
    private final int keyCount;
    private final String[][] columns;

    protected TableSqlProvider(String table, int keyCount, String[]... columns) {
        this.table = table;
        this.keyCount = keyCount;
        this.columns = columns;
    }

    public String countByExample(BaseExample<?> example) {
        return "select count(*) from " + table + example.whereClause("");
    }

    public String deleteByExample(BaseExample<?> example) {
        return "delete from " + table + example.whereClause("");
    }

    /**
     * Inserts only the columns whose property is not null, so the others keep their default.
     */
    public String insertSelective(Object record) {
        MetaObject meta = SystemMetaObject.forObject(record);
        StringBuilder names = new StringBuilder();
        StringBuilder values = new StringBuilder();
        for (String[] column : columns) {
            if (meta.getValue(column[1]) != null) {
                names.append(names.length() == 0 ? "" : ", ").append(column[0]);
                values.append(values.length() == 0 ? "" : ", ").append(param("", column));
            }
        }
        return "insert into " + table + " (" + names + ") values (" + values + ")";
    }

    public String selectByExample(BaseExample<?> example) {
        return select(example, false);
    }

    public String updateByExampleSelective(Map<String, Object> parameter) {
        return update(parameter, true, true);
    }

    public String updateByExample(Map<String, Object> parameter) {
        return update(parameter, false, false);
    }

    /**
     * Sets the non-key columns whose property is not null on the row the key columns name.
     */
    public String updateByPrimaryKeySelective(Object record) {
        MetaObject meta = SystemMetaObject.forObject(record);
        StringBuilder sb = new StringBuilder();
        for (int i = keyCount; i < columns.length; i++) {
            if (meta.getValue(columns[i][1]) != null) {
                sb.append(sb.length() == 0 ? "" : ", ").append(columns[i][0]).append(" = ")
                        .append(param("", columns[i]));
            }
        }
        sb.insert(0, "update " + table + " set ").append(" where ");
        for (int i = 0; i < keyCount; i++) {
            sb.append(i == 0 ? "" : " and ").append(columns[i][0]).append(" = ")
                    .append(param("", columns[i]));
        }
        return sb.toString();
    }

    protected String select(BaseExample<?> example, boolean withBlobs) {
        StringBuilder sb = new StringBuilder();
        for (String[] column : columns) {
            if (withBlobs || !isBlob(column)) {
                sb.append(sb.length() == 0 ? "select " : ", ").append(column[0]);
            }
        }
        return sb.append(" from ").append(table).append(example.whereClause("")).toString();
    }

    /**
     * parameter holds "record" and "example". selective: only the record's non-null properties.
     */
    protected String update(Map<String, Object> parameter, boolean selective, boolean withBlobs) {
        MetaObject meta = SystemMetaObject.forObject(parameter.get("record"));
        StringBuilder sb = new StringBuilder();
        for (String[] column : columns) {
            if ((withBlobs || !isBlob(column)) && (!selective || meta.getValue(column[1]) != null)) {
                sb.append(sb.length() == 0 ? "" : ", ").append(column[0]).append(" = ")
                        .append(param("record.", column));
            }
        }
        BaseExample<?> example = (BaseExample<?>) parameter.get("example");
        return "update " + table + " set " + sb + example.whereClause("example.");
    }

    private static boolean isBlob(String[] column) {
        return "BLOB".equals(column[2]);
    }

    private static String param(String prefix, String[] column) {
        return "#{" + prefix + column[1] + ",jdbcType=" + column[2] + "}";
    }
}
