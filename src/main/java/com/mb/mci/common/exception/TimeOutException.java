/*
 * Checked exception signalling a timeout, with an optional detail message.
 */
package com.mb.mci.common.exception;

public class TimeOutException extends Exception {

	public TimeOutException () {
		
	}
	
	public TimeOutException (String msg) {
		super(msg);
	}
}
