/*
 * Stores each OnlineLogMessage as one database row through the MyBatis mapper MciOnlineLogMapper.
 * setDataSource must run first and init second, because init builds the SqlSessionFactory that
 * every onMessage call uses. Before init the factory is null, so onMessage throws
 * NullPointerException. Each call opens and closes its own session, so no connection is held
 * between messages.
 */
package com.mb.mci.pattern.logger.oracle.online;

import com.mb.mci.common.db.oracle.table.mapper.MciOnlineLogMapper;
import com.mb.mci.common.db.oracle.table.model.MciOnlineLog;
import com.mb.mci.common.message.OnlineLogMessage;

import javax.sql.DataSource;

import org.apache.ibatis.mapping.Environment;
import org.apache.ibatis.session.Configuration;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.apache.ibatis.session.SqlSessionFactoryBuilder;
import org.apache.ibatis.transaction.TransactionFactory;
import org.apache.ibatis.transaction.jdbc.JdbcTransactionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OnlineLogListener {
	private static Logger logger = LoggerFactory.getLogger(OnlineLogListener.class);
	DataSource dataSource;
	SqlSessionFactory sqlSessionFactory = null;

	public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
	}

	/**
	 * Builds the factory in code, with JDBC-managed transactions and the environment id
	 * "transducer", and registers only MciOnlineLogMapper.
	 */
	public void init() {
		TransactionFactory transactionFactory = new JdbcTransactionFactory();
		Environment environment = new Environment("transducer", transactionFactory, dataSource);
		Configuration configuration = new Configuration(environment);
		configuration.addMapper(MciOnlineLogMapper.class);
		sqlSessionFactory = new SqlSessionFactoryBuilder().build(configuration);
	}

	public void onMessage(OnlineLogMessage logMsg) {
		// Passing false turns off auto-commit, so the insert only becomes permanent through the
		// explicit commit below.
		SqlSession session = sqlSessionFactory.openSession(false);
		try {
			MciOnlineLogMapper mapper = session.getMapper(MciOnlineLogMapper.class);
			MciOnlineLog record = new MciOnlineLog();
			record.setAdaptorName(logMsg.getAdaptorName());
			record.setTranCode(logMsg.getTranCode());
			record.setTranSeq(logMsg.getTranSeq());
			record.setCommOp(logMsg.getCommOp());
			record.setCommType(logMsg.getCommType());
			record.setErrmsg(logMsg.getErrmsg());
			record.setInoutFlag(logMsg.getInoutFlag());
			record.setLogTime(logMsg.getLogTime());
			record.setStatus(logMsg.getStatus());
			record.setTranData(logMsg.getTranData());

			int result = mapper.insertSelective(record);
			logger.info("Logging : {} , data : {}", result, logMsg.toString());
			// When 0 rows are inserted the commit is skipped and the session closes with nothing
			// committed. An exception from the insert also skips the commit, still closes the
			// session in finally, and propagates to the caller.
			if (result > 0) {
				session.commit();
			}
		} finally {
			session.close();
		}
	}
}
