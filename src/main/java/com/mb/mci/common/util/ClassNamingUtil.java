package com.mb.mci.common.util;

public class ClassNamingUtil {

	/**
	 * The simple class name of the object, e.g. "ServerBootstrap"; "null" for null.
	 */
	public static String LastName(Object obj) {
		if (obj == null) {
			return "null";
		}
		return obj.getClass().getSimpleName();
	}
}
