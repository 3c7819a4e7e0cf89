/*
 * Declares the single call for producing a MessageFormBox of message forms.
 */
package com.mb.mci.common.transducer.loader;

import com.mb.mci.common.transducer.form.MessageFormBox;

public interface MessageFormBoxLoader {


	
	public MessageFormBox formload();
}
