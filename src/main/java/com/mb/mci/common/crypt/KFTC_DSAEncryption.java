/*
 * Stamps a MAC into the last record of a line-based file. srcFileMacGeneration copies every line
 * except the last into <path>_temp. From each line between the first and the last it gathers the
 * byte ranges listed in macStrArr, and it passes their concatenation with the two keys to
 * DSAEncryption.DSAProcessNew. It then writes the last line, fitted to rcdSize, with the MAC laid
 * over it at insertIdx, and finally puts the temp file in place of the original.
 */
package com.mb.mci.common.crypt;

import com.mb.mci.common.util.FileUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class KFTC_DSAEncryption {
	
	private static final Log log = LogFactory.getLog(KFTC_DSAEncryption.class);
		
	public static File srcFileMacGeneration(File srcFile, String[] macStrArr, String macKey1, String macKey2, int insertIdx, int rcdSize){
		StringBuffer sb = new StringBuffer();
		String fileName = srcFile.getAbsolutePath();
		log.info(srcFile.getAbsolutePath());
		File tempFile = new File(fileName+"_temp");
		
		BufferedWriter bw = null;
		try {
			bw = new BufferedWriter(new FileWriter(tempFile));
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		int cnt = Integer.parseInt(FileUtil.countLines(srcFile));//파일 라인 수
		log.info("Line count : "+cnt);
		// A file of two lines or fewer has no data lines, so the temp file is discarded and the
		// source is returned as is.
		if(cnt <= 2){
			try {
				bw.close();
				tempFile.delete();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return srcFile;
		}
		
		int x = 0;
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(srcFile));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		String line = null;
		log.info("파일 읽기 시작 ");
		
		String lastLine = null;
		int lcnt = 0;
		try {
			while((line = reader.readLine()) != null){
				// The last line is held back instead of being copied, so it can be rewritten with
				// the MAC.
				if((cnt-1)==x){//파일의 Last line
					lastLine = line;
					log.info("라인의 끝 감지 : "+x);
					break;
				}
				bw.write(line);
				bw.newLine();
				if(x == 0){//첫번때 라인
					x++;
					continue;
				}
				String[] macFields = null;
				
				for(int i=0;i<macStrArr.length;i++){
					// Each spec is offset-length in bytes of the line's default-charset encoding,
					// so 5-3 takes bytes 5 to 7. Spaces are removed from the taken value before it
					// is appended.
					macFields = macStrArr[i].split("-");
					byte[] bb = new byte[Integer.parseInt(macFields[1])];
					System.arraycopy(line.getBytes(), Integer.parseInt(macFields[0]), bb, 0, Integer.parseInt(macFields[1]));
					String value = new String(bb);
					value = value.replace(" ", "");
					sb.append(value);
				}
				lcnt++;
				bw.flush();
				x++;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		log.info("DSA 암호화 삽입");
		log.info("#### info data : "+sb.toString().getBytes().length);
		byte[] macByte = null;
		try {
			macByte = DSAEncryption.DSAProcessNew(sb.toString().getBytes(), macKey1.getBytes(), macKey2.getBytes());
		} catch (Exception e1) {
			log.error("DSA 암호화 전문검증 코드 실패 :",e1);
		}
		log.info("생성된 MAC 코드 : "+new String(macByte));

		byte[] rcdByte = new byte[rcdSize];
		Arrays.fill(rcdByte, (byte) ' ');
		log.info("lastLine length : "+lastLine.getBytes().length);
		log.info("rcdByte length  : "+rcdByte.length);
		// The last record is cut or space-padded to exactly rcdSize bytes, and insertIdx plus the
		// MAC length must stay within rcdSize.
		if(lastLine.getBytes().length >= rcdByte.length){
			System.arraycopy(lastLine.getBytes(), 0, rcdByte, 0, rcdByte.length);
			System.arraycopy(macByte, 0, rcdByte, insertIdx, macByte.length);
		}else{
			System.arraycopy(lastLine.getBytes(), 0, rcdByte, 0, lastLine.getBytes().length);
			System.arraycopy(macByte, 0, rcdByte, insertIdx, macByte.length);
		}
		try {
			// Written without a trailing line break, unlike the copied lines.
			bw.write(new String(rcdByte));
			bw.flush();
			bw.close();
		} catch (IOException e) {
			log.error("생성 오류",e);
		}
		// The original is deleted and the temp file renamed over it; srcFile is returned whether
		// or not either step succeeded.
		if(srcFile.delete()){
			log.info("소스 파일 삭제");
		};//오리지널 삭제
		if(tempFile.renameTo(srcFile)){
			log.info("변경 완료");
		}
		return srcFile;
	}

	/**
	 * Demonstrates the overlay: a 10-byte record 1234567890 with xx placed at index 8 prints
	 * 12345678xx.
	 */
	public static void main(String[] args) {
		String mac = "xx";
		String lastline="1234567890";
		byte[] rcdByte = new byte[10];
		Arrays.fill(rcdByte, (byte) ' ');
		if(lastline.getBytes().length >= rcdByte.length){
			System.arraycopy(lastline.getBytes(), 0, rcdByte, 0, rcdByte.length);
			System.arraycopy(mac.getBytes(), 0, rcdByte, 8, mac.getBytes().length);
		}else{
			System.arraycopy(lastline.getBytes(), 0, rcdByte, 0, lastline.getBytes().length);
			System.arraycopy(mac.getBytes(), 0, rcdByte, 8, mac.getBytes().length);
		}
		System.out.println(new String(rcdByte));
	}

	
}
