package com.mb.mci.common.transducer.engine;

import com.mb.mci.common.exception.MCIException;
import com.mb.mci.common.transducer.form.RecordContext;

import java.io.IOException;
import java.util.Map;

/**
 * Map (repeated groups as Lists of Maps) to ASCII or C-type bytes.
 */
public class MapBaseListTransductionEngine extends TransductionEngine {

	/**
	 * @param data the Map, laid out by from
	 * @param from the layout of data (a Map needs no reading, so it is not used)
	 * @param to the ASCII layout to produce
	 */
	public byte[] conversionToAsciiBytes(Map data, RecordContext from, RecordContext to) throws MCIException, IOException {
		return write(data, to, AsciiBaseTransductionEngine.CODEC);
	}

	/**
	 * @param data the Map, laid out by from
	 * @param from the layout of data (a Map needs no reading, so it is not used)
	 * @param to the C-type layout to produce
	 */
	public byte[] conversionToCType(Map data, RecordContext from, RecordContext to) throws MCIException, IOException {
		return write(data, to, CTypeBaseTransductionEngine.CODEC);
	}
}
