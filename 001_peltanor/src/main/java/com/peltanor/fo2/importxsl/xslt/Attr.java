/*
 * Holds one xsl:attribute as JAXB reads it by field: its name and its body, which AttrSet gathers
 * into lists.
 */
package com.peltanor.fo2.importxsl.xslt;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlMixed;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Maps xsl:attribute: the attribute name and its mixed content.
 */
@XmlRootElement(name = "attribute", namespace = "http://www.w3.org/1999/XSL/Transform")
@XmlAccessorType(XmlAccessType.FIELD)
public class Attr extends XSLFONode {

	/**
	 * Stays empty when the element has no name attribute.
	 */
	@XmlAttribute(name = "name")
	String name = "";

	/**
	 * Text runs arrive here as String items in document order.
	 */
	@XmlMixed
	ArrayList<Object> content = new ArrayList<Object>();

}
