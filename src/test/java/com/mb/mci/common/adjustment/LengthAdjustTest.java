/*
 * Checks that the length adjusters write a body length into a fixed header slot of the given byte
 * array and return that same array.
 */
package com.mb.mci.common.adjustment;

import static org.junit.Assert.*;

import org.junit.Test;

public class LengthAdjustTest {

	@Test
	public void stringAndUShortAdjustWriteTheCountedLengthInPlace() {
		StringLengthAdjust s = new StringLengthAdjust();
		s.setLengthOffset(2);
		s.setLengthFieldLength(4);
		s.setSliceOffset(6);
		s.setAddup(1);
		byte[] msg = "ABxxxxhello".getBytes();
		assertSame(msg, s.write(msg));
		// The body after offset 6 is "hello", 5 bytes; adding 1 gives 6, written as four digits at
		// offset 2.
		assertEquals("AB0006hello", new String(msg));

		UShortLengthAdjust u = new UShortLengthAdjust();
		u.setLengthOffset(4);
		u.setSliceOffset(6);
		byte[] bin = new byte[6 + 300];
		// The 300 bytes after offset 6 are written big-endian into the two bytes at offset 4: 300
		// = 1 * 256 + 44.
		assertArrayEquals(new byte[] { 0, 0, 0, 0, 1, 44 }, java.util.Arrays.copyOf(u.write(bin), 6));
	}
}
