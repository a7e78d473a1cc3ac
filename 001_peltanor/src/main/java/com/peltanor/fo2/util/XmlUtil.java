/*
 * Reads the encoding from an XML declaration at the start of raw bytes, defaulting to "utf-8".
 */
package com.peltanor.fo2.util;

import java.io.UnsupportedEncodingException;

public class XmlUtil {

	public static String getEncodingForXML(byte[] data){
		String encoding="utf-8";
		String text="";
		try{
			// ISO-8859-1 maps each byte to one char, so any input decodes.
			text=new String(data,"ISO-8859-1");
		}catch (UnsupportedEncodingException e){
			e.printStackTrace();
			return encoding;
		}
	
		text=text.toUpperCase();
		int start=text.indexOf('<');
		int end=start<0 || !text.startsWith("<?XML",start) ? -1 : text.indexOf("?>",start);
		// Spaces around '=' are allowed in the declaration.
		if (end>0) text=text.substring(0,end).replaceAll("\\s*=\\s*","=");
		int pos=end<0 ? -1 : text.indexOf("ENCODING=",start);
		if (pos > 0){
			// 9 skips "ENCODING="; the next char is taken as the quote, so encoding = 'utf-8'
			// yields "UTF-8", upper-cased.
			text=text.substring(pos+9).trim();
			String quote=text.substring(0,1);
			text=text.substring(1);
			pos=text.indexOf(quote);
			if (pos>0){
				encoding=text.substring(0,pos);
			}
		}
		return encoding;
	}
}
