package com.peltanor.xreport.fop;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.AttributedString;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.regex.Matcher;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.batik.gvt.text.ArabicTextHandler;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 *  
 * This class contains extension functions for XSLT, implemented in java code.
 *
 */
@SuppressWarnings("unchecked")
public class XLSTExtension
{	
	public static void main(String[] args)
	{		
	}
	
	/**
	 * The iif() function evaluates a condition and if it is true, returns the first expression 
	 * following the condition, otherwise it returns the expression following the first expression.<br>
	 * iif(condition, val, valElse)<br>
	 * <br> condition = Contition to evaluate. True,False<br>
	 * val = expression to return if the condition evaluates to True<br>
	 * valElse = Expression returned if the condition evaluates to  False<br>
	 * <br>Example:<br>
	 * <table border=1 width='90%' cellpadding=5><tr><td><b>Expression</b></td><td><b>Result</b></td></tr>
	 * <tr><td>T:xreportEval(iif(false,abCde,fghij))</td><td> fghij</td></tr>
	 * <tr><td>T:xreportEval(iif(true,abCde,fghij))</td><td> abCde</td></tr>
	 * <tr><td>T:xreportEval(iif($vars/var[4],abCde,fghij))</td><td>abCde if $vars/var[4]='true' or '1', fghij otherwise. see: <a href='#T-set-vars'>var</a></td></tr></table>
	 * 
	 * @param condition Condition to evaluate ("true" or "1", case insensitive, is true)
	 * @param val Value returned if the condition is true
	 * @param valElse Value returned otherwise
	 * @return val or valElse
	 */

	public static String iif(String condition, String val, String valElse)
	{
		// A null condition counts as false. Only "true" or "1", ignoring case, selects val, so
		// "yes" or " true" give valElse.
		if(condition==null)
		{
			return valElse;
		}
		else if(condition.equalsIgnoreCase("true") || condition.equalsIgnoreCase("1"))
		{
			return val ;
		}
		else
		{
			return valElse;
		}
	}

	/**
	 * The replaceStr() function replaces every match of a regular expression with another string.
	 * It is useful to remove or replace parts of text
	 * 
	 * replaceStr(inStr, searchStr, replaceStr)
	 * 
	 * <br>Example:<br>
	 * T:xreportEval(replaceStr(abCde,bCd,xxx))
	 * <table border=1 width='90%' cellpadding=5><tr><td><b>String before</b></td><td><b>Search String</b></td><td><b>Replacement String</b></td><td><b>String after</b></td></tr>
	 * <tr><td>abCde</td><td>bCd</td><td>xxx</td><td>axxxe</td></tr></table>
	 * 
	 * @param inStr String to be modified
	 * @param searchStr Regular expression to search for
	 * @param replaceStr String to be used to replace the search string
	 * @return Modified String
	 */
	public static String replaceStr(String inStr,String searchStr,String replaceStr)
	{
		// Both arguments use regular-expression syntax. searchStr is a pattern, and $ or a
		// backslash in replaceStr is treated specially, e.g. replaceStr("a.b", ".", "-") gives
		// "---".
		return inStr.replaceAll(searchStr, replaceStr);
	}

	/**
	 * Ensures that the string has at least the number of lines specified, by appending
	 * line breaks (\r\n) for each missing line.
	 * 
	 * @param ps String to be modified
	 * @param lines Number of lines needed
	 * @return Modified String
	 */
	public static String minLines(String ps,int lines)
	{
		String s=ps;
		// Order matters: folding \r\n to \r before turning \r into \n counts each Windows, old Mac
		// or Unix break once. The reverse order would count every \r\n twice.
		s=s.replaceAll("\r\n", "\r");
		s=s.replaceAll("\r", "\n");
		int count=0;
		int p=s.indexOf("\n");
		// This counts line breaks, not lines. For example "a\r\nb" with lines=3 counts 1 and gets
		// two "\r\n" appended; text with no break and lines=1 gets one.
		for(;p>=0;count++,p=s.indexOf("\n",p+1));

		for (int i=count;i<lines;i++)
			ps=ps+"\r\n";

		return ps;
	}


	/**
	 * The currentDate() function returns the string containing the current date/time with the specified format.
	 * The string format uses the SimpleDateFormat of Java. Here a link to the Java Reference<br>
	 * <a target='refs' href='https://docs.oracle.com/javase/8/docs/api/java/text/SimpleDateFormat.html'>SimpleDateFormat Java documentation for formats</a>.
	 * SimpleDateFormat symbols and examples<br> Letters used as symbols 
	 * <table border=1 width='90%' style='margin-left:20px' cellpadding=5>
	 * <tr><td><b>Symbol</b></td><td><b>Letter</b></td><td><b>Example</b></td></tr>
	 * <tr><td>Era designator</td><td>G</td><td>AD</td></tr>
	 * <tr><td>Year</td><td>y</td><td>1996; 96</td></tr>
	 * <tr><td>Month</td><td>M</td><td>July; Jul;07</td></tr>
	 * <tr><td>Week in year</td><td>w</td><td>27</td></tr>
	 * <tr><td>Week in month</td><td>W</td><td>2</td></tr>
	 * <tr><td>Day in year</td><td>D</td><td>189</td></tr>
	 * <tr><td>Day in month</td><td>d</td><td>10</td></tr>
	 * <tr><td>Day of week in month</td><td>F</td><td>2</td></tr>
	 * <tr><td>Day name in week</td><td>E</td><td>Tuesday; Tue</td></tr>
	 * <tr><td>Am/pm marker</td><td>a</td><td>PM</td></tr>
	 * <tr><td>Hour in day (0-23)</td><td>H</td><td>0</td></tr>
	 * <tr><td>Hour in day (1-24)</td><td>k</td><td>24</td></tr>
	 * <tr><td>Hour in am/pm (0-11)</td><td>K</td><td>0</td></tr>
	 * <tr><td>Hour in am/pm (1-12)</td><td>h</td><td>12</td></tr>
	 * <tr><td>Minute in hour</td><td>m</td><td>30</td></tr>
	 * <tr><td>Second in minute</td><td>s</td><td>55</td></tr>
	 * <tr><td>Millisecond</td><td>S</td><td>978</td></tr>
	 * <tr><td>General time zone</td><td>z</td><td>Eastern Standard Time</td></tr>
	 * <tr><td>RFC 822 time zone</td><td>Z</td><td>-0800</td></tr>
	 * </table>
	 * 
	 * <table border=1 width='90%' cellpadding=5><tr><td><b>Function</b></td><td><b>Value</b></td></tr>
	 * <tr><td>T:xreportEval(currentDate(yyyy-MM-dd))</td><td>2018-04-03</td></tr>
	 * <tr><td>T:xreportEval(currentDate(dd/MMM/yyy))</td><td>03/Apr/2018</td></tr>
	 * <tr><td>T:xreportEval(currentDate(yyyy.MMM.dd 'at' hh:mm:ss a zzz))</td><td>2018.Apr.03 at 04:51:40 PM EDT<br/>
	 * <ul>yyyy  Year</ul><ul>MMM   Name of the month</ul><ul>hh    hour in am/pm (1-12)</ul><ul>a     AM or PM</ul><ul>z     Name of the timezone</ul></td></tr>
	 * <tr><td>T:xreportEval(currentDate(MMM-yyyy))</td><td>Apr-2018</td></tr>
	 * <tr><td>T:xreportEval(currentDate(dd/MMM-yyyy))</td><td>03/Apr-2018</td></tr></table>
	 * 
	 * @param format  String containing the format of the date to return
	 * @return String containing the current date/time with the specified format
	 */
	public static String currentDate(String format)
	{
		// Uses the JVM default time zone and locale for month and zone names. An invalid pattern
		// throws from the constructor, outside the try, so it propagates rather than returning "".
		Calendar c=Calendar.getInstance();
		SimpleDateFormat dfOut=new SimpleDateFormat(format);

		try
		{
			return dfOut.format(c.getTime());
		} catch (Exception e) 
		{
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * The formatDate() function receives as parameters the date to format and the output format.
	 * It converts the date to the new format and returns the result as a String. 
	 * The first argument must be in XML DateTime format (ISOTime: xs:dateTime) <b>yyyy-MM-dd'T'HH:mm:ssZ</b>.
	 * The second argument has to be in the format used by the Java class SimpleDateFormat. 
	 * Here a link to the Java Reference <a target='refs' href='https://docs.oracle.com/javase/8/docs/api/java/text/SimpleDateFormat.html'>SimpleDateFormat Java documentation for formats</a>.
	 * SimpleDateFormat symbols and examples<br> Letters used as symbols 
	 * <table border=1 width='90%' style='margin-left:20px' cellpadding=5>
	 * <tr><td><b>Symbol</b></td><td><b>Letter</b></td><td><b>Example</b></td></tr>
	 * <tr><td>Era designator</td><td>G</td><td>AD</td></tr>
	 * <tr><td>Year</td><td>y</td><td>1996; 96</td></tr>
	 * <tr><td>Month</td><td>M</td><td>July; Jul;07</td></tr>
	 * <tr><td>Week in year</td><td>w</td><td>27</td></tr>
	 * <tr><td>Week in month</td><td>W</td><td>2</td></tr>
	 * <tr><td>Day in year</td><td>D</td><td>189</td></tr>
	 * <tr><td>Day in month</td><td>d</td><td>10</td></tr>
	 * <tr><td>Day of week in month</td><td>F</td><td>2</td></tr>
	 * <tr><td>Day name in week</td><td>E</td><td>Tuesday; Tue</td></tr>
	 * <tr><td>Am/pm marker</td><td>a</td><td>PM</td></tr>
	 * <tr><td>Hour in day (0-23)</td><td>H</td><td>0</td></tr>
	 * <tr><td>Hour in day (1-24)</td><td>k</td><td>24</td></tr>
	 * <tr><td>Hour in am/pm (0-11)</td><td>K</td><td>0</td></tr>
	 * <tr><td>Hour in am/pm (1-12)</td><td>h</td><td>12</td></tr>
	 * <tr><td>Minute in hour</td><td>m</td><td>30</td></tr>
	 * <tr><td>Second in minute</td><td>s</td><td>55</td></tr>
	 * <tr><td>Millisecond</td><td>S</td><td>978</td></tr>
	 * <tr><td>General time zone</td><td>z</td><td>Eastern Standard Time</td></tr>
	 * <tr><td>RFC 822 time zone</td><td>Z</td><td>-0800</td></tr>
	 * </table>
	 * 
	 * <table border=1 width='90%' cellpadding=5><tr><td><b>Function</b></td><td><b>Value</b></td></tr>
	 * <tr><td>T:xreportEval(formatDate('2018-03-21T12:11:33+0000','yyyy-MM-dd')</td><td>2018-03-21</td></tr>
	 * <tr><td>T:xreportEval(formatDate('2018-03-21T12:11:33+0000','dd/MMM/yyy')</td><td>21/Mar/2018</td></tr>
	 * <tr><td>T:xreportEval(formatDate('2018-03-21T12:11:33+0000','MMM-yyyy')</td><td>Mar-2018</td></tr>
	 * <tr><td>T:xreportEval(formatDate('2018-03-21T12:11:33+0000','dd/MMM-yyyy')</td><td>21/Mar-2018</td></tr></table>
	 * 
	 * @param inputDate Date to format
	 * @param outputFormat Format of the output. Uses the SimpleDateFormat symbols described earlier
	 * @return String containing the formated date
	 */
	public static String formatDate(String inputDate, String outputFormat)
	{
		// The parsed instant is printed in the JVM default time zone, so
		// '2018-03-21T23:30:00+0000' prints as the 22nd in zones east of UTC.
		return formatDate(inputDate, "yyyy-MM-dd'T'HH:mm:ssZ", outputFormat);
	}

	/**
	 * Receives the date to format and its format as the first two arguments and the format of the output as the third.
	 * Double quotes in the input format are treated as single quotes.
	 * Returns "" for an empty date and the input date unchanged if it cannot be parsed.
	 */
	public static String formatDate(String inputDate,String inputFormat, String outputFormat)
	{
		// A date of only whitespace returns "" before any parsing.
		if(inputDate.trim().equalsIgnoreCase(""))
			return "";

		// This is a literal replace, not a regex. A format with double-quoted literals such as
		// yyyy-MM-dd"T"HH:mm therefore works as if written with 'T'.
		inputFormat=replaceAll(inputFormat,"\"","'");
		SimpleDateFormat dfIn=new SimpleDateFormat(inputFormat);
		SimpleDateFormat dfOut=new SimpleDateFormat(outputFormat);
		try
		{
			// SimpleDateFormat parses leniently by default, so out-of-range fields such as month
			// 13 roll over instead of failing.
			return dfOut.format(dfIn.parse(inputDate));
		} catch (Exception e) 
		{
			e.printStackTrace();
			return inputDate;
		}	
	}
	/**
	 * Searches for 'search' and replaces it with 'rep', in the string 's'
	 * @param s Original string
	 * @param search String to be replace
	 * @param rep String that replaces the search string
	 * @return String modified
	 */
	public static String replaceAll(String s,String search,String rep)
	{
		String pre;
		String post;
		int p;

		// This is a plain text match, unlike String.replaceAll. The search resumes after the
		// inserted rep, so a rep containing search is not replaced again, e.g. ("aa", "a", "ab")
		// gives "abab".
		p=s.indexOf(search);
		while(p>=0)
		{
			pre=""; post="";
			if(p>0)
				pre=s.substring(0,p);
			if(p+search.length()<s.length())
				post=s.substring(p+search.length());
			s=pre+rep+post;
			p=s.indexOf(search,p+rep.length());
		}
		return s;
	}
	
	/**
	 * Receives a XML nodelist and returns a string containing a list of all the nodes
	 * separated by |
	 * @param nlist XML node list
	 * @return String separated by |
	 */
	public static String listOfValues(NodeList nlist)
	{
		String list="";
		String value="";

		// An element contributes only its first child's value, e.g. <v>x</v><v>y</v> gives "x|y".
		for(int i=0;i<nlist.getLength();i++)
		{	
			value="";
			Node n=nlist.item(i);
			if(n.getNodeType()==Node.ATTRIBUTE_NODE)
			{
				value=n.getNodeValue();
			}
			else if (n.getNodeType()==Node.ELEMENT_NODE)
			{
				if(n.getChildNodes().getLength()>0)
					value=n.getFirstChild().getNodeValue();
			}
			if(i>0)
				list+="|";
			list+=value;
		}
		return list;
	}
	
	/** Looks on the string received as the first argument for the $n constant (n=[1..5]) and replaces the constants with
   * the replacement strings received as arguments.
   * It is very useful the translation of strings.
   * <br><table border=1 width='90%' cellpadding=5><tr>
	 * <tr><td><pre>This is a translatable [$1], therefore this [$2] can be read by [$3] and easily translated by [$4]@t</pre></td></tr>
	 * <tr><td><pre>&lt;t:xreportTranslate&gt;<br/>&nbsp;&nbsp;&lt;t:xreportTranslateMagnitude/&gt;<br/>&nbsp;&nbsp;&lt;t:xreportTranslateVars value1="a lot:A lot" value2="people:People" value3="Java:Java" value4="translators:Translators"/&gt;<br/>&lt;/t:xreportTranslate&gt;</pre></td></tr>
	 *  
	   
	   * @param data String on which the number variables ($1...$5) are replaced
	   * @param replacement1 Replacement value for $1.
	   * @param replacement2 Replacement value for $2.
	   * @param replacement3 Replacement value for $3.
	   * @param replacement4 Replacement value for $4.
	   * @param replacement5 Replacement value for $5.
	   * 
	   **/
	public static String applyVars(String data, String replacement1,String replacement2,String replacement3,String replacement4,String replacement5)
	{
		// quoteReplacement keeps $ and \ in the replacements literal. Substitution runs $1 to $5
		// in turn, so a replacement that contains "$2" is itself substituted by the next step.
		data = data.replaceAll("\\$1", Matcher.quoteReplacement(replacement1));
		data = data.replaceAll("\\$2", Matcher.quoteReplacement(replacement2));
		data = data.replaceAll("\\$3", Matcher.quoteReplacement(replacement3));
		data = data.replaceAll("\\$4", Matcher.quoteReplacement(replacement4));
		data = data.replaceAll("\\$5", Matcher.quoteReplacement(replacement5));
		return data;
	}
	
	/**
	 * @param xml InputStream containing the XML source code of the XML portion of the document
	 * @param xmlEncoding Encoding of the XML data. For example: iso-8859-1 or UTF-8
	 * @param xslt InputStream containing the XSLT of the portion of the document
	 * @param out OutputStream to receive the output. The stream is closed once the process is finished.
	 * @throws Exception
	 */
	public static void generateXSL(InputStream xml, String xmlEncoding, InputStream xslt,
			OutputStream out) throws Exception
	{
		ByteArrayOutputStream temp = new ByteArrayOutputStream();
		try
		{
			final TransformerFactory factory=TransformerFactory.newInstance();			
			// Warnings and recoverable errors reported here are ignored; only fatal errors are
			// rethrown and abort the transform.
			factory.setErrorListener(new ErrorListener() 
			{
				public void warning(TransformerException ex) throws TransformerException
				{
				}
				
				public void fatalError(TransformerException arg0) throws TransformerException 
				{
					throw(arg0);						
				}

				public void error(TransformerException arg0) throws TransformerException 
				{
				}
			});
			Transformer trans=factory.newTransformer(new StreamSource(xslt, xmlEncoding));
			
			trans.setOutputProperty(OutputKeys.INDENT, "yes");
			// This is Xalan's own output key; it sets two spaces per level when INDENT is on.
			trans.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
			trans.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION,"yes");

			// The XML is decoded with xmlEncoding through a reader, so the encoding declared
			// inside the XML is not used for decoding.
			Source src = new StreamSource(new InputStreamReader(xml,xmlEncoding));
			Result res = new StreamResult(out);
			trans.transform(src, res);
		} 

		catch (Exception e)
		{
			e.printStackTrace();
			throw(e);
		}
		finally 
		{
			// out is closed on success and on failure, so callers must not write to it afterwards.
			out.close();
		}
	}
	

	/**
	 * Replaces the entity names &amp;amp; &amp;lt; &amp;gt; &amp;apos; &amp;quot; &amp;nbsp; with the characters they stand for.
	 * @param s
	 * @return
	 */
	public String unescape(String s) 
	{
		// &amp; is decoded last so that "&amp;lt;" yields the text "&lt;" rather than "<". &nbsp;
		// becomes a plain space, not U+00A0.
		s = s.replaceAll("&lt;", "<");
		s = s.replaceAll("&gt;", ">");
		s = s.replaceAll("&apos;", "'");
		s = s.replaceAll("&quot;", "\"");
		s = s.replaceAll("&nbsp;", " ");
		s = s.replaceAll("&amp;", "&");
		return s;
	}

	
	public String htmlToXslFo(String data)
	{
		try
		{
			// Only input starting exactly with "<html>" (any case, no leading whitespace or
			// attributes) is left as it is. Anything else is wrapped in html and body elements.
			if(!data.toLowerCase().startsWith("<html>"))
				data="<html><body>"+data+"</body></html>";

			InputStream is=new ByteArrayInputStream(data.getBytes("UTF-8"));
			ByteArrayOutputStream os=new ByteArrayOutputStream();
	
			// The stylesheet is looked up next to this class, in its package. Any failure is
			// printed and the method returns "".
			try (InputStream xsl=getClass().getResourceAsStream("html2xslfo.xsl"))
			{
				generateXSL(is, "UTF-8", xsl, os);
			}
			return os.toString("UTF-8");
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return "";
	}
	
	public static String reverseStr(String inStr)
	{
		String s="";
		for(int i=0;i<inStr.length();i++)
		{
			s=""+inStr.charAt(i)+s;
		}
		return s;
	}

	
	/**
	 * Reverses the text, then tries a static toArabic(String) on class ArabicTextHandler2. If that
	 * fails in any way, Batik assigns the Arabic presentation forms.
	 */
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
			
			// The receiver argument is ignored only when toArabic is static. Otherwise the call
			// throws and the Batik path is taken.
			return (String)arabicClass.getMethod("toArabic", params).invoke(arabicClass, paramObj);

			
			
		} catch (Exception e)
		{
			AttributedString at0=new AttributedString(s);
			AttributedString at1=ArabicTextHandler.assignArabicForms(at0);
			return ArabicTextHandler.createSubstituteString(at1.getIterator());
		}		
	}

	
}
