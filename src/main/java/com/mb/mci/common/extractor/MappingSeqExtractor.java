/*
 * Picks a byte range for each transaction code and returns those bytes as a string. The
 * setter-injected map holds a "startIdx,length" value per code, and an unknown code falls back to
 * the "default" entry. A missing mapping, a "0,0" entry or a failed read yields an empty string
 * rather than null.
 */
package com.mb.mci.common.extractor;

import java.util.HashMap;

import org.jboss.netty.buffer.ChannelBuffer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MappingSeqExtractor implements SeqExtractor {
	
	private static Logger logger = LoggerFactory.getLogger(MappingSeqExtractor.class);
	
	HashMap<String, String> tranCodeMap;

	public void setTranCodeMap(HashMap<String, String> tranCodeMap) {
		this.tranCodeMap = tranCodeMap;
	}

	@Override
	public String extract(String tranCode, ChannelBuffer buffer) {
		int length = 0;
		int startIdx = 0;

		// An unset map throws NullPointerException here.
		String trancdInfo = tranCodeMap.get(tranCode);
		logger.info("[" + tranCode + "] : " + trancdInfo);
		
		if( trancdInfo == null ){
			trancdInfo = tranCodeMap.get("default");
			
			if ( trancdInfo == null ) {
				logger.info("extract is NULL");
				return "";
			}
			
		}
		
		// Example: "10,4" reads bytes 10 through 13. Parsing sits outside the try, so a malformed
		// entry such as "10" or "x,4" throws instead of returning empty.
		String[] infoArr = trancdInfo.split(",");
		
		startIdx = Integer.valueOf(infoArr[0]);
		length = Integer.valueOf(infoArr[1]);
		
		/* startIdx, length 가 모두 0 이면 '' 값를 return 처리 */
		
		if (startIdx == 0 && length == 0 )
		{
			return "";
		}
		
		// Out-of-range reads and negative lengths both land in the catch and return empty.
		try {
			byte[] dst = new byte[length];
			buffer.getBytes(startIdx, dst);
			logger.info("extract : " + new String(dst));
			return new String(dst);

		}
		catch ( Exception e ) {
			logger.warn("extract is Exception" + e.getMessage());
			return "";
		}
	}
	
}
