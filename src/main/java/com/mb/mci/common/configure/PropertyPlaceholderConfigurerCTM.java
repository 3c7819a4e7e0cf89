/*
 * Resolves each property file name by trying ./name, then ../name, then the bare file name on the
 * classpath. The results are registered in order, and the LinkedHashSet drops repeated resources.
 * The directory prefix in use is also published as the home property.
 */
package com.mb.mci.common.configure;

import java.util.LinkedHashSet;
import java.util.Iterator;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.config.PropertyPlaceholderConfigurer;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;

/**
 * ./ , ../ 경로 순으로 설정 파일을 찾고, 없으면 Classpath 에서 찾는다.
 * 
 */
public class PropertyPlaceholderConfigurerCTM extends PropertyPlaceholderConfigurer {

	private static final Logger logger = LoggerFactory.getLogger(PropertyPlaceholderConfigurerCTM.class);
	
	@Override
	public void setLocations(Resource[] locations) {
		super.setLocations(locations);
	}
	
	public void setLocationsStr(String[] locations) {
		String homePath = "./";
		LinkedHashSet<Resource> resourceSet = new LinkedHashSet<Resource>();
		for(int i=0;i<locations.length;i++){
			Resource fileResource = new FileSystemResource(homePath+locations[i]);
			if(fileResource.exists()){
				resourceSet.add(fileResource);
			}else{
				
				fileResource = new FileSystemResource("../"+locations[i]);
				if(fileResource.exists()){
					logger.info("IM System Path");
					// Once a file is found under ../, homePath stays ../ for every later entry, so
					// their first lookup also uses ../ instead of ./.
					homePath = "../";
					resourceSet.add(fileResource);
				}else{
					logger.info("IM ClassPath");
					String fileName = null;
					// Only the last path segment is kept: conf/app.properties is looked up as
					// app.properties on the classpath.
					if(locations[i].indexOf("/") == -1)
						fileName = locations[i];
					else
						fileName = locations[i].substring(locations[i].lastIndexOf("/")+1, locations[i].length());
					logger.info("properties name : "+fileName);
					fileResource = new ClassPathResource(fileName);
					resourceSet.add(fileResource);
				}
			}
		}
		
		Resource[] resources = new Resource[resourceSet.size()];
		Iterator<Resource> it = resourceSet.iterator();
		for(int i=0;i<resources.length;i++){
			resources[i] = it.next();
		}
		
		Properties commonProperties = new Properties();
		commonProperties.setProperty("home", homePath);
		super.setProperties(commonProperties);
		super.setLocations(resources);
	}
}
