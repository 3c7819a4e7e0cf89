/*
 * Sends one OnlineLogMessage through OnlineLogListener into the MCI_ONLINE_LOG table of the H2Db
 * rule's database, reads the row back, and then checks an insert that fails.
 */
package com.mb.mci.pattern.logger.oracle.online;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.mb.mci.common.db.oracle.H2Db;
import com.mb.mci.common.message.OnlineLogMessage;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Arrays;

import org.apache.ibatis.exceptions.PersistenceException;
import org.junit.Rule;
import org.junit.Test;

public class OnlineLogListenerTest {
	@Rule
	public H2Db db = new H2Db();

	@Test
	public void logMessageBecomesOneRow() throws Exception {
		OnlineLogListener listener = new OnlineLogListener();
		// Order used here: the data source first, then init, and only then messages.
		listener.setDataSource(db.getDataSource());
		listener.init();
		OnlineLogMessage msg = new OnlineLogMessage();
		msg.setAdaptorName("AD1");
		msg.setLogTime("20260102093000123");
		msg.setTranCode("T100");
		msg.setCommType("TCP");
		msg.setCommOp("W");
		msg.setInoutFlag("O");
		msg.setTranSeq("42");
		msg.setStatus("E");
		msg.setErrmsg("timeout");
		msg.setTranData(new byte[] { 0, 1, (byte) 0xff });
		listener.onMessage(msg);

		// db.rows gives each row as its column values joined by a bar, so all nine text fields
		// must arrive unchanged.
		assertEquals(Arrays.asList("AD1|20260102093000123|T100|TCP|W|O|42|E|timeout"), db.rows("select ADAPTOR_NAME, LOG_TIME,"
				+ " TRAN_CODE, COMM_TYPE, COMM_OP, INOUT_FLAG, TRAN_SEQ, STATUS, ERRMSG from MCI_ONLINE_LOG"));
		try (Connection c = db.getDataSource().getConnection();
				ResultSet rs = c.createStatement().executeQuery("select TRAN_DATA from MCI_ONLINE_LOG")) {
			rs.next();
			// TRAN_DATA is compared byte for byte; the zero and 0xff bytes show that binary data
			// is stored as it is.
			assertArrayEquals(new byte[] { 0, 1, (byte) 0xff }, rs.getBytes(1));
		}
		// STATUS is one character: the insert fails and its session is still closed
		msg.setStatus("EE");
		try {
			listener.onMessage(msg);
			fail();
		} catch (PersistenceException e) {
		}
		// Only the session running this count may remain.
		assertEquals(Arrays.asList("1"), db.rows("select count(*) from INFORMATION_SCHEMA.SESSIONS"));
	}
}
