/*
 * Checked exception for a failed connection, with an optional detail message.
 */
package com.mb.mci.common.exception;

public class ConnectionFailException extends Exception {

	public ConnectionFailException() {
	
	}

	public ConnectionFailException(String msg) {
		super(msg);
	}
}
