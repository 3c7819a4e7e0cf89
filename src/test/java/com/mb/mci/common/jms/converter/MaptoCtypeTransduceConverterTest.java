/*
 * Drives MaptoCtypeTransduceConverter both ways over an in-VM broker queue with the binary 2002
 * forms from FormWorkbook. Binary bytes sent through the converter arrive as a map of strings and
 * numbers. A map sent plainly comes out as big-endian binary fields led by an unsigned short
 * length. Too-short input must throw, and the converter's reload timer must be gone after destroy.
 */
package com.mb.mci.common.jms.converter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.indigo.indigomq.IndigoMQConnectionFactory;
import com.mb.mci.common.adjustment.UShortLengthAdjust;
import com.mb.mci.common.message.MCIMessage;
import com.mb.mci.common.transducer.loader.FormWorkbook;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.jms.connection.SingleConnectionFactory;
import org.springframework.jms.core.JmsTemplate;
import org.springframework.jms.support.converter.MessageConversionException;

public class MaptoCtypeTransduceConverterTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void ctypeToMapAndMapToCtype() throws Exception {
		MaptoCtypeTransduceConverter converter = new MaptoCtypeTransduceConverter();
		converter.setMessageFormBoxLoader(FormWorkbook.loader(tmp.getRoot()));
		UShortLengthAdjust adjust = new UShortLengthAdjust();
		// The adjust writes a two-byte length first and counts only the bytes after those two, so
		// the 22-byte reply carries 20.
		adjust.setSliceOffset(2);
		converter.setLengthAdjust(adjust);
		converter.setAutoReloadBool(true);
		converter.setReloadMinute(1);
		converter.loading();
		SingleConnectionFactory cf = new SingleConnectionFactory(
				new IndigoMQConnectionFactory("vm://ctype?broker.persistent=false&broker.useJmx=false"));
		try {
			JmsTemplate mapped = FormWorkbook.jms(cf, converter);
			JmsTemplate plain = FormWorkbook.jms(cf, new MCIMessageConverter());

			MCIMessage msg = FormWorkbook.message("2002");
			msg.setData(ByteBuffer.allocate(20).put("abc".getBytes()).position(6).putShort((short) -2).putInt(70000)
					.putLong(5000000000L).array());
			mapped.convertAndSend("Q", msg);
			Map<?, ?> map = (Map<?, ?>) ((MCIMessage) plain.receiveAndConvert("Q")).getDataObj();
			assertEquals("{NAME=abc, S=-2, I=70000, L=5000000000}", map.toString());

			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("NAME", "xy");
			data.put("S", 3);
			data.put("I", "-4");
			data.put("L", 9L);
			msg = FormWorkbook.message("2002");
			msg.setDataObj(data);
			plain.convertAndSend("Q", msg);
			MCIMessage out = (MCIMessage) mapped.receiveAndConvert("Q");
			// Expected bytes: LEN 20 as a short, then 'xy' zero-filled to six bytes so S starts at
			// 8, then S 3, I -4 and L 9; 2+6+2+4+8 = 22.
			assertArrayEquals(ByteBuffer.allocate(22).putShort((short) 20).put("xy".getBytes()).position(8).putShort((short) 3)
					.putInt(-4).putLong(9).array(), out.getData());
			// The reply's source becomes O2002's redirection agent name.
			assertEquals("AG_OUT", out.getTran_source());

			// short data, and data that is no map, fail instead of going on empty
			converter.setLengthAdjust(null);
			// Three bytes cannot fill the 20-byte I2002 layout, so the send must throw.
			msg.setData("abc".getBytes());
			try {
				mapped.convertAndSend("Q", msg);
				fail();
			} catch (MessageConversionException expected) {
			}
			// The same message, sent plainly, must then fail when the converter reads it back.
			plain.convertAndSend("Q", msg);
			try {
				mapped.receiveAndConvert("Q");
				fail();
			} catch (MessageConversionException expected) {
			}
		} finally {
			cf.destroy();
			converter.destroy();
		}
		assertTrue(FormWorkbook.timersEnd());
	}
}
