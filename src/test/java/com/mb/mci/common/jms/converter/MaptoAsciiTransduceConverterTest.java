/*
 * Drives MaptoAsciiTransduceConverter both ways over an in-VM broker queue, using the forms
 * FormWorkbook writes for agent AG. Sending through the converter turns fixed-width ASCII bytes
 * into a map, which the plain MCIMessageConverter reads back. A map sent plainly comes out of the
 * converter as ASCII bytes. The connection factory and the converter are torn down in finally, so
 * timersEnd can then check that no Timer- thread is still running.
 */
package com.mb.mci.common.jms.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.indigo.indigomq.IndigoMQConnectionFactory;
import com.mb.mci.common.adjustment.StringLengthAdjust;
import com.mb.mci.common.message.MCIMessage;
import com.mb.mci.common.transducer.loader.FormWorkbook;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.jms.connection.SingleConnectionFactory;
import org.springframework.jms.core.JmsTemplate;
import org.springframework.jms.support.converter.MessageConversionException;

public class MaptoAsciiTransduceConverterTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void asciiToMapAndMapToAscii() throws Exception {
		MaptoAsciiTransduceConverter converter = new MaptoAsciiTransduceConverter();
		converter.setMessageFormBoxLoader(FormWorkbook.loader(tmp.getRoot()));
		StringLengthAdjust adjust = new StringLengthAdjust();
		// The adjust writes a four-digit length into the first field and counts only the bytes
		// after the first four, so the 36-byte reply below carries 0032.
		adjust.setLengthFieldLength(4);
		adjust.setSliceOffset(4);
		converter.setLengthAdjust(adjust);
		// With auto reload on, the test ends by checking through timersEnd that destroy left no
		// Timer- thread running.
		converter.setAutoReloadBool(true);
		converter.setReloadMinute(1);
		converter.loading();
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		SingleConnectionFactory cf = new SingleConnectionFactory(
				new IndigoMQConnectionFactory("vm://ascii?broker.persistent=false&broker.useJmx=false"));
		try {
			JmsTemplate mapped = FormWorkbook.jms(cf, converter);
			JmsTemplate plain = FormWorkbook.jms(cf, new MCIMessageConverter());

			// counted group (CNT), fixed group (2), default KIND, function DAY
			MCIMessage msg = FormWorkbook.message("1001");
			msg.setData("KIM  0012002ab cd X1Y2".getBytes());
			mapped.convertAndSend("Q", msg);
			// Trace: NAME A5 'KIM  ' trims to KIM, AMT N5 '00120' reads 120, and CNT '02' gives
			// two ITEMS of three bytes each ('ab ', 'cd '). FIX takes two CODE occurrences of two
			// bytes with no count field. KIND and DAY come from the default and the date function,
			// not from the bytes.
			Map<?, ?> map = (Map<?, ?>) ((MCIMessage) plain.receiveAndConvert("Q")).getDataObj();
			assertEquals("{NAME=KIM, AMT=120, CNT=2, ITEMS=[{ITEM=ab}, {ITEM=cd}], FIX=[{CODE=X1}, {CODE=Y2}], KIND=KR, DAY="
					+ today + "}", map.toString());

			// Integer count, missing FIX occurrence written blank, length field set by the adjust
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("NAME", "LEE");
			data.put("AMT", 7);
			data.put("CNT", 2);
			data.put("ITEMS", Arrays.asList(Collections.singletonMap("ITEM", "zz"), Collections.singletonMap("ITEM", "y")));
			data.put("FIX", Arrays.asList(Collections.singletonMap("CODE", "Q1")));
			msg = FormWorkbook.message("1001");
			msg.setDataObj(data);
			plain.convertAndSend("Q", msg);
			MCIMessage out = (MCIMessage) mapped.receiveAndConvert("Q");
			// O1001 layout: LEN 4 + NAME 5 + AMT 5 + CNT 2 + two ITEMS of 3 + two FIX codes of 2 +
			// KIND 2 + DAY 8 = 36 bytes, 32 of them after the length field. AMT 7 is zero-filled
			// to 00007 and 'y' is space-padded to 'y  '.
			assertEquals("0032LEE  0000702zz y  Q1  KR" + today, new String(out.getData()));
			// The reply's source becomes AG_OUT, the redirection agent name of the O 1001 form.
			assertEquals("AG_OUT", out.getTran_source());

			// short data, and a map without the required NAME, fail instead of going on empty
			converter.setLengthAdjust(null);
			// Three bytes are shorter than NAME's five alone, so the send must throw.
			msg.setData("KIM".getBytes());
			try {
				mapped.convertAndSend("Q", msg);
				fail();
			} catch (MessageConversionException expected) {
			}
			// O1001 marks NAME as required, so an empty map fails on the receive side, where the
			// map is turned into bytes.
			msg.setDataObj(new HashMap<String, Object>());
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
		// Checked after finally, so both destroy calls have already run.
		assertTrue(FormWorkbook.timersEnd());
	}
}
