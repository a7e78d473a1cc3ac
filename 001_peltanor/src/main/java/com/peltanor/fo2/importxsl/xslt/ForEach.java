/*
 * Binds xsl:for-each and keeps its select expression. It supplies the tag and attribute text used
 * to write the element back as XSL. hasElements is a flag set only through its setter and kept out
 * of binding.
 */
package com.peltanor.fo2.importxsl.xslt;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement(name = "for-each", namespace = "http://www.w3.org/1999/XSL/Transform")
@XmlAccessorType(XmlAccessType.FIELD)
public class ForEach extends ForEachContainer implements IAreaObject {

	@XmlAttribute(name = "select")
	String select = "";

	public String getSelect() {
		return select;
	}

	public void setSelect(String select) {
		this.select = select;
	}

	/**
	 * XmlTransient stops JAXB from mapping this field to an attribute or element, so it always
	 * starts false after unmarshalling.
	 */
	@XmlTransient
	boolean hasElements = false;

	public boolean isHasElements() {
		return hasElements;
	}

	public void setHasElements(boolean hasElements) {
		this.hasElements = hasElements;
	}

	public String getNodeTreeLabel() {
		return this.getClass().getSimpleName() + " " + select;
	}

	public boolean isXSLNode() {
		return true;
	}

	/**
	 * The attribute text is padded with a space on each side.
	 */
	public String getXSLAttr() {
		return " select=\"" + getSelect() + "\" ";
	}

	public String getXSLTag() {
		return "for-each";
	}

}
