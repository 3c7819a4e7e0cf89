/*
 * Builds one string from several fixed byte ranges of a Netty buffer and serves both extractor
 * contracts. The prefix, delimiter and range map are injected through setters before extract is
 * called. The transaction-code form ignores its code and delegates. Each range is read with
 * absolute getBytes, so the buffer's reader index stays where it was.
 */
package com.mb.mci.common.extractor;

import java.util.Iterator;
import java.util.Map;

import org.jboss.netty.buffer.ChannelBuffer;

public class CompositeExtractor implements IDExtractor, SeqExtractor {

	String prefix;
	String delimeter;
	
	/**
	 * Key is the start index and value is the length. Pieces are joined in this map's iteration
	 * order, so an insertion-ordered or key-ordered map gives a stable result.
	 */
	Map<Integer, Integer> startIdxAndLengthMap;
	
	/**
	 * Example: prefix "P", delimiter "-", map {0=2, 5=3} and buffer "ABCDEFGHIJ" give "P-AB-FGH".
	 * With no prefix, the result starts directly with the first piece. An unset map throws
	 * NullPointerException.
	 */
	@Override
	public String extract(ChannelBuffer buffer) {
		StringBuilder sb = new StringBuilder();
		if(prefix != null) {
			sb.append(prefix);
			if(delimeter != null) sb.append(delimeter);
		}
		
		Iterator<Map.Entry<Integer, Integer>> iterator = startIdxAndLengthMap.entrySet().iterator();
		
		while(iterator.hasNext()) {
			Map.Entry<Integer, Integer> entry = iterator.next();
			int startIdx = entry.getKey(); 
			int length = entry.getValue();
			
			byte[] dst = new byte[length];
			// Throws IndexOutOfBoundsException if a range runs past the buffer's capacity, and
			// nothing here catches it.
			buffer.getBytes(startIdx, dst);
			// Decodes with the platform default charset.
			sb.append(new String(dst));
			// The delimiter goes only between pieces, never after the last one.
			if(iterator.hasNext() && delimeter != null) {
				sb.append(delimeter);
			}
			
		}
		
		return sb.toString();
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}
	
	public String getDelimeter() {
		return delimeter;
	}

	public void setDelimeter(String delimeter) {
		this.delimeter = delimeter;
	}

	public Map<Integer, Integer> getStartIdxAndLengthMap() {
		return startIdxAndLengthMap;
	}

	public void setStartIdxAndLengthMap(Map<Integer, Integer> startIdxAndLengthMap) {
		this.startIdxAndLengthMap = startIdxAndLengthMap;
	}

	@Override
	public String extract(String id, ChannelBuffer buffer) {
		return extract(buffer);
	}

}
