/*
 * Logs each SAX event of a stylesheet being parsed as an XSLTraceLog entry, then passes the event
 * to Xalan's StylesheetHandler so compilation proceeds as usual. Entries for elements in the XSLT
 * namespace, with the URI compared without case, are flagged as XSL elements.
 */
package com.peltanor.xreport.fop.xsltrace;

import java.util.ArrayList;

import javax.xml.transform.TransformerConfigurationException;

import org.apache.xalan.processor.StylesheetHandler;
import org.apache.xalan.processor.TransformerFactoryImpl;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class TraceStylesheetHandler extends StylesheetHandler{

	/**
	 * setTrace replaces this list, which lets a factory gather the entries of several handlers in
	 * one list.
	 */
	ArrayList<XSLTraceLog> trace=new ArrayList<>();
	int indent=0;

	public TraceStylesheetHandler(TransformerFactoryImpl processor)
			throws TransformerConfigurationException {
		super(processor);
	}
	public void startElement(String uri, String localName, String qName,
			Attributes atts) throws SAXException {
		String s=qName;
		if (uri.equalsIgnoreCase("http://www.w3.org/1999/XSL/Transform")){
			trace.add(new XSLTraceLog(XSLTraceLog.START, s,indent,true));
		}else{
			trace.add(new XSLTraceLog(XSLTraceLog.START, s,indent));

		}
		for (int i=0;i<atts.getLength();i++){
			s=atts.getLocalName(i)+"="+atts.getValue(i);
			trace.add(new XSLTraceLog(XSLTraceLog.ATTR, s,indent));
		}
		// Start and attribute entries sit at the parent's depth, and children are logged one level
		// deeper.
		indent++;
		super.startElement(uri, localName, qName, atts);
	}

	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (length>0){
			String s=new String(ch,start,length);
			// "\n  total \r\n" logs as "total"; whitespace-only text logs nothing but still
			// reaches the parser.
			s=s.replaceAll("\n", "");
			s=s.replaceAll("\r", "");
			s=s.trim();
			if (s.length()>0){
				trace.add(new XSLTraceLog(XSLTraceLog.VALUE, s,indent));				
			}
		}
		super.characters(ch, start, length);
	}


	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (uri.equalsIgnoreCase("http://www.w3.org/1999/XSL/Transform")){
			// Logged before the decrement, so an END entry is one level deeper than its START: the
			// root starts at 0 and ends at 1.
			trace.add(new XSLTraceLog(XSLTraceLog.END, qName,indent,true));
		}else{
			trace.add(new XSLTraceLog(XSLTraceLog.END, qName,indent));
		}
		indent--;
		super.endElement(uri, localName, qName);
	}
	public ArrayList<XSLTraceLog> getTrace() {
		return trace;
	}
	public void setTrace(ArrayList<XSLTraceLog> trace) {
		this.trace = trace;
	}


}
