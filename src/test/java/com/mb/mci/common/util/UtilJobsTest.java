/*
 * Covers FileUtil's copy and line helpers on a temporary folder, the inline functions and padding
 * of FieldUtil.getFieldValue, and BizTimeChecker.isTimeCheck's HHmm window.
 */
package com.mb.mci.common.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UtilJobsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void fileJobs() throws Exception {
		File dir = tmp.newFolder("d");
		File src = new File(dir, "b.txt");
		// Files.write ends every line with the line separator, so the file holds three lines and
		// only the middle one is longer than eight characters.
		Files.write(src.toPath(), Arrays.asList("HEAD", "a record too long", "TRAIL"));
		File copy = new File(dir, "a.txt");
		FileUtil.fileCopy(src.getPath(), copy.getPath());
		assertArrayEquals(Files.readAllBytes(src.toPath()), Files.readAllBytes(copy.toPath()));
		assertEquals("3", FileUtil.countLines(copy));
		assertArrayEquals(new String[] {"HEAD", "TRAIL"}, FileUtil.getHeaderTrailerLines(copy));
		assertEquals("TRAIL", FileUtil.getLastLine(copy));

		// Each line is cut or space-padded to eight characters: HEAD gains four spaces, the long
		// record becomes 'a record' and TRAIL gains three spaces; no _bak file is left behind.
		assertTrue(FileUtil.fileLinesReAdjustment(8, copy));
		assertEquals(Arrays.asList("HEAD    ", "a record", "TRAIL   "), Files.readAllLines(copy.toPath()));
		assertFalse(new File(dir, "a.txt_bak").exists());
		assertArrayEquals(new File[] {copy, src}, FileUtil.getFilepathAsterisk(dir.getPath() + "/*"));

		File missing = new File(dir, "none/x.txt");
		// A path inside a folder that does not exist gives false and a count of 0 rather than an
		// exception.
		assertFalse(FileUtil.fileLinesReAdjustment(8, missing));
		assertEquals("0", FileUtil.countLines(missing));
		assertEquals("TYPE_A", FileUtil.getNICETypeByFileName("NICE_TYPE_A_20240101.dat"));
	}

	/**
	 * Builds the field description that getFieldValue reads: the raw text, the attribute and the
	 * target length.
	 */
	private static HashMap<String, Object> field(String data, String attr, int len) {
		HashMap<String, Object> info = new HashMap<String, Object>();
		info.put("TEST_DATA", data);
		info.put("FIELD_ATTR", attr);
		info.put("FIELD_LEN", len);
		return info;
	}

	@Test
	public void fieldValueFunctions() {
		// The date is taken both before and after the call, so the check still holds if midnight
		// passes in between.
		String before = new SimpleDateFormat("yyyyMMdd").format(new Date());
		// D, eight date digits and X make ten characters, and attribute A pads them with two
		// spaces to reach 12.
		String got = new String(FieldUtil.getFieldValue(field("D{getdatetime,yyyyMMdd}X", "A", 12), null));
		String after = new SimpleDateFormat("yyyyMMdd").format(new Date());
		assertTrue(got, got.equals("D" + before + "X  ") || got.equals("D" + after + "X  "));
		assertEquals("<BCD>", new String(FieldUtil.getFieldValue(field("<{substring,ABCDEF,1,3}>", "A", 5), null)));
		// Attribute N pads on the left with zeros to six digits: an empty first argument yields
		// 101 and a first argument of 5 yields 6; the function name matches in either case.
		assertEquals("000101", new String(FieldUtil.getFieldValue(field("{GetAutoSeq,,100,1}", "N", 6), null)));
		assertEquals("000006", new String(FieldUtil.getFieldValue(field("{getautoseq,5,100,1}", "N", 6), null)));
		assertEquals("ab ", new String(FieldUtil.getFieldValue(field("ab", "A", 3), null)));
		// no length, as in FieldUtil.main: the value as it is
		HashMap<String, Object> noLength = new HashMap<String, Object>();
		noLength.put("TEST_DATA", "<{substring,ABCDEF,1,3}>");
		assertEquals("<BCD>", new String(FieldUtil.getFieldValue(noLength, null)));
	}

	@Test
	public void timeWindow() {
		BizTimeChecker chk = new BizTimeChecker();
		// 0 to 2359 spans the whole day, while a window above 2359 or below zero is never hit.
		assertTrue(chk.isTimeCheck(0, 2359));
		assertFalse(chk.isTimeCheck(2400, 2500));
		assertFalse(chk.isTimeCheck(-2, -1));
		SimpleDateFormat f = new SimpleDateFormat("HHmm");
		String now = f.format(new Date());
		boolean edge = chk.isTimeCheck(Integer.parseInt(now), Integer.parseInt(now));
		// A window made of the current minute alone must match; the assertion is skipped if the
		// minute changed during the call.
		if (now.equals(f.format(new Date()))) assertTrue(edge);
	}
}
