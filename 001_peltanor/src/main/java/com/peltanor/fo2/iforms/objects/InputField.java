/*
 * Holds the display settings of a form input field and converts them to and from XML. createXML
 * nests the parent class's XML and then these settings inside one j4lif:input element. loadFromXML
 * lets the parent read its part first and then fills the fields from matching child elements of a
 * DOM node. The defaults (align 0, maxlen 1000, all flags false) remain for any setting whose
 * element is missing or empty.
 */
package com.peltanor.fo2.iforms.objects;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class InputField extends FormObject {

	int align=0;
	boolean readOnly=false;
	boolean hidden=false;
	boolean multiline=false;
	int  maxlen=1000;
	
	public InputField(String id) {
		super();
		this.id=id;
	}
	
	@Override
	public String createXML(String valueXML) {
		String s;
		
		s="<align>"+align+"</align>"+
		  "<readonly>"+readOnly+"</readonly>";
		s+="<multiline>"+multiline+"</multiline>";
		s+="<hidden>"+hidden+"</hidden>";
		s+="<maxlen>"+maxlen+"</maxlen>";
		
		// The parent's XML comes first, so the align, readonly, multiline, hidden and maxlen
		// elements always follow it inside the element.
		s= "<j4lif:input>"+super.createXML(valueXML)+s+"</j4lif:input>";

		return s;
	}
	
	@Override
	protected void loadFromXML(Node n) {
		Node child;
		String nodeName, value;
		super.loadFromXML(n);
	    NodeList children=n.getChildNodes();
	    for (int i=0; i<children.getLength(); i++){
	       	child=children.item(i);
	    	// An element with no child nodes, such as <align/>, is skipped, so item(0) below
	    	// always exists and the field keeps its current value.
	    	if (child.getChildNodes().getLength()==0) continue;
	    	// Only the first child node is read, which for simple markup is the element's text.
	    	value=child.getChildNodes().item(0).getNodeValue();
	       	// Names are compared ignoring case, so <ReadOnly> or <MAXLEN> also match.
	       	if (child.getNodeName().equalsIgnoreCase("align")){
	       		// Integer.parseInt throws NumberFormatException on text like "left" or "12px", and
	       		// that ends the load partway through.
	       		this.align=Integer.parseInt(value);
	       	}
	    	if (child.getNodeName().equalsIgnoreCase("maxlen")){
	    		this.maxlen=Integer.parseInt(value);
	    	}
	       	if (child.getNodeName().equalsIgnoreCase("readonly")){
	       		// Boolean.parseBoolean returns true only for "true" in any letter case, so "yes"
	       		// or "1" gives false.
	       		readOnly=Boolean.parseBoolean(value);
	       	}
	       	if (child.getNodeName().equalsIgnoreCase("multiline")){
	       		multiline=Boolean.parseBoolean(value);
	       	}
	       	if (child.getNodeName().equalsIgnoreCase("hidden")){
	    		hidden=Boolean.parseBoolean(value);
	    	}
	    }
	}

	public int getAlign() {
		return align;
	}
	public void setAlign(int align) {
		this.align = align;
	}
	public boolean isReadOnly() {
		return readOnly;
	}
	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	public boolean isHidden() {
		return hidden;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public boolean isMultiline() {
		return multiline;
	}

	public void setMultiline(boolean multiline) {
		this.multiline = multiline;
	}

	public int getMaxlen() {
		return maxlen;
	}

	public void setMaxlen(int maxlen) {
		this.maxlen = maxlen;
	}

	
}
