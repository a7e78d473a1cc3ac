/*
 * Binds the XSLT output element through JAXB, keeping its indent and encoding attributes as
 * strings and any mixed text or element content in a list. It reports itself as an XSL node and
 * labels itself by class name, indent and encoding.
 */
package com.peltanor.fo2.importxsl.xslt;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlMixed;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "output", namespace = "http://www.w3.org/1999/XSL/Transform")
@XmlAccessorType(XmlAccessType.FIELD)

public class Output extends XSLFONode {

	@XmlAttribute(name="indent")	
	String indent="";
	@XmlAttribute(name="encoding")	
	String encoding="";
	
	@XmlMixed
	ArrayList<Object> content=new ArrayList<Object>();

	/**
	 * Builds a new list, inherited children first and then mixed content, so changes to the result
	 * leave both source lists untouched.
	 */
	public ArrayList<Object> getChildren() {
		ArrayList<Object> o=new ArrayList<Object>();
		o.addAll(children);
		o.addAll(content);
		return o;
	}

	public String getIndent() {
		return indent;
	}

	public String getEncoding() {
		return encoding;
	}

	public void setIndent(String indent) {
		this.indent = indent;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}
	
	public String getNodeTreeLabel(){return getClass().getSimpleName()+" "+indent+" "+encoding;}
	
	public boolean isXSLNode(){return true;}
}
