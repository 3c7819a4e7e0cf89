package com.mb.mci.common.jms.converter;

import com.mb.mci.common.transducer.form.MessageFormBox;

/**
 *  MessageFomBox 를 가질수 있는 컨버터들 
 *
 */
public interface MessageFormBoxConverterLoader {
	/**
	 * Returns the form box most recently loaded by the implementing converter or loader.
	 */
	public MessageFormBox getMessageFormBox();
}
