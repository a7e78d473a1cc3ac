/*
 * Models a form input field: it writes its alignment, read-only, multiline, hidden and
 * maximum-length settings into a j4lif:input element after the parent's markup, and reads the same
 * settings back from a DOM node's child elements. The field defaults apply until loadFromXML or
 * the setters replace them.
 */
package com.peltanor.xreport.iforms.objects;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class InputField extends FormObject {

	int align=0;
	boolean readOnly=false;
	boolean hidden=false;
	boolean multiline=false;
	int maxlen=1000;
	
	public InputField (String id) {
		this.id=id;
	}
	

	@Override
	public String createXML(String valueXML) {
		String s = "<align>" + this.align +"</align><readonly>" + this.readOnly + "</readonly>";
		s += "<multiline>" + this.multiline + "</multiline>";
		s += "<hidden>" + this.hidden + "</hidden>";
		s += "<maxlen>" + this.maxlen + "</maxlen>";
		// The parent's markup for valueXML comes first, followed by the five settings in a fixed
		// order.
		return "<j4lif:input>" + super.createXML(valueXML) + s + "</j4lif:input>";
	}
	
	@Override
	protected void loadFromXML (Node n) {
		super.loadFromXML(n);
		NodeList l = n.getChildNodes();
    	for  (int i=0; i<l.getLength(); i++) {
    		Node node = l.item(i);
    		// An element with no children, such as an empty maxlen element, is skipped and keeps
    		// its current value; otherwise only the first child's value is read.
    		if (node.getChildNodes().getLength()!=0) {
    			
    			String value =  node.getChildNodes().item(0).getNodeValue();
    			// Names match in any case; non-numeric align or maxlen text throws
    			// NumberFormatException, while boolean text other than "true" in any case gives
    			// false.
    			if (node.getNodeName().equalsIgnoreCase("align")) this.align = Integer.parseInt(value);
    			if (node.getNodeName().equalsIgnoreCase("maxlen")) this.maxlen = Integer.parseInt(value);
    			if (node.getNodeName().equalsIgnoreCase("readonly")) this.readOnly = Boolean.parseBoolean(value);
    			if (node.getNodeName().equalsIgnoreCase("multiline")) this.multiline = Boolean.parseBoolean(value);
    			if (node.getNodeName().equalsIgnoreCase("hidden")) this.hidden = Boolean.parseBoolean(value);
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
