/*
 * Stores message forms in a TreeMap keyed by each form's trans code, so keySet iterates the codes
 * in sorted order and a second form with the same code replaces the first.
 */
package com.mb.mci.common.transducer.form;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * The message forms keyed by their trans code (direction + tran code).
 */
public class MessageFormBox {

	Map<String, MessageForm> forms = new TreeMap<String, MessageForm>();

	public void put(MessageForm form) {
		forms.put(form.getTransCode(), form);
	}

	public MessageForm get(String transCode) {
		return forms.get(transCode);
	}

	public Set<String> keySet() {
		return forms.keySet();
	}

	public int size() {
		return forms.size();
	}

	public String toString() {
		return "MessageFormBox size=" + forms.size() + " " + forms.values();
	}
}
