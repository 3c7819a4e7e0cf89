/*
 * Checked exception signalling a disconnection, with an optional detail message.
 */
package com.mb.mci.common.exception;

public class DisconnectionException extends Exception {
	
	public DisconnectionException () {
		super();
	}
	
	public DisconnectionException (String msg) {
		super(msg);
	}

}
