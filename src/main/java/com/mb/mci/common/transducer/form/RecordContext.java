package com.mb.mci.common.transducer.form;

import java.util.Map;
import java.util.TreeMap;

/**
 * The records of one layout keyed by their No, numbered 1..size.
 */
public class RecordContext {

	Map<Integer, Record> records = new TreeMap<Integer, Record>();

	public void put(int no, Record record) {
		records.put(no, record);
	}

	public Record getRecord(int no) {
		return records.get(no);
	}

	public int size() {
		return records.size();
	}

	/**
	 * A copy whose records are its own.
	 */
	public RecordContext copiedRecordContext() {
		RecordContext ctx = new RecordContext();
		for (Map.Entry<Integer, Record> e : records.entrySet())
			ctx.put(e.getKey(), e.getValue().copiedRecord());
		return ctx;
	}

	public String toString() {
		return "RecordContext " + records.values();
	}
}
