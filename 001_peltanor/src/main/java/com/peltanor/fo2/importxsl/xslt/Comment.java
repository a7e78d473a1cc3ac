/*
 * JAXB mapping of the XSLT comment element. @XmlMixed gathers both its text and its child elements
 * into content. getChildren returns the inherited children followed by content in a new list, and
 * the output tag is comment.
 */
package com.peltanor.fo2.importxsl.xslt;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlMixed;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "comment", namespace = "http://www.w3.org/1999/XSL/Transform")
@XmlAccessorType(XmlAccessType.FIELD)
public class Comment extends XSLFONode {
    @XmlMixed
	ArrayList<Object>content=new ArrayList<Object>();

    @Override
	public ArrayList<Object> getChildren() {
		ArrayList<Object> o= new ArrayList<Object>();
		o.addAll(children);
		o.addAll(content);
		return o;
	}

    @Override
	public boolean isXSLNode() {
		return true;
	}
	@Override
	public String getXSLAttr() {
		// A single space, so only a space follows the tag name.
		return " ";
	}

	@Override
	public String getXSLTag() {
		return "comment";
	}
	
}
