/*
 * Finds the character encoding declared in an XML document's leading declaration, falling back to
 * "utf-8". The bytes are read as ISO-8859-1 so each byte becomes one character, then upper-cased.
 * A found name is therefore returned in upper case, for example "UTF-16".
 */
package com.peltanor.legacy.xreport.xml;

import java.io.UnsupportedEncodingException;

public class XmlUtil {
    
    /**
     * Method to find the encoding definition of the XML document
     */
    public static String getEncodingForXML(byte[] data)
    {
         String encoding = "utf-8";
         String s = "";
         try {
             s = new String(data, "ISO-8859-1");
         }
         catch (UnsupportedEncodingException e) {
             e.printStackTrace();
             return encoding;
         }
         s = s.toUpperCase();
         int start = s.indexOf('<');
         // The search goes on only if the first '<' opens "<?XML"; otherwise end is -1 and the
         // default is kept.
         int end = start < 0 || !s.startsWith("<?XML", start) ? -1 : s.indexOf("?>", start);
         // Spaces around '=' are allowed in the declaration.
         if (end > 0) s = s.substring(0, end).replaceAll("\\s*=\\s*", "=");
         int p = end < 0 ? -1 : s.indexOf("ENCODING=", start);
         if(p > 0) {
             // Drops "ENCODING=" (9 characters); the next character is the opening quote, either '
             // or ", and the matching one ends the name. For encoding="UTF-16" this gives
             // "UTF-16".
             s = s.substring(p + 9).trim();
             String quote = s.substring(0, 1);
             s = s.substring(1);
             p = s.indexOf(quote);
             
             if (p > 0) {
                 encoding = s.substring(0, p);
             }
         }
     
         return encoding;
    }
}
