/*
 * Stand-in for the IndigoMQ broker's client connection factory, which cannot be had here.
 * It is ActiveMQ's connection factory, trusting every package for ObjectMessage payloads, since
 * the code sends any Serializable.
 */
package com.indigo.indigomq;

import org.apache.activemq.ActiveMQConnectionFactory;

public class IndigoMQConnectionFactory extends ActiveMQConnectionFactory {

	public IndigoMQConnectionFactory() {
		super();
		setTrustAllPackages(true);
	}

	public IndigoMQConnectionFactory(String brokerURL) {
		super(brokerURL);
		setTrustAllPackages(true);
	}
}
