package com.peltanor.xreport.fop;

/**
 * One entry of the XSLT runtime trace collected by TraceHandler: a comment, a selection
 * (attribute name and XPath pattern) or the value it selected. The type code indexes names.
 */
public class TraceLog
{
	/**
	 * These values index names, so they must stay in 0..2.
	 */
	public static int COMMENT = 0;
	public static int SELECT = 1;
	public static int VALUE = 2;

	int type = COMMENT;
	String log = "";
	final String[] names = {"Comment", "Select", "Value"};

	public TraceLog(int type, String log)
	{
		this.type = type;
		this.log = log;
	}

	public int getType()
	{
		return type;
	}

	public String getLog()
	{
		return log;
	}

	public String getTypeName()
	{
		return names[type];
	}
}
