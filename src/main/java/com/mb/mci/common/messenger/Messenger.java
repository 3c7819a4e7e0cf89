/*
 * One-method contract for handing an MCIMessage to a transport; failures surface as exceptions.
 */
package com.mb.mci.common.messenger;

import com.mb.mci.common.message.MCIMessage;

public interface Messenger {
	public void transport(MCIMessage msg) throws Exception;
}
