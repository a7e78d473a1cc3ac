/*
 * JAXB mapping of the XSLT choose element with its when branches and its optional otherwise.
 * getChildren returns the whens in document order and then the otherwise if there is one. For
 * output it writes the choose tag with no attributes.
 */
package com.peltanor.fo2.importxsl.xslt;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "choose", namespace = "http://www.w3.org/1999/XSL/Transform")
@XmlAccessorType(XmlAccessType.FIELD)
public class Choose extends XSLFONode {
	@XmlElement(name="when", namespace="http://www.w3.org/1999/XSL/Transform") 
	ArrayList<When> whens = new ArrayList<When>();
	/**
	 * Null when the choose element has no otherwise branch.
	 */
	@XmlElement(name="otherwise", namespace="http://www.w3.org/1999/XSL/Transform") 
	Otherwise otherwise;
	
	
	public ArrayList<When> getWhens() {
		return whens;
	}

	public Otherwise getOtherwise() {
		return otherwise;
	}

	public void setWhens(ArrayList<When> whens) {
		this.whens = whens;
	}

	public void setOtherwise(Otherwise otherwise) {
		this.otherwise = otherwise;
	}

	@Override
	public ArrayList<Object> getChildren() {
		// A new list is built on each call, holding only the whens and the otherwise. For example,
		// two whens and no otherwise give a list of size 2.
		ArrayList<Object> l= new ArrayList<Object>();
		l.addAll(whens);
		if (otherwise!=null) l.add(otherwise);
		return l;
	}


	@Override
	public boolean isXSLNode() {
		return true;
	}
	@Override
	public String getXSLAttr() {
		return "";
	}

	@Override
	public String getXSLTag() {
		return "choose";
	}
	
}
