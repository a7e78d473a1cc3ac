/*
 * Holds one entry of the import log and renders it as HTML: the type picks a span template from
 * texts, and getLog fills its #text# slot with a type-specific prefix and the message. Entries
 * come from a plain message, a created model or an ignored XSL-FO node, and field-creation entries
 * render a second span with position and width.
 */
package com.peltanor.fo2.importxsl.xslt.ui;

import com.peltanor.fo2.importxsl.xslt.XSLFONode;
import com.peltanor.fo2.model.AreaModel;
import com.peltanor.fo2.model.BaseModel;
import com.peltanor.fo2.model.FieldModel;

public class LogEntry {
	/**
	 * Each type constant is used directly as an index into texts, so values and array order must
	 * stay in step.
	 */
	public final static int LOG_INFO=0;
	public final static int LOG_CREATE=1;
	public final static int LOG_IGNORE=2;
	public final static int LOG_WARNING=3;
	public final static int LOG_ERROR=4;
	public final static int LOG_CREATE_AREA=5;
	 
	public final static String texts[]={
			"<span class=\"info\">#text#</span>", //Info
			"<span class=\"create\">#text#</span>", //Create
			"<span class=\"ignore\">#text#</span>", //ignore
			"<span class=\"warning\">#text#</span>", //warning
			"<span class=\"error\">#text#</span>", //error
			"<span width=\"100%\" class=\"createarea\">#text#</span>" //create area
	};
	
	BaseModel model;
	XSLFONode node;
	
	private String log="";
	private int type=LOG_CREATE;
	
	public LogEntry(String log, int type) {
		super();
		this.log = log;
		this.type = type;
	}	
	
	public LogEntry(int type, BaseModel model) {
		super();
		this.log = "";
		this.type = type;
		this.model = model;
		if (model.getName().indexOf("Fld1.2.7.4")>-1) {
		}
	}

	public LogEntry(int type, XSLFONode node) {
		super();
		this.log = "";
		this.type = type;
		this.node = node;
	}
	
	public String getLog(String indent) {
		// A type outside 0 to 5 throws ArrayIndexOutOfBoundsException here.
		String text = texts[type];
		String textExtra= "";
		String pre="";
		if (type==LOG_CREATE || type == LOG_CREATE_AREA) {
			// With a null model, as from the message constructor, neither instanceof matches and
			// the prefix stays empty.
			if (model instanceof AreaModel) {
				pre = "Create Area "+model.getName()  +". ";
							
			}
			else if (model instanceof FieldModel) {
				if (model.isConstant()) {
					pre = "Create Field "+model.getName() +" = " + model.getValue();
				}
				else pre = "Create Field "+model.getName() +" = " + model.getXpath();
				String pre2 = "x="+model.getLocationX()+" y="+model.getLocationY()+" width="+model.getWidth();
				textExtra=texts[type];
				int pos = textExtra.indexOf("#text#");
				textExtra=textExtra.substring(0,pos)+" "+pre2+textExtra.substring(pos+6);
			}
		}
		else if (type==LOG_IGNORE) {
			// Only the node constructor sets node, so an ignore entry built any other way throws
			// here.
			pre="IGNORING "+node.getNodeName()+". ";			
		}
		else if (type==LOG_INFO) {
			pre="INFO. ";			
		}
		else if (type==LOG_WARNING) {
			pre="WARNING. ";			
		}
		else if (type==LOG_ERROR) {
			pre="ERROR. ";			
		}
		
		int pos = text.indexOf("#text#");
		// Adding 6 skips the six-character #text# marker; since most prefixes end in ". ", an info
		// entry with log "done" yields "INFO.  done" with two spaces.
		text = text.substring(0,pos)+pre+" "+log+text.substring(pos+6);
		String out1 = "<span class=\"outclass\"> OUTPUT </span> ";
		String result= out1+text;
		if (textExtra.length()>0) {
			result=out1+text+"<br>"+indent+out1+textExtra;
		}		
		return result;
	}
}
