/*
 * General checked exception for this module, with an optional detail message.
 */
package com.mb.mci.common.exception;

public class MCIException extends Exception {
	
	public MCIException() {
	}
	
	public MCIException(String msg) {
		super(msg);
	}

}
