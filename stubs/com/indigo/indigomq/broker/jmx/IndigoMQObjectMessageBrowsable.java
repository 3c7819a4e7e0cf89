/*
 * Stand-in for the IndigoMQ broker's browsable ObjectMessage payload type, which cannot be had
 * here: a payload that gives the text a broker console shows for it.
 */
package com.indigo.indigomq.broker.jmx;

public interface IndigoMQObjectMessageBrowsable {

	String toBrowseString();
}
