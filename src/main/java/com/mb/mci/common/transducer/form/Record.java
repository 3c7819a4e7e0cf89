/*
 * Describes one field of a layout: its name, type and width, whether it opens a repeated group,
 * and how its value is found. The transduction engine walks records by no, using childCount and
 * countNo to expand groups. The field rule takes the function result or the same-named source
 * value, then defaultValue, and throws only when the field is required and still empty.
 */
package com.mb.mci.common.transducer.form;

/**
 * One field of a layout: the columns of MCI_MSG_MAPPING.
 */
public class Record implements Cloneable {

	/**
	 * Key in its RecordContext and the number a group's countNo refers to; the engine walks
	 * numbers 1 through size, so they are expected to run without gaps.
	 */
	int no;
	String division;
	String nameKor;
	String name;
	String rank;
	/**
	 * "N" marks a number: trim drops its leading zeros from a function result; any other type is
	 * kept as trimmed text.
	 */
	String type;
	/**
	 * Field width, except on a record that opens a group with countNo 0, where it is the fixed
	 * number of occurrences.
	 */
	int length;
	int childCount;		// > 0 : opens a repeated group of the next childCount records
	int countNo;		// No of the field holding the group's count, 0 : repeated length times
	boolean required;
	/**
	 * When non-blank it takes priority over the source value of the same name; the engine hands
	 * it, with type and length, to FieldUtil.
	 */
	String function;
	String defaultValue;

	public int getNo() {
		return no;
	}
	public void setNo(int no) {
		this.no = no;
	}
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
	public int getLength() {
		return length;
	}
	public void setLength(int length) {
		this.length = length;
	}
	public int getChildCount() {
		return childCount;
	}
	public void setChildCount(int childCount) {
		this.childCount = childCount;
	}
	public int getCountNo() {
		return countNo;
	}
	public void setCountNo(int countNo) {
		this.countNo = countNo;
	}
	public boolean isRequired() {
		return required;
	}
	public void setRequired(boolean required) {
		this.required = required;
	}
	public String getFunction() {
		return function;
	}
	public void setFunction(String function) {
		this.function = function;
	}
	public String getDefaultValue() {
		return defaultValue;
	}
	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	/**
	 * Shallow clone: every field is a primitive or an immutable String, so the copy can be changed
	 * without touching the original.
	 */
	public Record copiedRecord() {
		try {
			return (Record) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	public String toString() {
		return "Record [no=" + no + ", name=" + name + ", type=" + type + ", length=" + length + ", childCount="
				+ childCount + ", countNo=" + countNo + ", required=" + required + ", function=" + function
				+ ", defaultValue=" + defaultValue + "]";
	}
}
