/*
 * Loads message forms from an Excel file and writes them into two database tables through MyBatis
 * mappers. The constructor builds a session factory bound to the given DataSource with
 * JDBC-managed transactions and registers both mappers. excelFileImport then opens one session
 * with autocommit off. For each form it inserts one information row, then one mapping row per
 * input record and one per output record. It commits once after all forms, and on an unchecked
 * exception it rolls back and rethrows. The factory is the only state the constructor and the
 * import share.
 */
package com.mb.mci.common.transducer.db;

import com.mb.mci.common.db.oracle.table.mapper.MciMsgInfomationMapper;
import com.mb.mci.common.db.oracle.table.mapper.MciMsgMappingMapper;
import com.mb.mci.common.db.oracle.table.model.MciMsgInfomation;
import com.mb.mci.common.db.oracle.table.model.MciMsgMapping;
import com.mb.mci.common.transducer.form.Infomation;
import com.mb.mci.common.transducer.form.MessageForm;
import com.mb.mci.common.transducer.form.MessageFormBox;
import com.mb.mci.common.transducer.form.Record;
import com.mb.mci.common.transducer.form.RecordContext;
import com.mb.mci.common.transducer.loader.ExcelFileMessageFormBoxLoader;

import java.io.File;
import java.util.Iterator;
import java.util.Set;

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

public class OracleTransduceUtil implements TransduceUtil {
	private static Logger logger = LoggerFactory.getLogger(OracleTransduceUtil.class);

	/**
	 * Built once in the constructor and reused by every import, each of which opens and closes its
	 * own session from it.
	 */
	SqlSessionFactory sqlSessionFactory = null;

	public OracleTransduceUtil(DataSource ds) throws Exception{
		
		// With JdbcTransactionFactory, nothing is kept until commit is called on the session,
		// which excelFileImport calls explicitly.
		TransactionFactory transactionFactory = new JdbcTransactionFactory();
		Environment environment = new Environment("transducer", transactionFactory, ds);
		Configuration configuration = new Configuration(environment);

		// Each getMapper call in excelFileImport needs its interface registered here before the
		// factory is built from this configuration.
		configuration.addMapper(MciMsgMappingMapper.class);
		configuration.addMapper(MciMsgInfomationMapper.class);
		
		sqlSessionFactory = new SqlSessionFactoryBuilder().build(configuration);
	}

	@Override
	public void excelFileImport(File file) {
		
		ExcelFileMessageFormBoxLoader loader = new ExcelFileMessageFormBoxLoader();
		loader.setFile(file);
		
		// The box maps a key to a form, and each form becomes one information row plus its mapping
		// rows.
		MessageFormBox box = loader.formload();

		Set<String> keySet = box.keySet();
		
		
		// With autocommit off, every insert for every form shares one transaction, so nothing
		// persists unless the commit after the loop runs.
		SqlSession session = sqlSessionFactory.openSession(false);
		MciMsgInfomationMapper infoMapper = session.getMapper(MciMsgInfomationMapper.class);
		MciMsgMappingMapper mappingMapper = session.getMapper(MciMsgMappingMapper.class);

		
		try {
			Iterator<String> iterator = keySet.iterator();
			while (iterator.hasNext()) {
	
				String key = iterator.next();
				MessageForm form = box.get(key);
				
				Infomation infomation = form.getInfomation();				
								
				RecordContext inContext = form.getInContext();
				RecordContext outContext = form.getOutContext();
				
				logger.debug("inContext : " + inContext);
				logger.debug("outContext : " + outContext);
				
				MciMsgInfomation record = new MciMsgInfomation();
				
				record.setAgentName(infomation.getAgentName());					// AGENT_NAME
				record.setTranCode(infomation.getTranCode());					// TRAN_CODE
				record.setTranDirection(infomation.getTranDirection());			// TRAN_DIRECTION
				record.setTranMode(infomation.getTranMode());					// TRAN_MODE
				record.setChnTranCode(infomation.getChangeTranCode());			// CHN_TRAN_CODE
				record.setRedirAgentName(infomation.getRedirectionAgentName());	// REDIR_AGENT_NAME
				record.setInType(infomation.getInType());						// IN_TYPE
				record.setOutType(infomation.getOutType());						// OUT_TYPE
				record.setServiceName(infomation.getServiceName());				// SERVICE_NAME
				record.setTranComment(infomation.getTranComment());				// TRAN_COMMENT
				record.setReserve(infomation.getReserve());						// RESERVE
				
				// A returned row count of zero or less rolls back everything inserted so far in
				// this session and stops processing the remaining forms.
				int resultInt = infoMapper.insertSelective(record);
				
				logger.debug(record.getChnTranCode() + " infomation 입력 결과 "  + resultInt);
				
				if (resultInt <= 0) {
					logger.debug("Infomation 입력 실패 ");
					session.rollback();
					break;
				}

				MciMsgMapping mappingRecord;
				Record ctxRecord;
				// input [ inContext ]
				for (int i = 1; i <= inContext.size(); i++) {

					// Records are fetched by position from 1 through size() inclusive. The mapping
					// rows repeat the form's four key columns and are told apart by MAPPING_TYPE
					// and NO.
					ctxRecord = inContext.getRecord(i);

					mappingRecord = new MciMsgMapping();

					mappingRecord.setAgentName(infomation.getAgentName());			// AGENT_NAME
					mappingRecord.setTranCode(infomation.getTranCode());			// TRAN_CODE
					mappingRecord.setTranDirection(infomation.getTranDirection());	// TRAN_DIRECTION
					mappingRecord.setTranMode(infomation.getTranMode());			// TRAN_MODE
					mappingRecord.setMappingType("IN");								// MAPPING_TYPE
					// Narrowing to short keeps only the low 16 bits, so a value of 40000 would be
					// stored as -25536.
					mappingRecord.setNo((short) ctxRecord.getNo());					// NO
					mappingRecord.setDivision(ctxRecord.getDivision());				// DIVISION
					mappingRecord.setNameKor(ctxRecord.getNameKor());				// NAME_KOR
					mappingRecord.setName(ctxRecord.getName());						// NAME
					mappingRecord.setRank(ctxRecord.getRank());						// RANK
					mappingRecord.setType(ctxRecord.getType());						// TYPE
					mappingRecord.setLength((short) ctxRecord.getLength());			// LENGTH
					mappingRecord.setChildCount((short) ctxRecord.getChildCount());	// CHILD_COUNT
					mappingRecord.setCountNo((short) ctxRecord.getCountNo());		// COUNT_NO
					// The boolean is stored as a one-character flag, Y or N.
					mappingRecord.setRequred(ctxRecord.isRequired() ? "Y" : "N");	// REQURED
					mappingRecord.setFunction(ctxRecord.getFunction());				// FUNCTION
					mappingRecord.setDefaultVal(ctxRecord.getDefaultValue());		// DEFAULT_VAL
					
					// This count is only logged, whereas the information insert's count is
					// checked.
					resultInt = mappingMapper.insert(mappingRecord);
					
					logger.debug(mappingRecord.getNo() + " input 입력 결과 "  + resultInt);
					
				}

				// output [ outContext ]
				for (int i = 1; i <= outContext.size(); i++) {

					// Same column mapping as the input loop, differing only in MAPPING_TYPE being
					// OUT.
					ctxRecord = outContext.getRecord(i);

					mappingRecord = new MciMsgMapping();

					mappingRecord.setAgentName(infomation.getAgentName());			// AGENT_NAME
					mappingRecord.setTranCode(infomation.getTranCode());			// TRAN_CODE
					mappingRecord.setTranDirection(infomation.getTranDirection());	// TRAN_DIRECTION
					mappingRecord.setTranMode(infomation.getTranMode());				// TRAN_MODE
					mappingRecord.setMappingType("OUT");							// MAPPING_TYPE
					mappingRecord.setNo((short) ctxRecord.getNo());					// NO
					mappingRecord.setDivision(ctxRecord.getDivision());				// DIVISION
					mappingRecord.setNameKor(ctxRecord.getNameKor());				// NAME_KOR
					mappingRecord.setName(ctxRecord.getName());						// NAME
					mappingRecord.setRank(ctxRecord.getRank());						// RANK
					mappingRecord.setType(ctxRecord.getType());						// TYPE
					mappingRecord.setLength((short) ctxRecord.getLength());			// LENGTH
					mappingRecord.setChildCount((short) ctxRecord.getChildCount());	// CHILD_COUNT
					mappingRecord.setCountNo((short) ctxRecord.getCountNo());		// COUNT_NO
					mappingRecord.setRequred(ctxRecord.isRequired() ? "Y" : "N");	// REQURED
					mappingRecord.setFunction(ctxRecord.getFunction());				// FUNCTION
					mappingRecord.setDefaultVal(ctxRecord.getDefaultValue());		// DEFAULT_VAL
					
					resultInt = mappingMapper.insert(mappingRecord);
					
					logger.debug(mappingRecord.getNo() + " output 입력 결과 "  + resultInt);
					
					
				}
				
			}		 
			// One commit covers every form read from the file.
			session.commit();
			
		} catch (Exception e) {
			e.printStackTrace();
			logger.debug("rollback");
			session.rollback();
			// only unchecked exceptions reach here; rethrown, the caller learns the import failed
			throw e;
		} finally {
			// Closing in finally releases the session whether the import committed, rolled back or
			// threw.
			session.close();
		}
	}
}
