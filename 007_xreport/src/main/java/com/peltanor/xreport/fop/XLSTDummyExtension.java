package com.peltanor.xreport.fop;

/**
 *  
 * This class stub contains extension methods for XSLT.
 *
 */
public class XLSTDummyExtension
{	
	
	/**
	 * Gets the string and returns it with all upper case characters.<br>
	 * <br>Example:<br>
	 * <table border=1 width='90%' cellpadding=5><tr><td><b>String before</b></td><td><b>String after</b></td></tr>
	 * <tr><td>abCde</td><td>ABCDE</td></tr></table>
	 * 
	 * @param input String to be modified
	 * @return Modified String
	 */
	public static String toUpperCase(String input)
	{
		// Case mapping follows the JVM default locale, so some letters map differently between
		// locales.
		return input.toUpperCase();
	}
}
