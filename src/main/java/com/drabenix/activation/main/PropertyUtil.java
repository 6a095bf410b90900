/*
 * Loads Properties from a resource beside this class or from a file in the working directory,
 * printing errors to standard output and returning whatever was loaded, possibly nothing.
 */
package com.drabenix.activation.main;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PropertyUtil {

	// Get properties from the named resource in the jar
	public static Properties loadFromJar(String filename) {
	    Properties properties = new Properties();
	    InputStream is=null;
	    // A name without a leading slash resolves relative to this class's package, so the
	    // resource must sit next to PropertyUtil in the jar.
	    try{    
	    	is = PropertyUtil.class.getResourceAsStream(filename);        
	        }catch(Exception e){ 
	        	System.out.println(e.toString() );
	    }
	    try {
	      properties.load(is);
	      is.close();
	    }
	    catch (IOException e) {
	    	System.out.println(e.toString());
	    }
	    return properties;
	  }
	
	// Get properties from tlactivation.properties in the working directory
	public static Properties loadFromClassPath(String filename) { 
		Properties properties = new Properties();	   
		try {
			properties.load(new FileInputStream("tlactivation.properties"));
		} catch (IOException e) {
			System.out.println("Unable to load tlactivation.properties: "+ e.getMessage());
			e.printStackTrace();
		}
		return properties;
	}
}
