package com.mb.mci.common.transducer.engine;

import com.mb.mci.common.exception.MCIException;
import com.mb.mci.common.transducer.form.Record;
import com.mb.mci.common.transducer.form.RecordContext;
import com.mb.mci.common.util.FieldUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What the engines share: the walk over a layout with its repeated groups, and the rule giving a
 * target field its value (same name in the source, else function, default, required, blank).
 */
abstract class TransductionEngine {

	/** How one field is put on and read off the wire. */
	interface FieldCodec {
		void write(DataOutputStream out, Record record, String value) throws IOException;
		String read(DataInputStream in, Record record) throws IOException;
	}

	/** Gives the value of one field; src is the source scope (null : an occurrence missing from the source). */
	interface Step {
		String value(Record record, Map<?, ?> src) throws MCIException, IOException;
	}

	/** The bytes, laid out by from, as a Map. */
	static Map<String, Object> read(byte[] data, RecordContext from, final FieldCodec codec) throws MCIException, IOException {
		final DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
		return walk(from, 1, from.size() + 1, null, new HashMap<Integer, String>(), new Step() {
			public String value(Record record, Map<?, ?> src) throws IOException {
				return codec.read(in, record);
			}
		});
	}

	/** The Map laid out by to, each field valued by the field rule. */
	static Map<String, Object> map(Map<?, ?> source, RecordContext to) throws MCIException, IOException {
		return walk(to, 1, to.size() + 1, source == null ? new HashMap<String, Object>() : source,
				new HashMap<Integer, String>(), new Step() {
			public String value(Record record, Map<?, ?> src) throws MCIException {
				return fieldValue(record, src);
			}
		});
	}

	/** The bytes laid out by to, each field valued by the field rule. */
	static byte[] write(Map<?, ?> source, RecordContext to, final FieldCodec codec) throws MCIException, IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		final DataOutputStream out = new DataOutputStream(bos);
		walk(to, 1, to.size() + 1, source == null ? new HashMap<String, Object>() : source,
				new HashMap<Integer, String>(), new Step() {
			public String value(Record record, Map<?, ?> src) throws MCIException, IOException {
				String value = fieldValue(record, src);
				codec.write(out, record, value);
				return value;
			}
		});
		out.flush();
		return bos.toByteArray();
	}

	/**
	 * Walks the records numbered from..end-1. A record with childCount > 0 is a group of the next
	 * childCount records, repeated countNo's value times (length times when countNo is 0); it holds
	 * a List of Maps, one per occurrence.
	 */
	static Map<String, Object> walk(RecordContext ctx, int from, int end, Map<?, ?> src, Map<Integer, String> byNo, Step step)
			throws MCIException, IOException {
		Map<String, Object> dst = new LinkedHashMap<String, Object>();
		for (int i = from; i < end; i++) {
			Record record = ctx.getRecord(i);
			int childCount = record.getChildCount();
			if (childCount > 0) {
				int times = record.getCountNo() > 0 ? count(byNo.get(record.getCountNo())) : record.getLength();
				Object list = src == null ? null : src.get(record.getName());
				List<Map<String, Object>> occurs = new ArrayList<Map<String, Object>>();
				for (int k = 0; k < times; k++) {
					Map<?, ?> occur = list instanceof List && k < ((List<?>) list).size() ? (Map<?, ?>) ((List<?>) list).get(k) : null;
					occurs.add(walk(ctx, i + 1, i + 1 + childCount, occur, byNo, step));
				}
				dst.put(record.getName(), occurs);
				i += childCount;
			} else {
				String value = step.value(record, src);
				dst.put(record.getName(), value);
				byNo.put(record.getNo(), value);
			}
		}
		return dst;
	}

	/**
	 * The value of target field record: the source field of the same name, or the result of its
	 * function (FieldUtil user functions); else its default; else MCIException when required; else blank.
	 */
	static String fieldValue(Record record, Map<?, ?> src) throws MCIException {
		if (src == null)
			return "";
		String value = null;
		if (record.getFunction() != null && record.getFunction().trim().length() > 0) {
			HashMap<String, Object> info = new HashMap<String, Object>();
			info.put("TEST_DATA", record.getFunction());
			info.put("FIELD_ATTR", record.getType());
			info.put("FIELD_LEN", record.getLength());
			byte[] bytes = FieldUtil.getFieldValue(info, null);
			if (bytes != null)
				value = trim(new String(bytes), record.getType());
		} else if (src.get(record.getName()) != null) {
			value = src.get(record.getName()).toString();
		}
		if (value == null || value.length() == 0)
			value = record.getDefaultValue();
		if (value == null || value.length() == 0) {
			if (record.isRequired())
				throw new MCIException("required field " + record.getNo() + " " + record.getName() + " has no value");
			value = "";
		}
		return value;
	}

	/** Drops the ASCII padding: spaces, and for "N" the leading zeros. */
	static String trim(String text, String type) {
		text = text.trim();
		if ("N".equals(type))
			text = text.replaceFirst("^0+(?=.)", "");
		return text;
	}

	static int count(String value) {
		return value == null || value.trim().length() == 0 ? 0 : Integer.parseInt(value.trim());
	}
}
