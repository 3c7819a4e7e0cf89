package com.mb.mci.common.codec.factory;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.jboss.netty.channel.ChannelHandler;
import org.jboss.netty.handler.codec.serialization.ClassResolver;
import org.jboss.netty.handler.codec.serialization.ClassResolvers;
import org.jboss.netty.handler.codec.serialization.ObjectDecoder;

public class ObjectDecoderFactory implements ChannelHandlerFactory{
	
	// besides the com.mb.mci messages, only the java types they carry (byte[], Date, BigDecimal)
	private static final Set<String> VALUE_CLASSES = new HashSet<String>(Arrays.asList(
			"[B", "java.util.Date", "java.math.BigDecimal", "java.math.BigInteger", "java.lang.Number"));
	
	public ObjectDecoderFactory(){
	}
	
	@Override
	public ChannelHandler createChannelHandler() {
		final ClassResolver resolver = ClassResolvers.weakCachingResolver(null);
		return new ObjectDecoder(Integer.MAX_VALUE,new ClassResolver() {
			public Class<?> resolve(String className) throws ClassNotFoundException {
				// not ClassNotFoundException: on that the decoder loads the class by itself
				if (!className.startsWith("com.mb.mci.") && !VALUE_CLASSES.contains(className))
					throw new SecurityException("Class not allowed : " + className);
				return resolver.resolve(className);
			}
		});
	}
}
