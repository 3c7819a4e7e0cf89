/*
 * Loads the FormWorkbook forms through ExcelFileMessageFormBoxLoader and checks the box keys, one
 * form's information row and its records in NO order. It also checks the group settings of FIX, a
 * default and a function, even though FormWorkbook writes each row's columns in reverse. It ends
 * by checking that changing a copidMessageForm copy leaves the original's records and contexts as
 * they were.
 */
package com.mb.mci.common.transducer.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mb.mci.common.transducer.form.MessageForm;
import com.mb.mci.common.transducer.form.MessageFormBox;
import com.mb.mci.common.transducer.form.Record;
import com.mb.mci.common.transducer.form.RecordContext;

import java.util.TreeSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExcelFileMessageFormBoxLoaderTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void loadsFormsWithInAndOutRecords() throws Exception {
		MessageFormBox box = FormWorkbook.loader(tmp.getRoot()).formload();
		// Keys are direction plus tran code, one per FORMS entry; the TreeSet sorts them for the
		// compare.
		assertEquals("[I1001, I2002, O1001, O2002]", new TreeSet<String>(box.keySet()).toString());
		MessageForm form = box.get("I1001");
		assertEquals("AG 1001 I AG_IN", form.getInfomation().getAgentName() + " " + form.getInfomation().getTranCode() + " "
				+ form.getInfomation().getTranDirection() + " " + form.getInfomation().getRedirectionAgentName());
		RecordContext in = form.getInContext();
		// I1001 has nine IN and seven OUT entries in FIELDS.
		assertEquals(9, in.size());
		assertEquals(7, form.getOutContext().size());
		StringBuilder names = new StringBuilder();
		for (int i = 1; i <= in.size(); i++)
			names.append(in.getRecord(i).getNo()).append(in.getRecord(i).getName()).append(' ');
		assertEquals("1NAME 2AMT 3CNT 4ITEMS 5ITEM 6FIX 7CODE 8KIND 9DAY ", names.toString());
		Record fix = in.getRecord(6);
		// FIX is two fixed occurrences of one child each; COUNT_NO is 0 because no field holds its
		// count.
		assertEquals("2 1 0", fix.getLength() + " " + fix.getChildCount() + " " + fix.getCountNo());
		assertEquals("KR {getdatetime,yyyyMMdd}", in.getRecord(8).getDefaultValue() + " " + in.getRecord(9).getFunction());
		assertTrue(box.get("O1001").getOutContext().getRecord(2).isRequired());

		MessageForm copy = form.copidMessageForm();
		copy.getInContext().getRecord(1).setName("X");
		// Neither the renamed record nor the added out record may show up in the original.
		copy.getOutContext().put(8, new Record());
		assertEquals("NAME", in.getRecord(1).getName());
		assertEquals(7, form.getOutContext().size());
	}
}
