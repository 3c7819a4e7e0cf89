/*
 * String keys for length-field-based framing settings, each equal to its own constant's name; for
 * example, LENGTH_FIELD_OFFSET holds the text LENGTH_FIELD_OFFSET.
 */
package com.mb.mci.common.constraint;

public class LengthFieldBasedConst {
	public static final String MAX_FRAME_LENGTH = "MAX_FRAME_LENGTH";
	public static final String LENGTH_FIELD_OFFSET = "LENGTH_FIELD_OFFSET";
	public static final String LENGTH_FIELD_LENGTH = "LENGTH_FIELD_LENGTH";
	public static final String LENGTH_FIELD_END_OFFSET = "LENGTH_FIELD_END_OFFSET";
	public static final String LENGTH_ADJUSTMENT = "LENGTH_ADJUSTMENT";
	public static final String INITIAL_BYTES_TO_STRIP = "INITIAL_BYTES_TO_STRIP";
	public static final String IS_CHARACTER_LENGTH = "IS_CHARACTER_LENGTH";
}
