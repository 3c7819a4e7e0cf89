/*
 * Runs the transduction engines directly on the FormWorkbook forms, without JMS. The map-to-ASCII
 * engine writes with O1001's out context and must reject a missing required field. The ASCII
 * engine reads with I1001's out context. Together they cover defaults, counted and fixed groups,
 * padding and number parsing.
 */
package com.mb.mci.common.transducer.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.mb.mci.common.exception.MCIException;
import com.mb.mci.common.transducer.form.MessageFormBox;
import com.mb.mci.common.transducer.form.RecordContext;
import com.mb.mci.common.transducer.loader.FormWorkbook;

import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TransductionEngineTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void fieldRules() throws Exception {
		MessageFormBox box = FormWorkbook.loader(tmp.getRoot()).formload();
		RecordContext out = box.get("O1001").getOutContext();
		MapBaseListTransductionEngine engine = new MapBaseListTransductionEngine();
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("AMT", "5");
		data.put("KIND", "US");
		data.put("CNT", "0");
		try {
			engine.conversionToAsciiBytes(data, null, out);
			fail("required NAME");
		} catch (MCIException e) {
			assertEquals(true, e.getMessage().contains("NAME"));
		}
		// a given value beats the default, count 0 gives no occurrence, absent fixed occurrences are blank
		data.put("NAME", "A");
		// Trace: LEN '0000' with no adjust, NAME 'A    ', AMT '00005', CNT '00' and so no ITEMS,
		// two blank FIX codes, then KIND US; that is 22 bytes, ahead of the 8-byte DAY.
		assertEquals("0000A    0000500    US", new String(engine.conversionToAsciiBytes(data, null, out)).substring(0, 22));

		// reading: padding trimmed, an all-zero number reads 0, a count of 0 gives an empty List
		RecordContext wire = box.get("I1001").getOutContext();
		// 16 bytes: NAME 5, AMT 5, CNT 2 and two 2-byte FIX codes. The map holds only this
		// context's fields, with no KIND or DAY.
		Object map = new AsciiBaseTransductionEngine().conversionToMap("  B  0000000    ".getBytes(), wire, wire);
		assertEquals("{NAME=B, AMT=0, CNT=0, ITEMS=[], FIX=[{CODE=}, {CODE=}]}", map.toString());
	}
}
