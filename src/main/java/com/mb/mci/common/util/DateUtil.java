package com.mb.mci.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

	/**
	 * The date in the SimpleDateFormat pattern, e.g. "yyyyMMdd" gives "20240131".
	 */
	public static String date2Str(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * Today in the pattern.
	 */
	public static String getDateFormat(String pattern) {
		return date2Str(new Date(), pattern);
	}

	/**
	 * Now in the pattern, e.g. "yyyyMMddHHmmssSSS".
	 */
	public static String getTodayString(String pattern) {
		return date2Str(new Date(), pattern);
	}
}
