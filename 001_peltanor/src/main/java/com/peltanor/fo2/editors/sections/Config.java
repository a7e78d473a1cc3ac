/*
 * Loads Elements.prop once through the context class loader and reports whether the entry for an
 * object's class name is anything but "false", ignoring case.
 */
package com.peltanor.fo2.editors.sections;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class Config {
	
	static Properties prop=new Properties();
	static{
		 final ClassLoader classloader = Thread.currentThread().getContextClassLoader(); 
		 final InputStream is = classloader.getResourceAsStream("Elements.prop"); // an InputStream of the real file  
		 try {
		 if (is != null) {
		 prop.load(is);
		 is.close();
		 }
		 } catch (IOException e) {
			e.printStackTrace();
		 }
	}

	public static boolean isActive(Object c, String property) {
		
	 // When the class name has no entry, the property argument itself is returned instead.
	 String s=prop.getProperty(c.getClass().getName(), property);
	 if(s!=null && s.equalsIgnoreCase("false"))	{
	    return false;
	 }
	 else{
		 return true;
	 }

	}

}
