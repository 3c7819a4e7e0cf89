/*
 * Gives each test a fresh in-memory H2 database in Oracle mode, loaded from mci-schema.sql before
 * the test and shut down after it. Helpers run one statement, or return the rows of a query as
 * '|'-joined strings for compact assertions.
 */
package com.mb.mci.common.db.oracle;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.sql.DataSource;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.rules.ExternalResource;

/** A rule: an H2 in-memory database in Oracle mode made from the shipped schema, shut down after the test. */
public class H2Db extends ExternalResource {
	/**
	 * Shared by every instance so that each rule gets its own database name, and no test sees
	 * another's rows.
	 */
	private static final AtomicInteger count = new AtomicInteger();
	private final JdbcDataSource dataSource = new JdbcDataSource();

	@Override
	protected void before() throws SQLException {
		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive between connections until SHUTDOWN.
		dataSource.setURL("jdbc:h2:mem:mci" + count.incrementAndGet() + ";MODE=Oracle;DB_CLOSE_DELAY=-1");
		execute("RUNSCRIPT FROM 'classpath:mci-schema.sql'");
	}

	@Override
	protected void after() {
		try {
			// SHUTDOWN drops the in-memory database; after() cannot throw a checked exception, so
			// the failure is wrapped.
			execute("SHUTDOWN");
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	public DataSource getDataSource() {
		return dataSource;
	}

	public void execute(String sql) throws SQLException {
		// Each call borrows its own connection and closes it, so statements run independently of
		// any open session.
		try (Connection c = dataSource.getConnection()) {
			c.createStatement().execute(sql);
		}
	}

	/** Each row's columns joined with '|'. */
	public List<String> rows(String sql) throws SQLException {
		List<String> rows = new ArrayList<String>();
		try (Connection c = dataSource.getConnection(); ResultSet rs = c.createStatement().executeQuery(sql)) {
			while (rs.next()) {
				StringBuilder sb = new StringBuilder();
				// JDBC columns start at 1; StringBuilder.append writes a SQL NULL as "null", which
				// the tests rely on.
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
					sb.append(i > 1 ? "|" : "").append(rs.getString(i));
				rows.add(sb.toString());
			}
		}
		return rows;
	}
}
