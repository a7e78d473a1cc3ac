/*
 * Builds a diagnostic log of TraceLog entries while an XSLT transformation runs. As a SAX2 lexical
 * handler it records each XML comment. As a Xalan trace listener it records each selection's
 * attribute name and XPath pattern, followed by a short summary of the selected value. Entries
 * build up in arrival order in one list that is never cleared, and getTrace returns that same
 * list.
 */
package com.peltanor.xreport.fop;

import java.util.ArrayList;

import javax.xml.transform.TransformerException;

import org.apache.xalan.trace.GenerateEvent;
import org.apache.xalan.trace.SelectionEvent;
import org.apache.xalan.trace.TraceListener;
import org.apache.xalan.trace.TracerEvent;
import org.apache.xpath.objects.XBooleanStatic;
import org.apache.xpath.objects.XNodeSet;
import org.apache.xpath.objects.XNumber;
import org.apache.xpath.objects.XObject;
import org.apache.xpath.objects.XString;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

/**
 * This class implements a TraceListener for the XSLT and a SAX2 handler, to collect diagnostics.  
 *
 */

public class TraceHandler extends DefaultHandler2 implements TraceListener
{
	/**
	 * Both the SAX callbacks and the trace callbacks append to this list, so comments and
	 * selections end up interleaved in the order they happened.
	 */
	ArrayList<TraceLog>	trace=new ArrayList<TraceLog>();
	boolean comment=false;

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		// The tag name is matched ignoring case. The flag lasts only until the next end tag of any
		// element, including a nested child's.
		if(qName.equalsIgnoreCase("xsl:comment"))
			comment=true;
		super.startElement(uri, localName, qName, attributes);
	}
	
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException
	{
		if(comment)
		{
		}
		super.characters(ch, start, length);
	}
	
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException
	{
		comment=false;
		super.endElement(uri, localName, qName);
	}
	
	@Override
	public void comment(char[] ch, int start, int length) throws SAXException
	{
		trace.add(new TraceLog(TraceLog.COMMENT, new String(ch, start, length)));
		super.comment(ch, start, length);
	}

	public void trace(TracerEvent ev)
	{
	}

	public void selected(SelectionEvent ev) throws TransformerException
	{
		XObject o = ev.m_selection;
		// A SELECT entry always comes before its VALUE entry. The attribute name and the pattern
		// are separated by two spaces.
		trace.add(new TraceLog(TraceLog.SELECT, ev.m_attributeName + "  "+ev.m_xpath.getPatternString()));
		
		if (o instanceof XBooleanStatic)
		{
			XBooleanStatic booleanValue  = (XBooleanStatic)o;
				trace.add(new TraceLog(TraceLog.VALUE, "Boolean: " + booleanValue.bool()));
		}
		else if(o instanceof XString)
		{	
			XString stringValue  = (XString)o;
			trace.add(new TraceLog(TraceLog.VALUE, "String: "+stringValue.str()));
		}
		else if(o instanceof XNodeSet)
		{
			XNodeSet nodeSet  = (XNodeSet)o;
			NodeList list=nodeSet.nodelist();
			// A set of two or more nodes logs only its count, and an empty set logs "Nothing
			// selected". Only a single node gets its text logged, so the loop below runs exactly
			// once.
			if(list.getLength()>1)
				trace.add(new TraceLog(TraceLog.VALUE, "Number of selected nodes " + list.getLength()));
			else if(list.getLength()==0)
				trace.add(new TraceLog(TraceLog.VALUE, "Nothing selected"));
			else
			{
				for(int i=0;i<list.getLength();i++)
				{
					Node n=list.item(i);
					String s=n.getTextContent();
					// The text is flattened to one line and runs of spaces are collapsed. It is
					// then cut to 20 characters plus "...", so a 25-character value keeps its
					// first 20.
					s=s.replaceAll("\n", "");
					s=s.replaceAll("\r", "");
					s=s.replaceAll("[ ]+", " ");
					if(s.length()>20)
						s=s.substring(0, 20)+"...";
					trace.add(new TraceLog(TraceLog.VALUE, "Node " + n.getNodeName() + " = "+s));
				}
			}
		}
		else if(o instanceof XNumber)
		{	
			XNumber n  = (XNumber)o;
			trace.add(new TraceLog(TraceLog.VALUE, "Number: "+n.num()));
		}
		else
			trace.add(new TraceLog(TraceLog.VALUE, "Class= "+o.getClass().getName()));
	}
	
	public void generated(GenerateEvent ev)
	{
		
	}

	public ArrayList<TraceLog> getTrace()
	{
		return trace;
	}

}
