/*
 * Builds the test data the other tests share: an xlsx workbook with information and mapping sheets
 * for agent AG's four forms. It also gives helpers for a JmsTemplate, a new MCIMessage and a check
 * that Timer- threads have ended. loader expands each space-separated FORMS and FIELDS entry into
 * a full sheet row, filling set values and leaving '-' cells blank. It then returns an
 * ExcelFileMessageFormBoxLoader pointed at the file.
 */
package com.mb.mci.common.transducer.loader;

import com.mb.mci.common.message.MCIMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import javax.jms.ConnectionFactory;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.jms.core.JmsTemplate;
import org.springframework.jms.support.converter.MessageConverter;

/** The test forms of agent AG, written to a workbook (columns in reverse order), and JMS helpers. */
public class FormWorkbook {

	/**
	 * Header rows in table column order, before row reverses them.
	 */
	static final String[] INFO = { "AGENT_NAME", "TRAN_CODE", "TRAN_DIRECTION", "TRAN_MODE", "CHN_TRAN_CODE",
			"REDIR_AGENT_NAME", "IN_TYPE", "OUT_TYPE", "SERVICE_NAME", "TRAN_COMMENT", "RESERVE" };
	static final String[] MAPPING = { "AGENT_NAME", "TRAN_CODE", "TRAN_DIRECTION", "TRAN_MODE", "MAPPING_TYPE", "NO",
			"DIVISION", "NAME_KOR", "NAME", "RANK", "TYPE", "LENGTH", "CHILD_COUNT", "COUNT_NO", "REQURED", "FUNCTION",
			"DEFAULT_VAL" };
	/** DIRECTION CODE REDIR_AGENT_NAME */
	static final String[] FORMS = { "I 1001 AG_IN", "O 1001 AG_OUT", "I 2002 AG_IN", "O 2002 AG_OUT" };
	/** DIRECTION CODE MAPPING_TYPE NO NAME TYPE LENGTH CHILD_COUNT COUNT_NO REQURED FUNCTION DEFAULT_VAL */
	static final String[] FIELDS = {
			"I 1001 OUT 1 NAME A 5 0 0 N - -", "I 1001 OUT 2 AMT N 5 0 0 N - -", "I 1001 OUT 3 CNT N 2 0 0 N - -",
			"I 1001 OUT 4 ITEMS - 0 1 3 N - -", "I 1001 OUT 5 ITEM A 3 0 0 N - -",
			"I 1001 OUT 6 FIX - 2 1 0 N - -", "I 1001 OUT 7 CODE A 2 0 0 N - -",
			"I 1001 IN 1 NAME A 5 0 0 N - -", "I 1001 IN 2 AMT N 5 0 0 N - -", "I 1001 IN 3 CNT N 2 0 0 N - -",
			"I 1001 IN 4 ITEMS - 0 1 3 N - -", "I 1001 IN 5 ITEM A 3 0 0 N - -",
			"I 1001 IN 6 FIX - 2 1 0 N - -", "I 1001 IN 7 CODE A 2 0 0 N - -",
			"I 1001 IN 8 KIND A 2 0 0 N - KR", "I 1001 IN 9 DAY A 8 0 0 N {getdatetime,yyyyMMdd} -",
			"O 1001 OUT 1 LEN N 4 0 0 N - -", "O 1001 OUT 2 NAME A 5 0 0 Y - -", "O 1001 OUT 3 AMT N 5 0 0 N - -",
			"O 1001 OUT 4 CNT N 2 0 0 N - -", "O 1001 OUT 5 ITEMS - 0 1 4 N - -", "O 1001 OUT 6 ITEM A 3 0 0 N - -",
			"O 1001 OUT 7 FIX - 2 1 0 N - -", "O 1001 OUT 8 CODE A 2 0 0 N - -",
			"O 1001 OUT 9 KIND A 2 0 0 N - KR", "O 1001 OUT 10 DAY A 8 0 0 N {getdatetime,yyyyMMdd} -",
			"I 2002 OUT 1 NAME C 6 0 0 N - -", "I 2002 OUT 2 S S 2 0 0 N - -", "I 2002 OUT 3 I I 4 0 0 N - -",
			"I 2002 OUT 4 L L 8 0 0 N - -",
			"I 2002 IN 1 NAME A 6 0 0 N - -", "I 2002 IN 2 S N 6 0 0 N - -", "I 2002 IN 3 I N 11 0 0 N - -",
			"I 2002 IN 4 L N 20 0 0 N - -",
			"O 2002 OUT 1 LEN S 2 0 0 N - -", "O 2002 OUT 2 NAME C 6 0 0 N - -", "O 2002 OUT 3 S S 2 0 0 N - -",
			"O 2002 OUT 4 I I 4 0 0 N - -", "O 2002 OUT 5 L L 8 0 0 N - -" };

	/**
	 * Writes forms.xlsx into dir, replacing any earlier one, and returns a loader set to that
	 * file; callers still run formload or loading.
	 */
	public static ExcelFileMessageFormBoxLoader loader(File dir) throws Exception {
		File file = new File(dir, "forms.xlsx");
		try (Workbook wb = new XSSFWorkbook(); OutputStream out = new FileOutputStream(file)) {
			Sheet info = wb.createSheet("MCI_MSG_INFOMATION");
			row(info, INFO);
			for (String f : FORMS) {
				// t holds DIRECTION, CODE and REDIR_AGENT_NAME. Every form gets TRAN_MODE S and
				// IN_TYPE and OUT_TYPE A. CHN_TRAN_CODE, SERVICE_NAME, TRAN_COMMENT and RESERVE
				// stay blank.
				String[] t = f.split(" ");
				row(info, "AG", t[1], t[0], "S", "-", t[2], "A", "A", "-", "-", "-");
			}
			Sheet mapping = wb.createSheet("MCI_MSG_MAPPING");
			row(mapping, MAPPING);
			for (String f : FIELDS) {
				// Each entry has twelve tokens: 'I 1001 OUT 6 FIX - 2 1 0 N - -' gives
				// MAPPING_TYPE OUT, NO 6, NAME FIX and a blank TYPE. It also gives LENGTH 2,
				// CHILD_COUNT 1, COUNT_NO 0, REQURED N, and a blank FUNCTION and DEFAULT_VAL.
				// DIVISION, NAME_KOR and RANK are blank in every row.
				String[] t = f.split(" ");
				row(mapping, "AG", t[1], t[0], "S", t[2], t[3], "-", "-", t[4], "-", t[5], t[6], t[7], t[8], t[9], t[10], t[11]);
			}
			wb.write(out);
		}
		ExcelFileMessageFormBoxLoader loader = new ExcelFileMessageFormBoxLoader();
		loader.setFile(file);
		return loader;
	}

	/** One row, last column first; digits become numeric cells, "-" stays blank. */
	static void row(Sheet sheet, String... values) {
		// Appends below the last row: each call creates one row, so the header lands in row 0 and
		// entries follow in call order.
		Row row = sheet.createRow(sheet.getPhysicalNumberOfRows());
		for (int i = 0; i < values.length; i++) {
			if (values[i].equals("-"))
				continue;
			if (values[i].matches("\\d+"))
				row.createCell(values.length - 1 - i).setCellValue(Double.parseDouble(values[i]));
			else
				row.createCell(values.length - 1 - i).setCellValue(values[i]);
		}
	}

	public static JmsTemplate jms(ConnectionFactory cf, MessageConverter converter) {
		JmsTemplate jms = new JmsTemplate(cf);
		jms.setMessageConverter(converter);
		// A receive waits at most five seconds and then returns null instead of blocking the test.
		jms.setReceiveTimeout(5000);
		return jms;
	}

	/** Whether every Timer thread has ended (within 5 s each). */
	public static boolean timersEnd() throws InterruptedException {
		boolean ended = true;
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getName().startsWith("Timer-")) {
				// Threads named Timer- are the default name of java.util.Timer threads; each gets
				// up to five seconds to end, and any still alive makes the result false.
				t.join(5000);
				ended &= !t.isAlive();
			}
		return ended;
	}

	public static MCIMessage message(String tranCode) {
		MCIMessage msg = new MCIMessage();
		msg.setTran_code(tranCode);
		// SRC is the destination InboundJMSServiceTest expects once no form loader is set.
		msg.setTran_source("SRC");
		return msg;
	}
}
