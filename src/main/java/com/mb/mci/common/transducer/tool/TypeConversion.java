package com.mb.mci.common.transducer.tool;

/**
 * Number to wire bytes conversions.
 */
public class TypeConversion {

	/**
	 * The low 16 bits of value as two bytes, big-endian.
	 */
	public static byte[] toUnsignedShortbytes(int value) {
		return new byte[] { (byte) (value >>> 8), (byte) value };
	}
}
