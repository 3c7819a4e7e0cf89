/*
 * Reads message-format definitions from the database through MyBatis and assembles them into a
 * MessageFormBox. The constructor builds a session factory over the given DataSource with both
 * mapper interfaces registered. Each load method opens one non-autocommit session and selects
 * information rows, filtered by agentName in formload and unfiltered in formloadAll. For every row
 * it runs two mapping queries, one with mapping type IN and one with OUT, matched on that row's
 * agent name, transaction code and direction. The matching mapping rows become Records in two
 * RecordContexts on a MessageForm, which is put into the box.
 */
package com.mb.mci.common.transducer.loader;

import com.mb.mci.common.db.oracle.table.mapper.MciMsgInfomationMapper;
import com.mb.mci.common.db.oracle.table.mapper.MciMsgMappingMapper;
import com.mb.mci.common.db.oracle.table.model.MciMsgInfomation;
import com.mb.mci.common.db.oracle.table.model.MciMsgInfomationExample;
import com.mb.mci.common.db.oracle.table.model.MciMsgMapping;
import com.mb.mci.common.db.oracle.table.model.MciMsgMappingExample;
import com.mb.mci.common.transducer.form.Infomation;
import com.mb.mci.common.transducer.form.MessageForm;
import com.mb.mci.common.transducer.form.MessageFormBox;
import com.mb.mci.common.transducer.form.Record;
import com.mb.mci.common.transducer.form.RecordContext;

import java.util.List;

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

public class OracleMessageFormBoxLoader implements MessageFormBoxLoader {
	
	private static Logger logger = LoggerFactory.getLogger(OracleMessageFormBoxLoader.class);
	
	/**
	 * Built once in the constructor and shared by every load call; each call opens and closes its
	 * own session from it.
	 */
	SqlSessionFactory sqlSessionFactory;
	

	
	/**
	 * Filter for formload only; it must be set before formload is called, because the constructor
	 * leaves it unset and formloadAll ignores it.
	 */
	String agentName;
	
	public String getAgentName() {
		return agentName;
	}
	public void setAgentName(String agentName) {
		this.agentName = agentName;
	}

	public OracleMessageFormBoxLoader(DataSource dataSource) {
		// JdbcTransactionFactory drives commit and rollback directly on the JDBC connection taken
		// from the DataSource.
		TransactionFactory transactionFactory = new JdbcTransactionFactory();
		Environment environment = new Environment("transducer",
				transactionFactory, dataSource);

		Configuration configuration = new Configuration(environment);
		// Both mappers must be registered before build, otherwise session.getMapper in the load
		// methods cannot find them.
		configuration.addMapper(MciMsgMappingMapper.class);
		configuration.addMapper(MciMsgInfomationMapper.class);

		this.sqlSessionFactory = new SqlSessionFactoryBuilder().build(configuration);
	}
	/**
	 * Loads only the forms whose information row has the agent name held in agentName; no matching
	 * rows yields an empty box.
	 */
	@Override
	public MessageFormBox formload()  {
		// Autocommit is off, but the session only runs selects and is never committed; the finally
		// block closes it on success and on any exception.
		SqlSession session = sqlSessionFactory.openSession(false);
		try {
		MciMsgInfomationMapper infoMapper = session.getMapper(MciMsgInfomationMapper.class);
		MciMsgMappingMapper mappingMapper = session.getMapper(MciMsgMappingMapper.class);

		MciMsgInfomationExample infoExample = new MciMsgInfomationExample();
		MciMsgInfomationExample.Criteria infoCriteria = infoExample
				.createCriteria();

		infoCriteria.andAgentNameEqualTo(this.agentName);
		// An example whose only criterion is the agent name, so each information row for that
		// agent is returned.
		List<MciMsgInfomation> infomationList = infoMapper.selectByExample(infoExample);
		
		
		MessageForm form = null;
		MessageFormBox box = new MessageFormBox();
		// Each information row becomes one MessageForm with its own fresh pair of contexts, so
		// records never leak between forms.
		for (MciMsgInfomation mciMsgInfomation : infomationList) {
			form = new MessageForm();
			
			form.setInfomation(createInfomation(mciMsgInfomation));
			RecordContext inRecordContext = new RecordContext();
			RecordContext outRecordContext = new RecordContext();
			// ////////////////////////////////////////////////////////IN
			MciMsgMappingExample mappingIExample = new MciMsgMappingExample();
			MciMsgMappingExample.Criteria mappingICriteria = mappingIExample
					.createCriteria();

			// The mapping query is tied to this information row, not to the agentName field, by
			// copying the row's agent, code and direction.
			mappingICriteria.andAgentNameEqualTo(mciMsgInfomation.getAgentName());
			mappingICriteria.andTranCodeEqualTo(mciMsgInfomation.getTranCode());
			mappingICriteria.andTranDirectionEqualTo(mciMsgInfomation
					.getTranDirection());
			// The IN and OUT queries differ only in this mapping-type value; for each form the IN
			// records fill the in context and the OUT records fill the out context.
			mappingICriteria.andMappingTypeEqualTo("IN");

			List<MciMsgMapping> mapppingIList = mappingMapper
					.selectByExample(mappingIExample);
			// The first placeholder gets direction and code joined with no separator, for example
			// direction "S" and code "1001" log as "S1001".
			logger.debug("{} size IN : {} ", mciMsgInfomation.getTranDirection()
					+ mciMsgInfomation.getTranCode(), mapppingIList.size());

			Record inRecord= null;
			for (MciMsgMapping mciMsgMapping : mapppingIList) {

				inRecord = new Record();
				// shortValue narrows the column value to a 16-bit short; the same narrowing
				// applies to length, child count and count number.
				inRecord.setNo(mciMsgMapping.getNo().shortValue());
				inRecord.setDivision(mciMsgMapping.getDivision());
				inRecord.setNameKor(mciMsgMapping.getNameKor());
				inRecord.setName(mciMsgMapping.getName());
				inRecord.setRank(mciMsgMapping.getRank());
				inRecord.setType(mciMsgMapping.getType());
				inRecord.setLength(mciMsgMapping.getLength().shortValue());
				inRecord.setChildCount(mciMsgMapping.getChildCount().shortValue());
				inRecord.setCountNo(mciMsgMapping.getCountNo().shortValue());
				// Only a value equal to "Y" marks the field as required; "N", "y" or any other
				// text gives false.
				inRecord.setRequired(mciMsgMapping.getRequred().equals("Y"));
				inRecord.setFunction(mciMsgMapping.getFunction());
				inRecord.setDefaultValue(mciMsgMapping.getDefaultVal());

				// The record number is the key, so the context is addressed by number rather than
				// by query order.
				inRecordContext.put(inRecord.getNo(), inRecord);

			}

			// ////////////////////////////////////////////////////////OUT
			MciMsgMappingExample mappingOExample = new MciMsgMappingExample();
			MciMsgMappingExample.Criteria mappingOCriteria = mappingOExample
					.createCriteria();

			mappingOCriteria.andAgentNameEqualTo(mciMsgInfomation.getAgentName());
			mappingOCriteria.andTranCodeEqualTo(mciMsgInfomation.getTranCode());
			mappingOCriteria.andTranDirectionEqualTo(mciMsgInfomation
					.getTranDirection());
			// Same criteria as the IN query above except for the mapping type.
			mappingOCriteria.andMappingTypeEqualTo("OUT");

			List<MciMsgMapping> mapppingOList = mappingMapper
					.selectByExample(mappingOExample);
			logger.debug("{} size OUT : {} ", mciMsgInfomation.getTranDirection()
					+ mciMsgInfomation.getTranCode(), mapppingOList.size());

		Record outRecord= null;
			for (MciMsgMapping mciMsgMapping : mapppingOList) {

				outRecord= new Record();
				outRecord.setNo(mciMsgMapping.getNo().shortValue());
				outRecord.setDivision(mciMsgMapping.getDivision());
				outRecord.setNameKor(mciMsgMapping.getNameKor());
				outRecord.setName(mciMsgMapping.getName());
				outRecord.setRank(mciMsgMapping.getRank());
				outRecord.setType(mciMsgMapping.getType());
				outRecord.setLength(mciMsgMapping.getLength().shortValue());
				outRecord.setChildCount(mciMsgMapping.getChildCount().shortValue());
				outRecord.setCountNo(mciMsgMapping.getCountNo().shortValue());
				outRecord.setRequired(mciMsgMapping.getRequred().equals("Y"));
				outRecord.setFunction(mciMsgMapping.getFunction());
				outRecord.setDefaultValue(mciMsgMapping.getDefaultVal());

				outRecordContext.put(outRecord.getNo(), outRecord);


			}
			

			
			// The contexts are attached only after both have been fully filled.
			form.setInContext(inRecordContext);
			form.setOutContext(outRecordContext);

			
			// Every form is added to the one box, which is returned once all information rows are
			// processed.
			box.put(form);
			logger.debug("put " + form.getTransCode());
		}

		return box;
		} finally {
			session.close();
		}
	}
	
	
	/**
	 * Same building steps as formload but over every information row for every agent, with no
	 * agentName filter.
	 */
	public MessageFormBox formloadAll()  {
		SqlSession session = this.sqlSessionFactory.openSession(false);
		try {
		MciMsgInfomationMapper infoMapper = session.getMapper(MciMsgInfomationMapper.class);
		MciMsgMappingMapper mappingMapper = session.getMapper(MciMsgMappingMapper.class);

		MciMsgInfomationExample infoExample = new MciMsgInfomationExample();
		// An example with no criteria created, so the select returns the whole information table.
		List<MciMsgInfomation> infomationList = infoMapper.selectByExample(infoExample);
		
		
		MessageForm form = null;
		MessageFormBox box = new MessageFormBox();
		
		
		for (MciMsgInfomation mciMsgInfomation : infomationList) {
			form = new MessageForm();
			form.setInfomation(createInfomation(mciMsgInfomation));
			RecordContext inRecordContext = new RecordContext();
			RecordContext outRecordContext = new RecordContext();
			// ////////////////////////////////////////////////////////IN
			MciMsgMappingExample mappingIExample = new MciMsgMappingExample();
			MciMsgMappingExample.Criteria mappingICriteria = mappingIExample
					.createCriteria();

			mappingICriteria.andAgentNameEqualTo(mciMsgInfomation.getAgentName());
			mappingICriteria.andTranCodeEqualTo(mciMsgInfomation.getTranCode());
			mappingICriteria.andTranDirectionEqualTo(mciMsgInfomation
					.getTranDirection());
			mappingICriteria.andMappingTypeEqualTo("IN");

			List<MciMsgMapping> mapppingIList = mappingMapper
					.selectByExample(mappingIExample);
			// Logs only the count, without the direction and code that formload includes.
			logger.debug("size I : " + mapppingIList.size());

			Record inRecord= null;
			for (MciMsgMapping mciMsgMapping : mapppingIList) {

				inRecord = new Record();
				inRecord.setNo(mciMsgMapping.getNo().shortValue());
				inRecord.setDivision(mciMsgMapping.getDivision());
				inRecord.setNameKor(mciMsgMapping.getNameKor());
				inRecord.setName(mciMsgMapping.getName());
				inRecord.setRank(mciMsgMapping.getRank());
				inRecord.setType(mciMsgMapping.getType());
				inRecord.setLength(mciMsgMapping.getLength().shortValue());
				inRecord.setChildCount(mciMsgMapping.getChildCount().shortValue());
				inRecord.setCountNo(mciMsgMapping.getCountNo().shortValue());
				inRecord.setRequired(mciMsgMapping.getRequred().equals("Y"));
				inRecord.setFunction(mciMsgMapping.getFunction());
				inRecord.setDefaultValue(mciMsgMapping.getDefaultVal());

				inRecordContext.put(inRecord.getNo(), inRecord);

			}

			// ////////////////////////////////////////////////////////OUT
			MciMsgMappingExample mappingOExample = new MciMsgMappingExample();
			MciMsgMappingExample.Criteria mappingOCriteria = mappingOExample
					.createCriteria();

			mappingOCriteria.andAgentNameEqualTo(mciMsgInfomation.getAgentName());
			mappingOCriteria.andTranCodeEqualTo(mciMsgInfomation.getTranCode());
			mappingOCriteria.andTranDirectionEqualTo(mciMsgInfomation
					.getTranDirection());
			mappingOCriteria.andMappingTypeEqualTo("OUT");

			List<MciMsgMapping> mapppingOList = mappingMapper
					.selectByExample(mappingOExample);
			logger.debug("size O : " + mapppingOList.size());

		
			Record outRecord= null;
			for (MciMsgMapping mciMsgMapping : mapppingOList) {

				outRecord= new Record();
				outRecord.setNo(mciMsgMapping.getNo().shortValue());
				outRecord.setDivision(mciMsgMapping.getDivision());
				outRecord.setNameKor(mciMsgMapping.getNameKor());
				outRecord.setName(mciMsgMapping.getName());
				outRecord.setRank(mciMsgMapping.getRank());
				outRecord.setType(mciMsgMapping.getType());
				outRecord.setLength(mciMsgMapping.getLength().shortValue());
				outRecord.setChildCount(mciMsgMapping.getChildCount().shortValue());
				outRecord.setCountNo(mciMsgMapping.getCountNo().shortValue());
				outRecord.setRequired(mciMsgMapping.getRequred().equals("Y"));
				outRecord.setFunction(mciMsgMapping.getFunction());
				outRecord.setDefaultValue(mciMsgMapping.getDefaultVal());

				outRecordContext.put(outRecord.getNo(), outRecord);


			}
			

			
			form.setInContext(inRecordContext);
			form.setOutContext(outRecordContext);

			
			box.put(form);
			logger.debug("put " + form.getTransCode());
			
			// Clears the session's local query cache after each form, so results cached for
			// earlier forms are not kept while the full table is walked.
			session.clearCache();
		}

		return box;
		} finally {
			session.close();
		}
	}

	
	
	/**
	 * Copies the header columns one by one into the form's Infomation; the chnTranCode column maps
	 * to changeTranCode and redirAgentName maps to redirectionAgentName.
	 */
	private Infomation createInfomation(MciMsgInfomation mciMsgInfomation){
		Infomation infomation = new Infomation();
		
		infomation.setAgentName(mciMsgInfomation.getAgentName());
		infomation.setTranCode(mciMsgInfomation.getTranCode());
		infomation.setTranDirection(mciMsgInfomation.getTranDirection());
		infomation.setTranMode(mciMsgInfomation.getTranMode());
		infomation.setChangeTranCode(mciMsgInfomation.getChnTranCode());
		infomation.setRedirectionAgentName(mciMsgInfomation.getRedirAgentName());
		infomation.setInType(mciMsgInfomation.getInType());
		infomation.setOutType(mciMsgInfomation.getOutType());
		infomation.setServiceName(mciMsgInfomation.getServiceName());
		infomation.setTranComment(mciMsgInfomation.getTranComment());
		infomation.setReserve(mciMsgInfomation.getReserve());
		
		return infomation;
	}
	
}
