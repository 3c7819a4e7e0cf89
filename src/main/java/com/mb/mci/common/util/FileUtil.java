/*
 * File helpers that copy through file channels, rewrite every line of a file to a fixed byte
 * width, count lines, and fetch the first and last lines. They also list the folder part of a
 * wildcard path and cut a type out of a file name between underscores. In the line helpers a read
 * failure is logged and gives a default result rather than an exception; fileCopy rethrows.
 */
package com.mb.mci.common.util;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.nio.channels.FileChannel;
import java.util.Arrays;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * FileUtil
 */
public class FileUtil {
	
	/** log */
	private static final Log log = LogFactory.getLog(FileUtil.class);
	
	/** LF */
	public static final byte LF = 0x0a;
	
	/**
	 * Platform line-separator bytes, written after each fixed-width record.
	 */
	public static byte[] sep = System.getProperty("line.separator").getBytes();
	
	/**
	 * fileCopy
	 * 
	 * @param sourceFilePath
	 *          String
	 * @param targetFilePath
	 *          String
	 * @throws IOException
	 */
	public static void fileCopy(String sourceFilePath, String targetFilePath) throws IOException {
		FileInputStream fis = null;
		FileOutputStream fos = null;
		FileChannel fcin = null;
		FileChannel fcout = null;

		try {
			long fsize = 0;
			fis = new FileInputStream(sourceFilePath);
			fos = new FileOutputStream(targetFilePath);

			fcin = fis.getChannel();
			fcout = fos.getChannel();

			fsize = fcin.size();

			// Copies bytes 0 to fsize in one transfer; opening the output stream above created or
			// truncated the target.
			fcin.transferTo(0, fsize, fcout);

		} catch (java.io.IOException e) {
			throw e;
		} finally {
			if (fcout != null) fcout.close();
			if (fcin != null) fcin.close();
			if (fos != null) fos.close();
			if (fis != null) fis.close();
		}

	}

	/**
	 * fileLinesReAdjustment
	 * 
	 * @param size
	 * @param file
	 */
	public static boolean fileLinesReAdjustment(int size, File file) {

		BufferedOutputStream rcvBos = null;
		String fileName = file.getAbsolutePath();
		try {
			// Output goes to a sibling file named with _bak appended, which takes the original's
			// place once every line is written.
			rcvBos = new BufferedOutputStream(new FileOutputStream(fileName+"_bak"));
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			return false;
		}

		try {
			BufferedReader reader = new BufferedReader(new FileReader(file));
			String line = null;
			// One buffer is reused for every line, so each record is exactly size bytes.
			byte[] data = new byte[size];

			while ((line = reader.readLine()) != null)	{
				
				// Longer lines are cut to size bytes and shorter ones are space-padded: with size
				// 5, "ab" becomes "ab   ". Lengths are bytes in the default charset, so a cut can
				// split a multibyte character.
				if(line.getBytes().length  > size) {
					System.arraycopy(line.getBytes(), 0, data, 0, size);
				} else {
					Arrays.fill(data, (byte) 0x20); // <- 0x20  SPACE(공백 32)로 채움 
					System.arraycopy(line.getBytes(), 0, data, 0, line.getBytes().length);
				}
				rcvBos.write(data);
				rcvBos.write(sep);
				rcvBos.flush();
			}
			reader.close();
			rcvBos.close();
		} catch (IOException ex) {
			log.error(ex);
			return false;
		}

		// The original is deleted and the _bak file renamed onto its path; true is returned
		// whatever delete and renameTo report.
		file.delete();
		
		File adjustmentFile = new File(fileName+"_bak");
		adjustmentFile.renameTo(file);
		
		return true;
	}

	/**
	 * Count Lines
	 * 
	 * @param file
	 */
	public static String countLines(File file) {
		// getLineNumber after reading to the end gives the line count; an empty file gives "0",
		// and an IOException leaves the count at 0.
		int cnt = 0;

		try {
			LineNumberReader reader = new LineNumberReader(
					new FileReader(file));
			String lineRead = null;

			// 데이터가 없을 때까지 반복한다.
			while ((lineRead = reader.readLine()) != null) {
			}
			// 읽은 라인의 수를 구한다.
			cnt = reader.getLineNumber();
			reader.close();
		} catch (IOException ex) {
			log.error(ex);
		}

		return String.valueOf(cnt);
	}

	/**
	 * getHeaderTrailerLines
	 * 
	 * @param file
	 *          파라미터
	 */
	public static String[] getHeaderTrailerLines(File file) {
		// The first line becomes the header and the last the trailer; a one-line file gives a null
		// trailer, and an empty or unreadable file gives both null.
		String header = null;
		String trailer = null;

		try {
			BufferedReader reader = new BufferedReader(new FileReader(file));

			String line = null;
			int i = 0;
			while ((line = reader.readLine()) != null) {
				if (i == 0) {
					header = line;
				} else {
					trailer = line;
				}
				i++;
			}
			reader.close();

		} catch (IOException ex) {
			log.error(ex);
		}

		return new String[] { header, trailer };
	}

	/**
	 * getLastLine
	 * 
	 * @param file
	 *          File
	 * @return String
	 */
	public static String getLastLine(File file) {

		// Keeps the last line read; null when the file is empty or cannot be opened.
		String trailer = null;

		try {
			BufferedReader reader = new BufferedReader(new FileReader(file));

			String line = null;
			while ((line = reader.readLine()) != null) {
				trailer = line;
			}
			reader.close();

		} catch (IOException ex) {
			log.error(ex);
		}

		return trailer;
	}

	/**
	 * FileUtil main
	 * 
	 * @param args
	 *          String[]
	 */
	public static void main(String[] args) {
		// Demo that lists the folder of a wildcard path and prints each entry.
		String str = "c:/excelup/*";

		File[] ff = getFilepathAsterisk(str);

		for (int i = 0; i < ff.length; i++) {
			System.out.println(ff[i].getAbsoluteFile());
		}
	}

	/**
	 * getFilepathAsterisk
	 * 
	 * @param pathAsterisk
	 *          String
	 * @return File[]
	 */
	public static File[] getFilepathAsterisk(String pathAsterisk) {

		// 파일명 자르기.
		int lidx = pathAsterisk.lastIndexOf("/");
		String folder = pathAsterisk.substring(0, lidx);

		File dir = new java.io.File(folder);
		File[] ff = dir.listFiles();
		// Entries are ordered by path name. If the folder is not a directory, listFiles returns
		// null and sorting throws NullPointerException.
		Arrays.sort(ff);

		return ff;
	}

	/**getNICETypeByFileName
	 * 
	 * 파일명에서 첫 번째 '_'와 마지막 '_' 사이의 문자열을 구함.
	 * 
	 * @param fileName
	 * @return 첫 번째 '_'와 마지막 '_' 사이의 문자열
	 */
	public static String getNICETypeByFileName(String fileName){
		
		// For "A_B_C_D.txt" this gives "B_C"; with one underscore or none, the start lies past the
		// end and substring throws.
		String type = fileName.substring( fileName.indexOf('_')  + 1, fileName.lastIndexOf('_'));
		
		return type;
	}	
}
