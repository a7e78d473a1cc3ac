/*
 * Binds an XSL-FO page-sequence element through JAXB: its master-reference attribute and its lists
 * of static-content and flow children. getChildren merges those two lists into the inherited
 * children list for code that walks the node tree.
 */
package com.peltanor.fo2.importxsl.xslt;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "page-sequence", namespace = "http://www.w3.org/1999/XSL/Format")
@XmlAccessorType(XmlAccessType.FIELD)

public class PageSequence extends XSLFONode
{
	@XmlElement(name = "static-content", namespace = "http://www.w3.org/1999/XSL/Format")
	ArrayList<StaticContent> statics=new ArrayList<StaticContent>();

	@XmlElement(name = "flow", namespace = "http://www.w3.org/1999/XSL/Format")
	ArrayList<Flow> flows=new ArrayList<Flow>();
	
	@XmlAttribute(name="master-reference")	
	String masterReference="";
	
	public String getMasterReference() {
		return masterReference;
	}

	public void setMasterReference(String masterReference) {
		this.masterReference = masterReference;
	}

	public ArrayList<Flow> getFlows() {
		return flows;
	}

	public void setFlows(ArrayList<Flow> flows) {
		this.flows = flows;
	}

	public ArrayList<StaticContent> getStatics() {
		return statics;
	}

	public void setStatics(ArrayList<StaticContent> statics) {
		this.statics = statics;
	}

	/**
	 * Clears and refills the inherited list on every call, statics before flows, and returns that
	 * same list, so edits made to it are lost on the next call and a list handed out earlier
	 * changes too.
	 */
	public ArrayList<Object> getChildren() {
		children.clear();
		children.addAll(statics);
		children.addAll(flows);
		return children;
		
	}
}
