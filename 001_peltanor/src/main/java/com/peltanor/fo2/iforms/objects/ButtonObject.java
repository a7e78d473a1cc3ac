/*
 * Form button that adds action, submit URL, submit format and caption text to the shared
 * FormObject fields. createXML writes the base fields, then these four escaped elements, inside a
 * j4lif:button element; loadFromXML lets the base class read its fields first and then picks these
 * four out of the same children.
 */
package com.peltanor.fo2.iforms.objects;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ButtonObject extends FormObject {

	
	String action="";
	String submitURL="";
	String caption="";
	String submitFormat="";
	
	public ButtonObject(String id) {
		super();
		this.id=id;
	}
	
	public String createXML(String valueXML) {
		
		String xml ="";
		
		xml+="<action>"+escapeXML(action)+"</action>";
		xml+="<submiturl>"+escapeXML(submitURL)+"</submiturl>";
		xml+="<submitformat>"+escapeXML(submitFormat)+"</submitformat>";
		xml+="<caption>"+escapeXML(caption)+"</caption>";
		
		return "<j4lif:button>"+
			super.createXML(valueXML)+
			xml+
			"</j4lif:button>";
	}

	/**
	 * Replaces each of the five XML special characters with its entity, e.g. a<b&c becomes
	 * a&lt;b&amp;c; null comes back as null.
	 */
	private static String escapeXML(String s) {
		if (s==null) return s;
		StringBuffer sb=new StringBuffer();
		for (int i=0; i<s.length(); i++) {
			char c=s.charAt(i);
			if (c=='&') sb.append("&amp;");
			else if (c=='<') sb.append("&lt;");
			else if (c=='>') sb.append("&gt;");
			else if (c=='"') sb.append("&quot;");
			else if (c=='\'') sb.append("&apos;");
			else sb.append(c);
		}
		return sb.toString();
	}

	
	protected void loadFromXML(Node n){
		super.loadFromXML(n);
		
		NodeList list=n.getChildNodes();
		for (int t=0; t<list.getLength(); t++){
			Node child=list.item(t);
			
			// Skipping childless nodes means an empty element such as <caption/> leaves the field
			// at its current value.
			if (child.getChildNodes().getLength()==0) continue;
			
			// Only the first child node is read, and DOM gives null as the value of an element
			// node, so the text must come first.
			String value=child.getChildNodes().item(0).getNodeValue();
			
			if (child.getNodeName().equalsIgnoreCase("action"))
				action=value;
			
			if (child.getNodeName().equalsIgnoreCase("submiturl"))
				submitURL=value;
			
			if (child.getNodeName().equalsIgnoreCase("submitformat"))
				submitFormat=value;

			if (child.getNodeName().equalsIgnoreCase("caption"))
				caption=value;
			
		}
	}


	/**
	 * @return Returns the action.
	 */
	public String getAction() {
		return action;
	}


	/**
	 * @param action The action to set.
	 */
	public void setAction(String action) {
		this.action = action;
	}


	/**
	 * @return Returns the submitURL.
	 */
	public String getSubmitURL() {
		return submitURL;
	}


	/**
	 * @param submitURL The submitURL to set.
	 */
	public void setSubmitURL(String submitURL) {
		this.submitURL = submitURL;
	}


	/**
	 * @return Returns the caption.
	 */
	public String getCaption() {
		return caption;
	}


	/**
	 * @param caption The caption to set.
	 */
	public void setCaption(String caption) {
		this.caption = caption;
	}

	/**
	 * @return Returns the submitFormat.
	 */
	public String getSubmitFormat() {
		return submitFormat;
	}

	/**
	 * @param submitFormat The submitFormat to set.
	 */
	public void setSubmitFormat(String submitFormat) {
		this.submitFormat = submitFormat;
	}

	
	
}
