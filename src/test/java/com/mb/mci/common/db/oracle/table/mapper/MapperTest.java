/*
 * Exercises the MyBatis mappers against a fresh H2 schema for each test. Every mapper is
 * registered on one configuration, and an auto-commit session is opened before each test and
 * closed after it. The tests run inserts, selective and full updates, example-based queries and
 * key-based deletes, then check the stored rows with plain SQL through the rule.
 */
package com.mb.mci.common.db.oracle.table.mapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.mb.mci.common.db.oracle.H2Db;
import com.mb.mci.common.db.oracle.table.model.MciFtpLog;
import com.mb.mci.common.db.oracle.table.model.MciFtpLogExample;
import com.mb.mci.common.db.oracle.table.model.MciMsgInfomation;
import com.mb.mci.common.db.oracle.table.model.MciMsgMapping;
import com.mb.mci.common.db.oracle.table.model.MciMsgMappingExample;
import com.mb.mci.common.db.oracle.table.model.MciScheduler;
import com.mb.mci.common.db.oracle.table.model.MciSchedulerExample;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

import org.apache.ibatis.mapping.Environment;
import org.apache.ibatis.session.Configuration;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactoryBuilder;
import org.apache.ibatis.transaction.jdbc.JdbcTransactionFactory;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

public class MapperTest {
	@Rule
	public H2Db db = new H2Db();
	/**
	 * Opened in open() and closed in close(), one per test.
	 */
	SqlSession session;

	@Before
	public void open() {
		// every mapper on one configuration, as the code registers them: each provider method must exist
		Configuration configuration = new Configuration(new Environment("t", new JdbcTransactionFactory(), db.getDataSource()));
		for (Class<?> mapper : Arrays.asList(MciFtpLogMapper.class, MciSchedulerMapper.class, MciOnlineLogMapper.class,
				MciMsgInfomationMapper.class, MciMsgMappingMapper.class, IdgCalendarMapper.class, IdgCalendarMapperAdd.class))
			configuration.addMapper(mapper);
		// Auto-commit lets db.rows, which uses its own connection, see each mapper change at once.
		session = new SqlSessionFactoryBuilder().build(configuration).openSession(true);
	}

	@After
	public void close() {
		session.close();
	}

	@Test
	public void ftpLogByExample() throws Exception {
		MciFtpLogMapper mapper = session.getMapper(MciFtpLogMapper.class);
		MciFtpLog full = new MciFtpLog();
		full.setAdaptorName("AD1");
		full.setTranStime(new java.util.Date(1767225600000L));
		full.setFileName("a.txt");
		full.setTotalSize(new BigDecimal(1000));
		full.setTranStatus("S");
		assertEquals(1, mapper.insert(full));
		MciFtpLog part = new MciFtpLog();
		part.setAdaptorName("AD2");
		part.setFileName("b.txt");
		// The selective insert leaves the unset columns NULL, so TOTAL_SIZE reads back as null
		// below.
		assertEquals(1, mapper.insertSelective(part));
		assertEquals(2, mapper.countByExample(new MciFtpLogExample()));

		MciFtpLog status = new MciFtpLog();
		status.setTranStatus("E");
		// An empty example matches every row; the selective update sets only TRAN_STATUS and
		// leaves the other columns as they were.
		assertEquals(2, mapper.updateByExampleSelective(status, new MciFtpLogExample()));
		assertEquals(Arrays.asList("AD1|a.txt|1000|E", "AD2|b.txt|null|E"),
				db.rows("select ADAPTOR_NAME, FILE_NAME, TOTAL_SIZE, TRAN_STATUS from MCI_FTP_LOG order by 1"));
		List<MciFtpLog> logs = mapper.selectByExample(new MciFtpLogExample());
		// selectByExample has no order here, so the AD1 row is picked by name.
		MciFtpLog first = "AD1".equals(logs.get(0).getAdaptorName()) ? logs.get(0) : logs.get(1);
		// The timestamp must come back with the same milliseconds it was stored with.
		assertEquals(1767225600000L, first.getTranStime().getTime());
		// compareTo is used because BigDecimal.equals also compares scale.
		assertEquals(0, new BigDecimal(1000).compareTo(first.getTotalSize()));
		assertEquals(2, mapper.deleteByExample(new MciFtpLogExample()));
		assertEquals(0, mapper.countByExample(new MciFtpLogExample()));
	}

	@Test
	public void schedulerByKeyAndExample() throws Exception {
		MciSchedulerMapper mapper = session.getMapper(MciSchedulerMapper.class);
		MciScheduler job = new MciScheduler();
		job.setScheName("JOB1");
		job.setCrontab("0 0 * * *");
		job.setActive("Y");
		assertEquals(1, mapper.insert(job));
		MciScheduler job2 = new MciScheduler();
		job2.setScheName("JOB2");
		job2.setActive("N");
		assertEquals(1, mapper.insertSelective(job2));

		MciScheduler change = new MciScheduler();
		change.setScheName("JOB2");
		change.setEtc("etc");
		// Only ETC is non-null in the change, so JOB2 keeps ACTIVE "N".
		assertEquals(1, mapper.updateByPrimaryKeySelective(change));
		assertEquals("N", mapper.selectByPrimaryKey("JOB2").getActive());
		assertEquals("etc", mapper.selectByPrimaryKey("JOB2").getEtc());
		change.setScheName("JOB1");
		// The full update by key writes every column from the change, so JOB1's CRONTAB and ACTIVE
		// become null.
		assertEquals(1, mapper.updateByPrimaryKey(change));
		assertNull(mapper.selectByPrimaryKey("JOB1").getCrontab());

		MciScheduler repeat = new MciScheduler();
		repeat.setRepeat("Y");
		// Both rows get REPEAT "Y", and JOB1's ACTIVE stays null from the full update above.
		assertEquals(2, mapper.updateByExampleSelective(repeat, new MciSchedulerExample()));
		assertEquals(Arrays.asList("JOB1|null|Y", "JOB2|N|Y"), db.rows("select SCHE_NAME, ACTIVE, REPEAT from MCI_SCHEDULER order by 1"));
		assertEquals(2, mapper.selectByExample(new MciSchedulerExample()).size());
		assertEquals(1, mapper.deleteByPrimaryKey("JOB1"));
		assertNull(mapper.selectByPrimaryKey("JOB1"));
		// Only JOB2 is left, so the empty example deletes exactly one row.
		assertEquals(1, mapper.deleteByExample(new MciSchedulerExample()));
		assertEquals(0, mapper.countByExample(new MciSchedulerExample()));
	}

	@Test
	public void formRowsByKeyAndCriteria() throws Exception {
		MciMsgInfomationMapper infoMapper = session.getMapper(MciMsgInfomationMapper.class);
		MciMsgInfomation info = new MciMsgInfomation();
		info.setAgentName("AG1");
		info.setTranCode("T100");
		info.setTranDirection("I");
		info.setTranMode("S");
		info.setServiceName("svc");
		// The same object is reused below as the key for select, update and delete.
		assertEquals(1, infoMapper.insert(info));
		info.setServiceName(null);
		info.setInType("MAP");
		// The selective update skips the null service name, so "svc" stays and only IN_TYPE
		// changes.
		assertEquals(1, infoMapper.updateByPrimaryKeySelective(info));
		MciMsgInfomation read = infoMapper.selectByPrimaryKey(info);
		assertEquals("svc|MAP", read.getServiceName() + "|" + read.getInType());
		assertEquals(1, infoMapper.deleteByPrimaryKey(info));
		assertNull(infoMapper.selectByPrimaryKey(info));

		MciMsgMappingMapper mappingMapper = session.getMapper(MciMsgMappingMapper.class);
		MciMsgMapping field = new MciMsgMapping();
		field.setAgentName("AG1");
		field.setTranCode("T100");
		field.setTranDirection("I");
		field.setTranMode("S");
		field.setMappingType("IN");
		field.setNo((short) 1);
		field.setName("id");
		field.setLength((short) 10);
		assertEquals(1, mappingMapper.insert(field));
		field.setMappingType("OUT");
		// The same fields with MAPPING_TYPE "OUT" insert a second row.
		assertEquals(1, mappingMapper.insert(field));
		field.setName("key");
		field.setLength(null);
		// The full update by key touches only the OUT row and writes its null LENGTH; the IN row
		// keeps "id" and 10.
		assertEquals(1, mappingMapper.updateByPrimaryKey(field));
		assertNull(mappingMapper.selectByPrimaryKey(field).getLength());

		MciMsgMapping length = new MciMsgMapping();
		length.setLength((short) 20);
		MciMsgMappingExample example = new MciMsgMappingExample();
		// The criteria are ANDed, so only the IN row of AG1 matches and gets LENGTH 20.
		example.createCriteria().andAgentNameEqualTo("AG1").andMappingTypeEqualTo("IN");
		assertEquals(1, mappingMapper.updateByExampleSelective(length, example));
		assertEquals(Arrays.asList("IN|id|20", "OUT|key|null"), db.rows("select MAPPING_TYPE, NAME, LENGTH from MCI_MSG_MAPPING order by 1"));
		// Deleting by the OUT row's key leaves the IN row as the only one.
		assertEquals(1, mappingMapper.deleteByPrimaryKey(field));
		assertEquals(1, mappingMapper.countByExample(new MciMsgMappingExample()));
	}
}
