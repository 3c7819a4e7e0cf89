/*
 * Keeps a business-day calendar in a database table through MyBatis. insertYear writes one row per
 * day of a year with its weekday code, week of month, optional holiday name and a Y/N business
 * flag, and the query methods read those rows back. A SqlSessionFactory built once from the given
 * DataSource serves every method, and each method opens its own session and closes it before
 * returning. Next and previous lookups run mapper SQL from IdgCalendarMapperAdd, while
 * isBusinessDay counts matching rows, so answers depend on insertYear having filled the year in
 * question.
 */
package com.mb.mci.common.calendar.db;

import com.mb.mci.common.db.oracle.table.mapper.IdgCalendarMapper;
import com.mb.mci.common.db.oracle.table.mapper.IdgCalendarMapperAdd;
import com.mb.mci.common.db.oracle.table.model.IdgCalendar;
import com.mb.mci.common.db.oracle.table.model.IdgCalendarExample;
import com.mb.mci.common.util.DateUtil;

import java.io.IOException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Properties;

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
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.support.PropertiesLoaderUtils;

public class OracleCalendarUtil implements CalendarUtil {

	private static Logger logger = LoggerFactory.getLogger(OracleCalendarUtil.class);

	final String[] weekEng = { "SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT" };
	final String[] weekKor = { "일", "월", "화", "수", "목", "금", "토" };

	/**
	 * Set once by the constructor and shared by all methods; each call opens its own session from
	 * it.
	 */
	SqlSessionFactory sqlSessionFactory = null;

	/**
	 * Configures MyBatis in code: JDBC-managed transactions over ds, an environment named
	 * calendar, and both calendar mappers registered so their statements are available to
	 * sessions.
	 */
	public OracleCalendarUtil(DataSource ds) throws Exception {

		TransactionFactory transactionFactory = new JdbcTransactionFactory();
        Environment environment = new Environment("calendar", transactionFactory, ds);
        Configuration configuration = new Configuration(environment);
        configuration.addMapper(IdgCalendarMapper.class);
        configuration.addMapper(IdgCalendarMapperAdd.class);
        
        sqlSessionFactory = new SqlSessionFactoryBuilder().build(configuration);
	}

	@Override
	public boolean insertYear(int year) {

		// A null file name skips the properties load, so only Saturdays and Sundays are marked as
		// non-business days.
		return insertYear(year, null);
	}

	@Override
	public boolean insertYear(int year, String filename) {

		// yyyyMMdd |weekOfMonth |dayOfWeekCd| dayName | businessDay
		Properties dayNameProp = null;
		
		// A missing or unreadable file is only logged. The year is then inserted with weekends as
		// the only non-business days and with no day names.
		try {
			if (filename != null)
				dayNameProp = PropertiesLoaderUtils.loadProperties(new ClassPathResource(filename));
		} catch (IOException e) {

			logger.error("yearInsert Properties File Parsing Error : ", e);

		}

		int startMonth = 1;
		int endMonth = 12;
		// Auto-commit is off, so the whole year goes in as one transaction. All rows commit
		// together below, and any failure rolls them all back and returns false.
		SqlSession session = sqlSessionFactory.openSession(false);
		IdgCalendarMapper calendarMapper = session.getMapper(IdgCalendarMapper.class);

		IdgCalendar record = null;

		try {
			for (int month = startMonth; month <= endMonth; month++) {
				GregorianCalendar calendar = new GregorianCalendar(year, month - 1, 1);
				// Days in this month, e.g. 29 for February 2024 and 28 for February 2023, so a
				// leap year yields 366 rows.
				int maxday = calendar.getActualMaximum(Calendar.DATE);

				for (int day = 1; day <= maxday; day++) {
					calendar.set(year, month - 1, day);
					// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday); subtracting 1 makes it an
					// index into weekEng, so 0 is Sunday and 6 is Saturday. Week of month is
					// likewise stored zero-based.
					int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
					int weekOfMonth = calendar.get(Calendar.WEEK_OF_MONTH) - 1;

					String dateValue = DateUtil.date2Str(calendar.getTime(), "yyyyMMdd");

					record = new IdgCalendar();
					record.setDateValue(dateValue);
					record.setWeekOfMonth((short) weekOfMonth);
					record.setDayOfWeekCd(weekEng[dayOfWeek]);
					// Saturdays, Sundays and the holidays the properties file names (keyed by
					// yyyyMMdd) are not business days.
					boolean holiday = dayOfWeek == 0 || dayOfWeek == 6 || ( dayNameProp != null && dayNameProp.containsKey(dateValue) );
					record.setBusinessDay(holiday ? "N" : "Y");

					// The day name is set only for holidays listed in the file; other rows leave
					// it unset.
					if ( dayNameProp != null && dayNameProp.containsKey(dateValue) ) {
						record.setDayName(dayNameProp.getProperty(dateValue));
					}
					
					calendarMapper.insert(record);
				}
			}
			session.commit();
		} catch (Exception e) {
			logger.error("Exception : ", e);
			session.rollback();
			return false;
		} finally {
			session.close();
		}

		return true;
	}

	@Override
	public String nextBusinessDay(String dateValue, int rank) {

		SqlSession session = sqlSessionFactory.openSession(false);
		try {
			IdgCalendarMapperAdd calendarMapper = session.getMapper(IdgCalendarMapperAdd.class);

			// The date arithmetic is done by the mapper's SQL; the session closes in finally even
			// if the query throws.
			return calendarMapper.nextBusinessDay(dateValue, rank);
		} finally {
			session.close();
		}
	}

	@Override
	public String useBusinessDay(String dateValue) {
		// A business date is returned unchanged; any other date resolves to
		// nextBusinessDay(dateValue, 1).
		if (isBusinessDay(dateValue)) {
			return dateValue;
		} else {
			return nextBusinessDay(dateValue, 1);
		}
	}

	@Override
	public String nextBusinessDay(int rank) {
		// Today is taken as the yyyyMMdd string DateUtil returns, then handled like the dated
		// form.
		return nextBusinessDay(DateUtil.getDateFormat("yyyyMMdd"), rank);
	}

	@Override
	public String previousBusinessDay(String dateValue, int rank) {

		SqlSession session = sqlSessionFactory.openSession(false);
		try {
			IdgCalendarMapperAdd calendarMapper = session.getMapper(IdgCalendarMapperAdd.class);

			return calendarMapper.previousBusinessDay(dateValue, rank);
		} finally {
			session.close();
		}
	}

	@Override
	public String previousBusinessDay(int rank) {
		return previousBusinessDay(DateUtil.getDateFormat("yyyyMMdd"), rank);
	}

	@Override
	public boolean isBusinessDay() {
		return isBusinessDay(DateUtil.getDateFormat("yyyyMMdd"));
	}

	@Override
	public boolean isBusinessDay(String dateValue) {
		SqlSession session = sqlSessionFactory.openSession(false);
		try {
			IdgCalendarMapper calendarMapper = session.getMapper(IdgCalendarMapper.class);
			
			IdgCalendarExample example = new IdgCalendarExample();
			IdgCalendarExample.Criteria criteria = example.createCriteria();
			criteria.andDateValueEqualTo(dateValue);
			criteria.andBusinessDayEqualTo("Y");
			
			// Counts rows for this date whose flag is Y. A date with no row, such as one from a
			// year never inserted, counts 0 and is reported as not a business day.
			int count = calendarMapper.countByExample(example);
			
			if ( count > 0 ) {
				return true;
			}  
			
			return false;
		} finally {
			session.close();
		}
	}

}
