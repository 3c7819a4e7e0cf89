package com.mb.mci.common.transducer.engine;

import com.mb.mci.common.exception.MCIException;
import com.mb.mci.common.transducer.form.Record;
import com.mb.mci.common.transducer.form.RecordContext;
import com.mb.mci.common.util.MTUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Fixed-length ASCII data to Map. Types: "A" text, left-aligned and space-padded; "N" number,
 * right-aligned and '0'-padded; each field exactly length bytes.
 */
public class AsciiBaseTransductionEngine extends TransductionEngine {

	static final FieldCodec CODEC = new FieldCodec() {
		public void write(DataOutputStream out, Record record, String value) throws IOException {
			out.write(MTUtil.makeMTBytes(value, record.getType(), record.getLength()));
		}

		public String read(DataInputStream in, Record record) throws IOException {
			byte[] bytes = new byte[record.getLength()];
			in.readFully(bytes);
			return trim(new String(bytes), record.getType());
		}
	};

	/**
	 * @param data ASCII bytes laid out by from
	 * @param from the layout of data
	 * @param to the layout of the Map to produce
	 * @return the Map
	 */
	public Object conversionToMap(byte[] data, RecordContext from, RecordContext to) throws MCIException, IOException {
		return map(read(data, from, CODEC), to);
	}
}
