/*
 * Binds xsl:if as a container and keeps its test expression. The expression is shown in the tree
 * label and used as attribute text under the if tag when the element is written back as XSL.
 */
package com.peltanor.fo2.importxsl.xslt;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "if", namespace = "http://www.w3.org/1999/XSL/Transform")
@XmlAccessorType(XmlAccessType.FIELD)
public class IfExpr extends FOContainer {

	@XmlAttribute(name = "test")
	String test = "";

	public String getTest() {
		return test;
	}

	public void setTest(String test) {
		this.test = test;
	}

	public String getNodeTreeLabel() {
		return this.getClass().getSimpleName() + " " + test;
	}

	public boolean isXSLNode() {
		return true;
	}

	/**
	 * The attribute text is padded with a space on each side.
	 */
	public String getXSLAttr() {
		return " test=\"" + getTest() + "\" ";
	}

	public String getXSLTag() {
		return "if";
	}

}
