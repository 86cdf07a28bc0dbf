/*
 * Holds key-value settings read once from a classpath properties file and shared through one
 * lazily built instance. getProperty and setProperty use only the in-memory copy loaded by the
 * constructor, while writeProperty appends a line to the file itself and leaves the loaded values
 * unchanged.
 */
package net.sf.melvorix.util;

import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.util.ResourceUtils;

public class SpringLayoutConfiguration {
		
	private final static Log log = LogFactory.getLog(SpringLayoutConfiguration.class);
	
	private static SpringLayoutConfiguration instance; 
	private final String PROPERTIES_NAME = "springLayoutConfig.properties";
	
	private final Properties props = new Properties();
	
	/**
	 * Private, so getInstance is the only way to build it; a missing file or a load error leaves
	 * the properties empty instead of failing.
	 */
	private SpringLayoutConfiguration() {
		InputStream is = null;
		
		try {
			is = this.getClass().getClassLoader().getResourceAsStream(PROPERTIES_NAME);
	        if (is != null) {
	        	props.load(is);

	        }
		}
		catch (Exception e){
			// an unreadable configuration leaves the properties empty
		}
		finally {
			// close the stream
			  if (null != is) {
				  try {
					  is.close();
				  } 
				  catch (Throwable th) {
					  log.warn("Unable to close Input Stream for " + PROPERTIES_NAME);
				  }
			  }
		 }
	}
	
	/**
	 * Synchronized so two threads calling it first at once cannot both see null and build two
	 * instances.
	 */
	public static synchronized SpringLayoutConfiguration getInstance() {
		if (null==instance){
			instance = new SpringLayoutConfiguration();
		
		}
		return instance;
	}
	
	public String getProperty(String propName) {
		return props.getProperty(propName);
	}
	
	public void setProperty(String propName, String propValue) {
		props.setProperty(propName, propValue);
	}

	public void writeProperty(String propName, String propValue) throws IOException {
		URL configURL = this.getClass().getClassLoader().getResource(PROPERTIES_NAME);
		// The true argument opens the file in append mode, so each call adds a line at its end;
		// ResourceUtils.getFile throws FileNotFoundException when the resource is not a plain file
		// on disk.
		PrintWriter pw = new PrintWriter(new FileWriter(ResourceUtils.getFile(configURL),true));
		pw.println(propName + "=" + propValue);
		pw.close();
	}
	
	public String[] getProperties(){
		Enumeration e = props.propertyNames();
		ArrayList l = new ArrayList();
		while (e.hasMoreElements()) {
			l.add(e.nextElement());
		}
		
		return (String[])l.toArray(new String[l.size()]);
	}
	
}
