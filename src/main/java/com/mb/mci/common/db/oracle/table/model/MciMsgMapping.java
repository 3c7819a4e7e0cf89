/*
 * JavaBean for one message-mapping row. It inherits its key properties from MciMsgMappingKey and
 * adds descriptive fields: division, names, rank, type, length, child count, count number,
 * required marker, function and default value. Getters and setters only store and return values.
 */
package com.mb.mci.common.db.oracle.table.model;

/**
 * Extending the key class lets one object serve both as the full row and wherever only the key
 * properties are read.
 */
public class MciMsgMapping extends MciMsgMappingKey {
    private String division;
    private String nameKor;
    private String name;
    private String rank;
    private String type;
    /**
     * Numeric fields are Short wrappers, so each may be null when the column is unset, and holds
     * at most 32767.
     */
    private Short length;
    private Short childCount;
    private Short countNo;
    /**
     * The property is spelled requred in the field and in its getter and setter. Any mapping that
     * names this property must use that exact spelling.
     */
    private String requred;
    private String function;
    private String defaultVal;

    public String getDivision() {
        return division;
    }

    public void setDivision(String division) {
        this.division = division;
    }

    public String getNameKor() {
        return nameKor;
    }

    public void setNameKor(String nameKor) {
        this.nameKor = nameKor;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Short getLength() {
        return length;
    }

    public void setLength(Short length) {
        this.length = length;
    }

    public Short getChildCount() {
        return childCount;
    }

    public void setChildCount(Short childCount) {
        this.childCount = childCount;
    }

    public Short getCountNo() {
        return countNo;
    }

    public void setCountNo(Short countNo) {
        this.countNo = countNo;
    }

    public String getRequred() {
        return requred;
    }

    public void setRequred(String requred) {
        this.requred = requred;
    }

    public String getFunction() {
        return function;
    }

    public void setFunction(String function) {
        this.function = function;
    }

    public String getDefaultVal() {
        return defaultVal;
    }

    public void setDefaultVal(String defaultVal) {
        this.defaultVal = defaultVal;
    }
}
