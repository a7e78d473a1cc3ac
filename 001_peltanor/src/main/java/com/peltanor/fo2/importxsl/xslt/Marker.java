/*
 * Binds fo:marker, keeping its marker-class-name as name and a single xsl:value-of child. It
 * reports itself as an FO node rather than an XSL node.
 */
package com.peltanor.fo2.importxsl.xslt;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "marker", namespace = "http://www.w3.org/1999/XSL/Format")
@XmlAccessorType(XmlAccessType.FIELD)
public class Marker extends XSLFONode {

	/**
	 * The field is called name but binds the marker-class-name attribute.
	 */
	@XmlAttribute(name = "marker-class-name")
	String name = "";

	@XmlElement(name = "value-of", namespace = "http://www.w3.org/1999/XSL/Transform")
	ValueOf valueOf;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNodeTreeLabel() {
		return this.getClass().getSimpleName() + " " + name;
	}

	public ValueOf getValueOf() {
		return valueOf;
	}

	public void setValueOf(ValueOf valueOf) {
		this.valueOf = valueOf;
	}

	public boolean isXSLNode() {
		return false;
	}

}
