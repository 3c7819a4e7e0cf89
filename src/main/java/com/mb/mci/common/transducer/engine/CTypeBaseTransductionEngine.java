package com.mb.mci.common.transducer.engine;

import com.mb.mci.common.exception.MCIException;
import com.mb.mci.common.transducer.form.Record;
import com.mb.mci.common.transducer.form.RecordContext;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * C-type data to Map, big-endian. Types: "C" char array of length bytes, NUL-padded; "S" short,
 * "I" int, "L" long. Numbers are decimal Strings in the Map.
 */
public class CTypeBaseTransductionEngine extends TransductionEngine {

	static final FieldCodec CODEC = new FieldCodec() {
		public void write(DataOutputStream out, Record record, String value) throws IOException {
			String type = record.getType();
			if ("S".equals(type) || "I".equals(type) || "L".equals(type)) {
				long number = value.trim().length() == 0 ? 0 : Long.parseLong(value.trim());
				if ("S".equals(type))
					out.writeShort((int) number);
				else if ("I".equals(type))
					out.writeInt((int) number);
				else
					out.writeLong(number);
			} else {
				byte[] bytes = new byte[record.getLength()];
				byte[] text = value.getBytes();
				System.arraycopy(text, 0, bytes, 0, Math.min(text.length, bytes.length));
				out.write(bytes);
			}
		}

		public String read(DataInputStream in, Record record) throws IOException {
			String type = record.getType();
			if ("S".equals(type))
				return String.valueOf(in.readShort());
			if ("I".equals(type))
				return String.valueOf(in.readInt());
			if ("L".equals(type))
				return String.valueOf(in.readLong());
			byte[] bytes = new byte[record.getLength()];
			in.readFully(bytes);
			int len = bytes.length;
			while (len > 0 && bytes[len - 1] == 0)
				len--;
			return new String(bytes, 0, len);
		}
	};

	/**
	 * @param data C-type bytes laid out by from
	 * @param from the layout of data
	 * @param to the layout of the Map to produce
	 * @return the Map
	 */
	public Object conversionToMap(byte[] data, RecordContext from, RecordContext to) throws MCIException, IOException {
		return map(read(data, from, CODEC), to);
	}
}
