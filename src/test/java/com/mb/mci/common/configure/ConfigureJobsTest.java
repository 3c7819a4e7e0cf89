/*
 * Builds small Spring contexts from inline XML, in which a placeholder configurer bean resolves a
 * String bean's constructor value. The tests then read which property file each configurer picked,
 * and the path it exposes for it.
 */
package com.mb.mci.common.configure;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.context.support.GenericXmlApplicationContext;
import org.springframework.core.io.ByteArrayResource;

public class ConfigureJobsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Validation is off because the inline XML has no schema. The refresh runs the configurer over
	 * the bean definitions, and the context is closed in finally even when the lookup fails.
	 */
	private static String resolve(String configurer, String value) {
		GenericXmlApplicationContext ctx = new GenericXmlApplicationContext();
		ctx.setValidating(false);
		ctx.load(new ByteArrayResource(("<beans>" + configurer + "<bean id='v' class='java.lang.String'><constructor-arg value='"
				+ value + "'/></bean></beans>").getBytes()));
		ctx.refresh();
		try {
			return ctx.getBean("v", String.class);
		} finally {
			ctx.close();
		}
	}

	/**
	 * Creates the parent directories first, then writes a one-line properties file.
	 */
	private File props(File f, String line) throws Exception {
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), Collections.singletonList(line));
		return f;
	}

	/**
	 * Points the configurer at the temp root as its local config path, with adaptor name "ad"; its
	 * init method commonPropUse runs when the bean is created.
	 */
	private String mci(String location) {
		return "<bean class='" + PropertyPlaceholderConfigurer4MCI.class.getName() + "' init-method='commonPropUse'>"
				+ "<property name='localConfigPath' value='" + tmp.getRoot() + "'/><property name='adaptorName' value='ad'/>"
				+ "<property name='locations' value='file:" + location + "'/></bean>";
	}

	@Test
	public void mciRealThenLocal() throws Exception {
		File real = props(tmp.newFile("real.properties"), "g=real");
		// With only the real file present, g comes from that file and conf_path resolves to empty.
		assertEquals("[|real]", resolve(mci(real.getPath()), "[${conf_path}|${g}]"));
		// Once <root>/ad/local.properties exists, it wins even though the location names a missing
		// file. conf_path becomes that directory with a trailing separator.
		props(new File(tmp.getRoot(), "ad/local.properties"), "g=local");
		String dir = tmp.getRoot() + File.separator + "ad" + File.separator;
		assertEquals("[" + dir + "|local]", resolve(mci(tmp.getRoot() + "/none/local.properties"), "[${conf_path}|${g}]"));
	}

	@Test
	public void ctmFindsDotThenParentThenClasspath() throws Exception {
		// The locations are given relative to the working directory so the configurer must resolve
		// them.
		Path cwd = Paths.get("").toAbsolutePath();
		Path a = props(tmp.newFile("a.properties"), "a=dot").toPath();
		Path b = props(tmp.newFile("b.properties"), "b=up").toPath();
		String beanA = "<bean class='" + PropertyPlaceholderConfigurerCTM.class.getName() + "'><property name='locationsStr'><list><value>"
				+ cwd.relativize(a) + "</value>";
		// A file found from the working directory sets home to "./".
		assertEquals("./|dot", resolve(beanA + "</list></property></bean>", "${home}|${a}"));
		// When a location is found only from the parent directory, home becomes "../". The missing
		// "none/" path still yields c, which the configurer finds on the classpath.
		assertEquals("../|dot|up|cp", resolve(beanA + "<value>" + cwd.getParent().relativize(b)
				+ "</value><value>none/ctm-test.properties</value></list></property></bean>", "${home}|${a}|${b}|${c}"));
	}
}
