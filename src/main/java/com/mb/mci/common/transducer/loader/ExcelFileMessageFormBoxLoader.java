/*
 * Builds a MessageFormBox from an Excel workbook in two passes. First, each MCI_MSG_INFOMATION row
 * with a tran code becomes a MessageForm with empty in and out contexts, held under agent name
 * plus trans code. Then each MCI_MSG_MAPPING row with a NO becomes a Record in the matching form's
 * in or out context. Columns are found by header name, so their order in a sheet does not matter.
 * Forms reach the box only after both passes, and any failure, including a missing sheet, is
 * rethrown as IllegalStateException naming the file.
 */
package com.mb.mci.common.transducer.loader;

import com.mb.mci.common.transducer.form.Infomation;
import com.mb.mci.common.transducer.form.MessageForm;
import com.mb.mci.common.transducer.form.MessageFormBox;
import com.mb.mci.common.transducer.form.Record;
import com.mb.mci.common.transducer.form.RecordContext;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads message forms from an Excel workbook (.xls or .xlsx) laid out as the two tables: a sheet
 * MCI_MSG_INFOMATION, one row a form, and a sheet MCI_MSG_MAPPING, one row a field. The first row
 * of each sheet names the columns.
 */
public class ExcelFileMessageFormBoxLoader implements MessageFormBoxLoader {

	private static Logger logger = LoggerFactory.getLogger(ExcelFileMessageFormBoxLoader.class);

	File file;

	public void setFile(File file) {
		this.file = file;
	}

	@Override
	public MessageFormBox formload() {
		MessageFormBox box = new MessageFormBox();
		// Opened read-only (third argument true) with no password; try-with-resources closes the
		// workbook even when a row fails.
		try (Workbook workbook = WorkbookFactory.create(file, null, true)) {
			Sheet infoSheet = workbook.getSheet("MCI_MSG_INFOMATION");
			Sheet mappingSheet = workbook.getSheet("MCI_MSG_MAPPING");
			Map<String, Integer> infoCols = header(infoSheet);
			Map<String, Integer> mappingCols = header(mappingSheet);

			Map<String, MessageForm> forms = new HashMap<String, MessageForm>();
			// Row 0 holds the header, so data starts at 1; getLastRowNum is the index of the last
			// row, hence <=, and rows never written come back null and are skipped.
			for (int r = 1; r <= infoSheet.getLastRowNum(); r++) {
				Row row = infoSheet.getRow(r);
				if (row == null || text(row, infoCols, "TRAN_CODE") == null)
					continue;
				Infomation infomation = new Infomation();
				infomation.setAgentName(text(row, infoCols, "AGENT_NAME"));
				infomation.setTranCode(text(row, infoCols, "TRAN_CODE"));
				infomation.setTranDirection(text(row, infoCols, "TRAN_DIRECTION"));
				infomation.setTranMode(text(row, infoCols, "TRAN_MODE"));
				infomation.setChangeTranCode(text(row, infoCols, "CHN_TRAN_CODE"));
				infomation.setRedirectionAgentName(text(row, infoCols, "REDIR_AGENT_NAME"));
				infomation.setInType(text(row, infoCols, "IN_TYPE"));
				infomation.setOutType(text(row, infoCols, "OUT_TYPE"));
				infomation.setServiceName(text(row, infoCols, "SERVICE_NAME"));
				infomation.setTranComment(text(row, infoCols, "TRAN_COMMENT"));
				infomation.setReserve(text(row, infoCols, "RESERVE"));

				MessageForm form = new MessageForm();
				form.setInfomation(infomation);
				form.setInContext(new RecordContext());
				form.setOutContext(new RecordContext());
				// Same key as the one built from each mapping row below, e.g. agent "A", direction
				// "O", code "1001" give "A|O1001".
				forms.put(infomation.getAgentName() + "|" + form.getTransCode(), form);
			}

			// A mapping row belongs to the form of the same agent name, tran code and direction.
			for (int r = 1; r <= mappingSheet.getLastRowNum(); r++) {
				Row row = mappingSheet.getRow(r);
				if (row == null || text(row, mappingCols, "NO") == null)
					continue;
				MessageForm form = forms.get(text(row, mappingCols, "AGENT_NAME") + "|"
						+ text(row, mappingCols, "TRAN_DIRECTION") + text(row, mappingCols, "TRAN_CODE"));
				// A mapping row whose agent, direction or code names no loaded form is logged with
				// its one-based sheet row and dropped.
				if (form == null) {
					logger.warn("mapping row {} has no form", r + 1);
					continue;
				}
				Record record = new Record();
				record.setNo(number(row, mappingCols, "NO"));
				record.setDivision(text(row, mappingCols, "DIVISION"));
				record.setNameKor(text(row, mappingCols, "NAME_KOR"));
				record.setName(text(row, mappingCols, "NAME"));
				record.setRank(text(row, mappingCols, "RANK"));
				record.setType(text(row, mappingCols, "TYPE"));
				record.setLength(number(row, mappingCols, "LENGTH"));
				record.setChildCount(number(row, mappingCols, "CHILD_COUNT"));
				record.setCountNo(number(row, mappingCols, "COUNT_NO"));
				// Only the exact text "Y" makes the field required; blank or any other text gives
				// false.
				record.setRequired("Y".equals(text(row, mappingCols, "REQURED")));
				record.setFunction(text(row, mappingCols, "FUNCTION"));
				record.setDefaultValue(text(row, mappingCols, "DEFAULT_VAL"));

				// Any MAPPING_TYPE other than "IN", blank included, sends the record to the out
				// context; a repeated NO in the same context replaces the earlier record.
				RecordContext context = "IN".equals(text(row, mappingCols, "MAPPING_TYPE")) ? form.getInContext() : form.getOutContext();
				context.put(record.getNo(), record);
			}

			// Put order does not matter for lookups, since the box sorts by trans code, but forms
			// sharing a trans code under different agents leave only one in the box.
			for (MessageForm form : forms.values()) {
				box.put(form);
				logger.debug("put " + form.getTransCode());
			}
		} catch (Exception e) {
			throw new IllegalStateException("cannot load message forms from " + file, e);
		}
		return box;
	}

	/** Column name to index, from the first row. */
	private Map<String, Integer> header(Sheet sheet) {
		Map<String, Integer> cols = new HashMap<String, Integer>();
		// Header cells are read as strings and trimmed; a numeric header cell makes
		// getStringCellValue throw, which fails the whole load.
		for (Cell cell : sheet.getRow(0))
			cols.put(cell.getStringCellValue().trim(), cell.getColumnIndex());
		return cols;
	}

	/** The cell as text, numbers as whole numbers; null when blank or absent. */
	private String text(Row row, Map<String, Integer> cols, String name) {
		Integer col = cols.get(name);
		Cell cell = col == null ? null : row.getCell(col);
		if (cell == null)
			return null;
		// For a formula cell the cached result is used, so nothing is evaluated here.
		CellType type = cell.getCellType() == CellType.FORMULA ? cell.getCachedFormulaResultType() : cell.getCellType();
		String value;
		// The long cast cuts numbers to whole values, so 12.0 and 12.7 both give "12".
		if (type == CellType.NUMERIC)
			value = String.valueOf((long) cell.getNumericCellValue());
		else if (type == CellType.STRING)
			value = cell.getStringCellValue();
		else if (type == CellType.BOOLEAN)
			value = String.valueOf(cell.getBooleanCellValue());
		else
			return null;
		// A string cell holding only spaces is not empty here and is returned as it is.
		return value.length() == 0 ? null : value;
	}

	private int number(Row row, Map<String, Integer> cols, String name) {
		String value = text(row, cols, name);
		// Absent or blank gives 0, so a missing CHILD_COUNT or COUNT_NO means no group and no
		// count field; text that is not a whole number throws NumberFormatException, which
		// formload wraps.
		return value == null ? 0 : Integer.parseInt(value.trim());
	}
}
