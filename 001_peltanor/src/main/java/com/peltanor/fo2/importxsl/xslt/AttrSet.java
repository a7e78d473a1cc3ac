/*
 * Binds an xsl:attribute-set by JAXB field access. It keeps the set's name and, in document order,
 * each xsl:attribute child as an Attr object.
 */
package com.peltanor.fo2.importxsl.xslt;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Maps xsl:attribute-set: its name and its xsl:attribute children.
 */
@XmlRootElement(name = "attribute-set", namespace = "http://www.w3.org/1999/XSL/Transform")
@XmlAccessorType(XmlAccessType.FIELD)
public class AttrSet extends XSLFONode {

	/**
	 * Stays empty when the set carries no name attribute.
	 */
	@XmlAttribute(name = "name")
	String name = "";

	/**
	 * Only children named attribute in the XSLT namespace are gathered here, and a set without
	 * them leaves the list empty.
	 */
	@XmlElement(name = "attribute", namespace = "http://www.w3.org/1999/XSL/Transform")
	ArrayList<Attr> attrs = new ArrayList<Attr>();

}
