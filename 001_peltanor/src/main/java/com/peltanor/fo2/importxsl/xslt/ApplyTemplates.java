/*
 * JAXB mapping of the XSLT apply-templates element that keeps its select attribute. The class
 * describes itself for the node tree as "ApplyTemplates=<select>" and for XSL output as the
 * apply-templates tag with a select attribute.
 */
package com.peltanor.fo2.importxsl.xslt;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "apply-templates", namespace = "http://www.w3.org/1999/XSL/Transform")
@XmlAccessorType(XmlAccessType.FIELD)
public class ApplyTemplates extends XSLFONode implements IAreaObject{

	@XmlAttribute(name = "select") 
	String select="";

	public String getSelect() {
		return select;
	}

	public void setSelect(String select) {
		this.select = select;
	}

	@Override
	public String getNodeTreeLabel() {
		return this.getClass().getSimpleName()+"="+select;
	}

	@Override
	public boolean isHasElements() {
		// Returns true regardless of the content actually parsed.
		return true;
	}

	@Override
	public boolean isXSLNode() {
		return true;
	}

	@Override
	public String getXSLAttr() {
		// The surrounding spaces keep the attribute apart from the tag name and from whatever
		// follows it.
		return " select=\""+getSelect()+"\"  " ;
	}

	@Override
	public String getXSLTag() {
		return "apply-templates";
	}



}
