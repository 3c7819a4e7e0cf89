/*
 * Computes a numeric MAC from ASCII decimal digits with two digit keys. The input is cut into
 * 10-byte blocks. Each block is added, modulo 10^10, to two running values seeded from the keys,
 * and each sum is then added to a rotated copy of itself. The two final values are summed into the
 * result. Every byte handled must be a digit, or Long.valueOf throws NumberFormatException.
 */
package com.mb.mci.common.crypt;

import com.mb.mci.common.util.HexUtil;
import com.mb.mci.common.util.MTUtil;

import java.util.ArrayList;
import java.util.Arrays;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;

public class DSAEncryption {
	
	private static final Log log = LogFactory.getLog(DSAEncryption.class);
	private static int MAC_SIZE = 10;
	
	/**
	 * Runs DSAProcessNew on a 20-digit sample, which forms two blocks, with two 10-digit keys, and
	 * logs the MAC.
	 */
	public static void main(String[] args) throws Exception {
		log.debug(HexUtil.hexToPrint("0".getBytes()));
		
		String input = "15834926375283586900";
		String key1 = "1234567890";
		String key2	= "9876543210";
		
		log.debug("Entered: " + new String(DSAProcessNew(input.getBytes(), key1.getBytes(), key2.getBytes())));
	}
	
	/**
	 * 입력을 MAC_SIZE 단위 블록으로 나누어(마지막 블록은 '0' 으로 채움) 두 키로 MAC 을 생성한다.
	 * 
	 * @param input
	 * @param key1
	 * @param key2
	 * @return
	 * @throws Exception
	 */
	public static byte[] DSAProcessNew(byte[] input, byte[] key1, byte[] key2) throws Exception{
		ArrayList al = new ArrayList();
		byte[] trimByte = null;

		ChannelBuffer cb = ChannelBuffers.wrappedBuffer(input);
		
		// A 23-digit input yields two full blocks and a third block of 3 digits followed by seven
		// '0' bytes. Empty input yields no blocks, and the method then returns addBytes(key1,
		// key2).
		while(true){
			trimByte = new byte[MAC_SIZE];
			Arrays.fill(trimByte, (byte) '0');
			if(cb.readableBytes() == 0){
				break;
			}else if(cb.readableBytes() >= MAC_SIZE){
				cb.readBytes(trimByte);
				al.add(trimByte);
			}else{
				byte[] bb = new byte[cb.readableBytes()];
				cb.readBytes(bb);
				System.arraycopy(bb, 0, trimByte, 0, bb.length);
				al.add(trimByte);
				break;
			}
		}
		
		int cnt = 1;
		int keyIdx = 0;
		
		log.debug(al.size());
		byte[] ol1 = null;
		byte[] ol2 = null;
		byte[] l1 = null;
		byte[] rp = null;
		byte[] rq = null;
		byte[] p = null;
		byte[] q = null;
		
		log.debug("start key     : " + key1.length + ", " + key2.length);
		
		byte[] vkey1 = key1;
		byte[] vkey2 = key2;
		
		log.debug("========================================================================");
		
		while(true){
			if(al.size() == 0)
				break;
		
			l1  = (byte[])al.get(0);
			p = addBytes(l1, vkey1);
			q = addBytes(l1, vkey2);
			byte[] keyShift1 = new byte[1];
			byte[] keyShift2 = new byte[1];
			// keyIdx runs from 0 to 9 and wraps, so each key needs at least MAC_SIZE bytes.
			keyShift1[0] = key1[keyIdx];
			keyShift2[0] = key2[keyIdx];
			// The rotations cross over: p is rotated by key2's digit and q by key1's digit. Each
			// following block is combined with ol1 and ol2 rather than with the original keys.
			rp = rightShift(p, Integer.valueOf(new String(keyShift2)));
			rq = rightShift(q, Integer.valueOf(new String(keyShift1)));
			ol1 = addBytes(p, rp);
			ol2 = addBytes(q, rq);

			vkey1 = ol1;
			vkey2 = ol2;
			
			al.remove(0);
			cnt++;
			if(keyIdx == MAC_SIZE-1){
				keyIdx = 0;
			}else{
				keyIdx++;
			}			
		}
		
		log.debug("Mac Key create : " + new String(addBytes(vkey1, vkey2)));
		return addBytes(vkey1, vkey2);
	
	}
	
	/**
	 * Same scheme with a different chaining rule: the first block is added to the keys and each
	 * later block to the previous results. Shift digits are read as the byte minus 48 ('0').
	 */
	public static byte[] DSAProcess(byte[] input, byte[] key1, byte[] key2) throws Exception{
		
		byte[] result1 = null;
		byte[] result2 = null;
		byte[] inbytes = new byte[MAC_SIZE];
		int srcPos = 0;
		int shiftPos = 0;
		int remainLen = 0;
		
		remainLen = input.length - srcPos;
		while(remainLen > 0){
			if(remainLen < MAC_SIZE && remainLen > 0){
				// 남은 데이터가 MAC_SIZE 보다 짧으면 '0' 으로 채움
				String temp = new String(input, srcPos, remainLen);
				log.debug("temp : " + temp);
				temp = temp + "0000000000";
				System.arraycopy(temp.getBytes(), 0, inbytes, 0, MAC_SIZE);
			}else{
				System.arraycopy(input, srcPos, inbytes, 0, MAC_SIZE);
			}
			if(srcPos == 0){
				result1 = addBytes(inbytes, key1);
				result2 = addBytes(inbytes, key2);
			}else{
				result1 = addBytes(inbytes, result1);
				result2 = addBytes(inbytes, result2);
			}
		
			int shiftCount = key2[shiftPos] - 48;
			byte[] r1AddBytes = rightShift(result1, shiftCount);
			shiftCount = key1[shiftPos] - 48;
			byte[] r2AddBytes = rightShift(result2, shiftCount);

			result1 = addBytes(result1, r1AddBytes);
			result2 = addBytes(result2, r2AddBytes);
		
	
			// result1 always has the block's width of 10, so srcPos advances by one block.
			srcPos = srcPos + result1.length;
		
			// shift start
			shiftPos = shiftPos + 1;
			if(shiftPos == MAC_SIZE)
				shiftPos = 0;

			remainLen = input.length - srcPos;
		}
		
		return addBytes(result1, result2);
	
	}
	
	private static byte[] addBytes(byte[] b1, byte[] b2){
		// Adds the two digit strings as longs and keeps the last b1.length digits, dropping any
		// carry: 9999999999 + 0000000002 = 10000000001 gives 0000000001.
		long val1 = Long.valueOf(new String(b1)).longValue();
		long val2 = Long.valueOf(new String(b2)).longValue();
		long val = val1 + val2;
		String strVal = String.valueOf(val);
		
		if(strVal.getBytes().length < MAC_SIZE)
			strVal = MTUtil.toNumberString(strVal, MAC_SIZE);
			
		return strVal.substring(strVal.length()-b1.length, strVal.length()).getBytes();
		
	}

	/**
	 * count 만큼 오른쪽으로 순환 이동
	 * @param b
	 * @param count
	 * @return
	 */
	private static byte[] rightShift(byte[] b, int count){
		byte[] retBytes = new byte[b.length];
		int wpos = 0;
		// Byte i lands at i+count and wraps only once past the end, so count must not exceed the
		// length. Example: 1234567890 rotated by 2 gives 9012345678.
		for(int i=0;i<b.length;i++){
			wpos = i+count;
			if(wpos >= b.length){
				wpos = i+count-b.length;
			}
			retBytes[wpos] = b[i];
		}
		return retBytes;
	}
	
}
