/*
 * Reverses a string's characters and converts them to Arabic presentation forms. It first tries a
 * class named ArabicTextHandler2 through reflection and otherwise uses Batik's ArabicTextHandler.
 * main prints the code points of the result in hex.
 */
package com.peltanor.xreport.fop;

import java.text.AttributedString;

import org.apache.batik.gvt.text.ArabicTextHandler;

public class XLSTArabic
{

	public static void main(String[] args)
	{
		String r=toArabic("");
		for(int i=0;i<r.length();i++)
		{
			int codePoint=r.codePointAt(i);
			String hexCode = Integer.toHexString(codePoint).toUpperCase();
			System.out.print("  "+hexCode);
		}
		
	}
	
	public static String reverseStr(String inStr)
	{
		String s="";
		for(int i=0;i<inStr.length();i++)
		{
			// Each char is put in front of what has been built so far, so "abc" becomes "cba".
			s=""+inStr.charAt(i)+s;
		}
		return s;
	}

	
	public static String toArabic(String inStr)
	{
		String s=reverseStr(inStr);
		try
		{
			Class arabicClass=Class.forName("ArabicTextHandler2");
			Class[] params =new Class[1];
			params[0]=Class.forName("java.lang.String");
			
			Object[] paramObj=new Object[1];
			paramObj[0]=s;
			
			// The method is called statically with the reversed string. Any exception, such as the
			// class or method not being found, is swallowed and control falls through to the Batik
			// conversion.
			return (String)arabicClass.getMethod("toArabic", params).invoke(arabicClass, paramObj);

			
			
		} catch (Exception e)
		{
		}
		
		AttributedString at0=new AttributedString(s);
		AttributedString at1=ArabicTextHandler.assignArabicForms(at0);
		return ArabicTextHandler.createSubstituteString(at1.getIterator());
	}
}
