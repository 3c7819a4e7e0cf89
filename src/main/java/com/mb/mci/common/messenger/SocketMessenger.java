package com.mb.mci.common.messenger;

import com.mb.mci.common.message.MCIMessage;

/**
 * Satisfies Messenger without delivering anything; transport always returns normally.
 */
public class SocketMessenger implements Messenger{

	@Override
	public void transport(MCIMessage msg) throws Exception {
		// No-op: socket transport does nothing with the message.
	}

}
