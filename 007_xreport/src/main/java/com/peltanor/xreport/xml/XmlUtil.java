package com.peltanor.xreport.xml;

import java.io.UnsupportedEncodingException;

public class XmlUtil{
	
	/**
	 * Get encoding from header of file
	 * @param data raw bytes of the XML file
	 * @return the declared encoding in upper case, or "utf-8" if none is found
	 */
	public static String getEncodingForXML(byte[] data){
		String encoding = "utf-8",   s = "";
		
		try{
			// ISO-8859-1 maps each byte to one char, so any byte sequence decodes without error.
			s = new String(data, "ISO-8859-1");
		}catch(UnsupportedEncodingException e){
			e.printStackTrace(); return encoding;
		}
		
		s = s.toUpperCase();
		
		int start = s.indexOf('<');
		int end = start < 0 || !s.startsWith("<?XML", start) ? -1 : s.indexOf("?>", start);
		// Spaces around '=' are allowed in the declaration.
		if (end > 0) s = s.substring(0, end).replaceAll("\\s*=\\s*", "=");
		int p = end < 0 ? -1 : s.indexOf("ENCODING=", start);
		
		if (p > 0){
			s = s.substring(p + 9).trim();
			String quote = s.substring(0,1);
			s = s.substring(1);
			p = s.indexOf(quote);
			// Empty quotes give p of 0 and keep the default.
			if (p > 0) encoding =  s.substring(0, p);
		}
		return encoding;
	}

}
