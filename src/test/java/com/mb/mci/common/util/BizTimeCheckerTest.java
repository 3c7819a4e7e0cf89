/*
 * Checks BizTimeChecker.isBizDate against rows in the SCFS.TC_DE_INFO table of the H2Db rule's
 * in-memory database, using a connection the test opens and closes itself.
 */
package com.mb.mci.common.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mb.mci.common.db.oracle.H2Db;

import java.sql.Connection;

import org.junit.Rule;
import org.junit.Test;

public class BizTimeCheckerTest {
	@Rule
	public H2Db db = new H2Db();

	@Test
	public void listedHolidayIsNoBizDate() throws Exception {
		// A date listed with USE_AT 'Y' must read as no business day, while a date listed with
		// 'N', or not listed at all, reads as a business day.
		db.execute("insert into SCFS.TC_DE_INFO (DE, USE_AT) values ('20260101', 'Y')");
		db.execute("insert into SCFS.TC_DE_INFO (DE, USE_AT) values ('20260102', 'N')");
		BizTimeChecker checker = new BizTimeChecker();
		Connection conn = db.getDataSource().getConnection();
		try {
			assertFalse(checker.isBizDate(conn, "20260101"));
			assertTrue(checker.isBizDate(conn, "20260102"));
			assertTrue(checker.isBizDate(conn, "20260105"));
		} finally {
			conn.close();
		}
		// a failed lookup counts as no business day
		assertFalse(checker.isBizDate(conn, "20260105"));
	}
}
