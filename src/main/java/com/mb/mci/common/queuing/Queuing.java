/*
 * Contract with one method, write, that accepts any object; each implementer decides where it
 * goes.
 */
package com.mb.mci.common.queuing;

public interface Queuing {
	public void write(Object data);
}
