/*
 * Holds one trace entry of a stylesheet: an event type that indexes names, the logged text, a
 * depth printed as leading spaces, and whether the element is an XSL one.
 */
package com.peltanor.xreport.fop.xsltrace;

import java.util.Arrays;

public class XSLTraceLog {

	/**
	 * Each value is the index of its label in names; a type outside 0 to 4 makes getTypeName
	 * throw.
	 */
	public static int START=0;
	public static int END=1;
	public static int VALUE=2;
	public static int ATTR=3;
	public static int ERROR=4;

	int type=START;
	int indent=0;
	String log="";
	final String [] names={
			"Start",
					"End",
					"Value",
					"Attr",
					"Error"
	};

	boolean xslElement=false;
	public XSLTraceLog(int type, String log, int indent) {
		super();
		this.log = log;
		this.type = type;
		this.indent=indent;
	}
	public XSLTraceLog(int type, String log, int indent, boolean xslElement) {
		super();
		this.log = log;
		this.type = type;
		this.indent=indent;
		this.xslElement=xslElement;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getLog() {
		return log;
	}
	public void setLog(String log) {
		this.log = log;
	}
	public String getTypeName() {
		return names[type];
	}
	/**
	 * No newline is appended; for type ATTR, indent 1 and log "a=b" the result is " Attr: a=b".
	 */
	public String toString() {
		return createIndentString()+getTypeName()+": "+log;
	}
	public String createIndentString() {
		if (indent == 0)
			return "";
		else {
			char[]  charArray = new char[indent];
			Arrays.fill(charArray, ' ');
			return new String(charArray);
		}
	}
	public boolean isXslElement() {
		return xslElement;
	}
	public void setXslElement(boolean xslElement) {
		this.xslElement = xslElement;
	}
}
