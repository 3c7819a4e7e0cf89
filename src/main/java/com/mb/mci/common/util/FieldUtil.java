/*
 * Expands one {name,arg,...} placeholder in a field's text. It calls the public FieldUtil method
 * whose name matches, ignoring case, passing the comma-separated arguments. The result is wrapped
 * with the text found before and after the braces. The finished string goes to MTUtil.makeMTBytes
 * with the field's attribute and length. getdatetime, substring and getautoseq are the string
 * functions written for such placeholders.
 */
package com.mb.mci.common.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FieldUtil {

	/**
	 * Logs under MTUtil's category.
	 */
	static Log logger = LogFactory.getLog(MTUtil.class);
	
	// 사용자 함수 만들때 참고
	// 현재 시간을 YYYYMMDDHHMISS로 구하기
	public static void main(String[] aa) {
		
		String data = "가남a{getdatetime,yyyyMMddHHmmss}000";
		
		String prefix = data.substring(0, data.indexOf("{"));
		String suffix = data.substring(data.indexOf("}")+1, data.length());
		
		HashMap info = new HashMap();
		HashMap prev = null;
		
		info.put("TEST_DATA", data);
		
		byte[] ret = getFieldValue(info, prev);
		
		System.out.println("ret :" + new String(ret));
	}
	
	/**
	 * Formats the current time with the given pattern, such as yyyyMMddHHmmss; Locale.US sets the
	 * language of month and weekday names in text patterns.
	 */
	public static String getdatetime(String strFormat) {
		
		Format format = new SimpleDateFormat(strFormat, Locale.US);
		// 				yyyyMMddHHmmss (월, 요일 표기 법은 Locale.US, Locale.KOREAN 등을 사용하면 된다.)      
		format.format(new java.util.Date());        
		
		return format.format(new java.util.Date());
	}
	
	/**
	 * offset and len count bytes of the text in the platform default charset, not characters, and
	 * the slice is decoded back with that charset; a multibyte character cut at either end does
	 * not decode intact.
	 */
	public static String substring(String text, String offsetText, String lengthText) { 

		 int offset = Integer.parseInt(offsetText); 
		 int len = Integer.parseInt(lengthText); 

		 return new String(text.getBytes(), offset, len); 
		} 
	
	/**
	 * Adds step to the previous value, or to st when there is none: preval "5" with step "1" gives
	 * "6", and an empty preval with st "100" and step "10" gives "110".
	 */
	public static String getautoseq(String  preval, String st, String step) 
	{	
		long prev = 0;
		
		if ( preval != null && !preval.equals("") )	prev = Long.parseLong(preval);
		else {	prev = Long.parseLong(st); }
		
		long addVal= Long.parseLong(step);

		return  String.valueOf(prev + addVal);
	}
	

	// for debug
	 static public  byte[]  getFieldValue(HashMap info, HashMap prev) {

		String data 	= (String)info.get("TEST_DATA");

		// Only the first { and the first } are used, so a second placeholder stays in the suffix
		// as literal text.
		if (  data.indexOf("{") > -1 && 
			  data.indexOf("}") > -1 )  {
				
			String usrFunc 	= data.substring(data.indexOf("{") + 1, data.indexOf("}")).trim();
	
			String prefix 	= data.substring(0, data.indexOf("{"));
			String suffix 	= data.substring(data.indexOf("}")+1, data.length());
			
			// For {getdatetime,yyyyMMddHHmmss} the name is getdatetime and arg holds the one
			// pattern string; a placeholder without commas gives an empty arg array.
			String tokens[] = usrFunc.split("\\,");
	
			usrFunc = tokens[0];
			
			String[] arg = new String[tokens.length - 1];
			for ( int i = 1; i<tokens.length; i++)  {
				arg[i-1] = tokens[i];
			}
			
	
			// 함수 호출 부분
			try {
				
	
				Class handler =  Class.forName("com.mb.mci.common.util.FieldUtil"); 
				Method method[] = handler.getMethods();
				
				// getdatetime대소문자 구별 안함
				for (int i =0; i < method.length; i++) {
					Method mthd = method[i];
	
					if ( mthd.getName().toLowerCase().equals(usrFunc.toLowerCase()))  {
						// The String[] is passed as the whole argument array, so its length must
						// match the method's parameter count. Otherwise IllegalArgumentException
						// is logged and data keeps the raw placeholder.
						data = (String) mthd.invoke(null, arg);
						// 함수 앞뒤의 원래 데이터를 붙임
						if ( prefix != null && !prefix.equals("") ) data = prefix + data;
						if ( suffix != null && !suffix.equals("") ) data = data + suffix;
					}
				}
				
	
			} catch (ClassNotFoundException e) {
				logger.error(e);
			} catch (SecurityException e) {
				logger.error(e);
			} catch (IllegalArgumentException e) {
				logger.error(e);
			} catch (IllegalAccessException e) {
				logger.error(e);
			} catch (InvocationTargetException e) {
				logger.error(e);
			}
			
			
		} 
		
		byte[] retBytes = null;
		
		// If the conversion fails, the error is logged and null is returned.
		try {
			retBytes = MTUtil.makeMTBytes(data, 
					(String)info.get("FIELD_ATTR"), 
					(info.get("FIELD_LEN") + "")); 
		} catch (Exception e) {
			logger.error(e);
		}

		return retBytes;
	}
	
}
