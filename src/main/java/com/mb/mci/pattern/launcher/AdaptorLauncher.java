package com.mb.mci.pattern.launcher;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.support.GenericXmlApplicationContext;

/**
 * Starts an adaptor from its Spring XML, a classpath location or a "file:" URL, and closes it on
 * shutdown.
 */
public class AdaptorLauncher {
	private static Logger logger = LoggerFactory.getLogger(AdaptorLauncher.class);

	public static GenericXmlApplicationContext start(String configLocation) {
		GenericXmlApplicationContext context = new GenericXmlApplicationContext(configLocation);
		context.registerShutdownHook();
		logger.info("Adaptor started : {}", configLocation);
		return context;
	}

	public static void main(String[] args) {
		if (args.length < 1) {
			System.err.println("usage: AdaptorLauncher <adaptor Spring XML, e.g. sample/adaptor-sample.xml>");
			System.exit(1);
		}
		start(args[0]);
	}
}
