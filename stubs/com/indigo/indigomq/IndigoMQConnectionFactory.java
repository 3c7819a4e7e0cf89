/*
 * Stand-in for the IndigoMQ broker's client connection factory, which cannot be had here.
 * It is ActiveMQ's connection factory, trusting the com.mb.mci packages for ObjectMessage
 * payloads beside ActiveMQ's own defaults.
 */
package com.indigo.indigomq;

import java.util.ArrayList;
import java.util.List;

import org.apache.activemq.ActiveMQConnectionFactory;

public class IndigoMQConnectionFactory extends ActiveMQConnectionFactory {

	public IndigoMQConnectionFactory() {
		super();
		trustMCIPackages();
	}

	public IndigoMQConnectionFactory(String brokerURL) {
		super(brokerURL);
		trustMCIPackages();
	}

	private void trustMCIPackages() {
		List<String> packages = new ArrayList<String>(getTrustedPackages());
		packages.add("com.mb.mci");
		setTrustedPackages(packages);
	}
}
