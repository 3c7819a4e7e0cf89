/*
 * Tests OracleTransduceUtil's import of a workbook into the MCI_MSG_INFOMATION and MCI_MSG_MAPPING
 * tables of an H2 database. It then reads the rows back through OracleMessageFormBoxLoader. The
 * helpers write one sheet per table, with a header row and numeric cells for digit-only values.
 * The first test checks stored rows, the forms built per agent, and that loading leaves no extra
 * sessions open. The second checks that one bad information row leaves both tables empty.
 */
package com.mb.mci.common.transducer.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.mb.mci.common.db.oracle.H2Db;
import com.mb.mci.common.transducer.form.MessageForm;
import com.mb.mci.common.transducer.form.MessageFormBox;
import com.mb.mci.common.transducer.form.Record;
import com.mb.mci.common.transducer.loader.OracleMessageFormBoxLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;

import org.apache.ibatis.exceptions.PersistenceException;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class OracleTransduceUtilTest {
	@Rule
	public H2Db db = new H2Db();
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Header cells of the two sheets, in table column order; the import matches them to table
	 * columns.
	 */
	static final String[] INFO = { "AGENT_NAME", "TRAN_CODE", "TRAN_DIRECTION", "TRAN_MODE", "CHN_TRAN_CODE",
			"REDIR_AGENT_NAME", "IN_TYPE", "OUT_TYPE", "SERVICE_NAME", "TRAN_COMMENT", "RESERVE" };
	static final String[] MAPPING = { "AGENT_NAME", "TRAN_CODE", "TRAN_DIRECTION", "TRAN_MODE", "MAPPING_TYPE", "NO",
			"DIVISION", "NAME_KOR", "NAME", "RANK", "TYPE", "LENGTH", "CHILD_COUNT", "COUNT_NO", "REQURED", "FUNCTION",
			"DEFAULT_VAL" };

	/** A workbook of one sheet per table; whole numbers go in as numeric cells. */
	File workbook(String[][] infos, String[][] mappings) throws Exception {
		File file = tmp.newFile();
		try (XSSFWorkbook wb = new XSSFWorkbook(); OutputStream out = new FileOutputStream(file)) {
			sheet(wb.createSheet("MCI_MSG_INFOMATION"), INFO, infos);
			sheet(wb.createSheet("MCI_MSG_MAPPING"), MAPPING, mappings);
			wb.write(out);
		}
		return file;
	}

	/**
	 * Row 0 is the header and row r holds rows[r - 1]. A null leaves its cell blank. In data rows
	 * a digits-only value becomes a numeric cell: "12" is written as the number 12.
	 */
	void sheet(Sheet sheet, String[] header, String[][] rows) {
		for (int r = 0; r <= rows.length; r++) {
			String[] values = r == 0 ? header : rows[r - 1];
			Row row = sheet.createRow(r);
			for (int c = 0; c < values.length; c++) {
				if (values[c] == null)
					continue;
				if (r > 0 && values[c].matches("\\d+"))
					row.createCell(c).setCellValue(Integer.parseInt(values[c]));
				else
					row.createCell(c).setCellValue(values[c]);
			}
		}
	}

	/**
	 * Builds one MAPPING row in header order. TRAN_MODE is S, DIVISION D, RANK 1, TYPE A, and
	 * CHILD_COUNT and COUNT_NO are 0. NAME_KOR and FUNCTION are left blank.
	 */
	static String[] field(String agent, String code, String dir, String type, String no, String name, String length,
			String required, String def) {
		return new String[] { agent, code, dir, "S", type, no, "D", null, name, "1", "A", length, "0", "0", required, null, def };
	}

	@Test
	public void importedFormsLoadBack() throws Exception {
		OracleTransduceUtil util = new OracleTransduceUtil(db.getDataSource());
		// Three forms: AG1's T100 in each direction, and one of AG2; five mapping rows split among
		// them.
		util.excelFileImport(workbook(new String[][] {
				{ "AG1", "T100", "I", "S", "C100", "AG9", "MAP", "ASCII", "svc", "comment", null },
				{ "AG1", "T100", "O", "S", null, null, "ASCII", "MAP", null, null, null },
				{ "AG2", "T200", "I", "S", null, null, "MAP", "CTYPE", null, null, null } },
				new String[][] {
				field("AG1", "T100", "I", "IN", "1", "id", "10", "Y", null),
				field("AG1", "T100", "I", "IN", "2", "amt", "12", "N", "0"),
				field("AG1", "T100", "I", "OUT", "1", "id", "10", "Y", null),
				field("AG1", "T100", "O", "OUT", "1", "rc", "2", "N", "ok"),
				field("AG2", "T200", "I", "IN", "1", "x", "3", "N", null) }));
		assertEquals(Arrays.asList("AG1|T100|I|S|C100|AG9|MAP|ASCII|svc|comment|null"),
				db.rows("select * from MCI_MSG_INFOMATION where TRAN_DIRECTION = 'I' and AGENT_NAME = 'AG1'"));
		// Cells written as numbers, such as NO 2 and LENGTH 12, must be stored as plain 2 and 12,
		// and blank cells as null.
		assertEquals(Arrays.asList("AG1|T100|I|S|IN|2|D|null|amt|1|A|12|0|0|N|null|0"),
				db.rows("select * from MCI_MSG_MAPPING where NAME = 'amt'"));
		// All three information rows and all five mapping rows were stored.
		assertEquals(Arrays.asList("3|5"), db.rows("select (select count(*) from MCI_MSG_INFOMATION), count(*) from MCI_MSG_MAPPING"));

		OracleMessageFormBoxLoader loader = new OracleMessageFormBoxLoader(db.getDataSource());
		loader.setAgentName("AG1");
		// formload keeps only forms of agent AG1, keyed by direction plus tran code: IT100 and
		// OT100.
		MessageFormBox box = loader.formload();
		assertEquals(2, box.size());
		MessageForm form = box.get("IT100");
		assertEquals("C100", form.getInfomation().getChangeTranCode());
		assertEquals("AG9", form.getInfomation().getRedirectionAgentName());
		// Records go to the in or out context by MAPPING_TYPE, so IT100 gets id and amt in and id
		// out.
		assertEquals(2, form.getInContext().size());
		assertEquals(1, form.getOutContext().size());
		// Records are looked up by their NO, starting at 1.
		Record id = form.getInContext().getRecord(1);
		Record amt = form.getInContext().getRecord(2);
		assertTrue(id.isRequired());
		assertEquals(10, id.getLength());
		assertEquals("amt", amt.getName());
		assertFalse(amt.isRequired());
		assertEquals("0", amt.getDefaultValue());
		assertEquals("ok", box.get("OT100").getOutContext().getRecord(1).getDefaultValue());
		// OT100 has only an OUT record, so its in context is empty.
		assertEquals(0, box.get("OT100").getInContext().size());
		// formloadAll is not limited to the agent name and returns all three forms.
		assertEquals(3, loader.formloadAll().size());
		// the loads closed their sessions: only this query's connection is open
		assertEquals(Arrays.asList("1"), db.rows("select count(*) from INFORMATION_SCHEMA.SESSIONS"));
	}

	@Test
	public void failedInfomationInsertRollsBackTheImport() throws Exception {
		OracleTransduceUtil util = new OracleTransduceUtil(db.getDataSource());
		// TRAN_MODE is one character: the second form's information row cannot be inserted, and the import fails
		File file = workbook(new String[][] {
				{ "AG1", "T100", "I", "S", null, null, null, null, null, null, null },
				{ "AG1", "T200", "I", "SS", null, null, null, null, null, null, null } },
				new String[][] { field("AG1", "T100", "I", "IN", "1", "id", "10", "Y", null) });
		try {
			util.excelFileImport(file);
			fail();
		} catch (PersistenceException e) {
		}
		// Neither table keeps a row, not even the valid T100 ones, so the whole import runs as one
		// transaction.
		assertEquals(Arrays.asList("0|0"), db.rows("select (select count(*) from MCI_MSG_INFOMATION), count(*) from MCI_MSG_MAPPING"));
	}
}
