/*
 * Gives every templates handler it creates the factory's own trace list, so entries from all
 * stylesheets built through newTemplatesHandler pile up in one list.
 */
package com.peltanor.xreport.fop.xsltrace;

import java.util.ArrayList;

import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.sax.TemplatesHandler;

import org.apache.xalan.processor.TransformerFactoryImpl;

public class TraceTransformerFactoryImpl extends TransformerFactoryImpl{

	ArrayList<XSLTraceLog> trace=new ArrayList<XSLTraceLog>();	
	public TraceTransformerFactoryImpl() {
		super();
	}
	public TemplatesHandler newTemplatesHandler()
			throws TransformerConfigurationException {
		TraceStylesheetHandler t= new TraceStylesheetHandler(this);
		t.setTrace(trace);
		return t;
	}
	
	/**
	 * Only handlers created after this call use the new list.
	 */
	public void setTrace(ArrayList<XSLTraceLog> trace) {
		this.trace = trace;
	}

}
