/*
 * Extends Spring's placeholder configurer so that a property file missing at its configured
 * location is replaced by a file with the same name under localConfigPath/adaptorName.
 * setLocations chooses each file and records in mode whether that fallback was used. commonPropUse
 * then publishes conf_path and data_path according to mode. The fallback path is built inside
 * setLocations, so setLocalConfigPath and setAdaptorName must be called before it, and
 * commonPropUse after it.
 */
package com.mb.mci.common.configure;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.config.PropertyPlaceholderConfigurer;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;

public class PropertyPlaceholderConfigurer4MCI extends PropertyPlaceholderConfigurer {

	String localConfigPath = "configure";
	String adaptorName;
	Properties commonProperties;
	/**
	 * setLocations overwrites this for every location, so it reflects only the last one checked:
	 * for [missing, present] it ends as REAL.
	 */
	String mode = "REAL";
	
	protected final Log log = LogFactory.getLog(getClass());
	
    @SuppressWarnings("deprecation")
	public void commonPropUse(){
    	Boolean setPropBool = false;
    	// When setProperties already supplied an object, the entries are added to that object and
    	// super.setProperties is not called again. Otherwise a new object is created and handed to
    	// super once, at the end.
    	if(this.commonProperties == null){
    		setPropBool = true;
    		this.commonProperties = new Properties();
    	}
    	log.debug("MODE : " + this.mode);
    	if(mode.equals("LOCAL")){
	    	// With the default localConfigPath and adaptor name A, conf_path becomes configure/A/
	    	// using the platform separator.
	    	this.commonProperties.put("conf_path", this.localConfigPath + File.separator + this.adaptorName + File.separator);
	    	this.commonProperties.put("data_path", "data" + File.separator);
    	}else{
	    	this.commonProperties.put("conf_path", "");
	    	this.commonProperties.put("data_path", "");
    	}
    	if(setPropBool)
    		super.setProperties(this.commonProperties);
    }
	
    public void setLocations(Resource[] locations){

    	Set<Resource> set = new LinkedHashSet<Resource>();
    	Resource resource;
    	String fileName;
    	for(int i=0;i<locations.length;i++){
    		resource = locations[i];
        	fileName = resource.getFilename();
    		if(resource.exists()){
    			set.add(resource);
    			mode = "REAL";
    		}
    		else{
    			set.add(new FileSystemResource(localConfigPath+File.separator+adaptorName + File.separator + fileName));
        		mode = "LOCAL";
    		}
    	}
    	Resource[] res = new Resource[set.size()];
    	Iterator<Resource> it = set.iterator();
    	for(int x=0;x<res.length;x++){
    		res[x] = it.next();
    	}
    	
    	super.setLocations(res);
    }

	public void setProperties(Properties properties){
		this.commonProperties = properties;
		super.setProperties(properties);
	}
	
	public void setLocalConfigPath(String localConfigPath) {
		this.localConfigPath = localConfigPath;
	}

	public void setAdaptorName(String adaptorName) {
		this.adaptorName = adaptorName;
	}
}
