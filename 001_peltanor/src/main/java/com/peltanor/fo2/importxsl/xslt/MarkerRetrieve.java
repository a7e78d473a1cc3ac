/*
 * Binds fo:retrieve-marker, reading retrieve-class-name into name along with the retrieve-position
 * and retrieve-boundary attributes. Its tree label shows only the class name. Like Marker, it
 * reports itself as an FO node rather than an XSL node.
 */
package com.peltanor.fo2.importxsl.xslt;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "retrieve-marker", namespace = "http://www.w3.org/1999/XSL/Format")
@XmlAccessorType(XmlAccessType.FIELD)
public class MarkerRetrieve extends XSLFONode {

	@XmlAttribute(name = "retrieve-class-name")
	String name = "";

	/**
	 * Position and boundary are kept as raw strings, empty when the attribute is absent.
	 */
	@XmlAttribute(name = "retrieve-position")
	String retrievePosition = "";

	@XmlAttribute(name = "retrieve-boundary")
	String retrieveBoundary = "";

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNodeTreeLabel() {
		return this.getClass().getSimpleName() + " " + name;

	}

	public boolean isXSLNode() {
		return false;
	}

	public String getRetrievePosition() {
		return retrievePosition;
	}

	public String getRetrieveBoundary() {
		return retrieveBoundary;
	}

	public void setRetrievePosition(String retrievePosition) {
		this.retrievePosition = retrievePosition;
	}

	public void setRetrieveBoundary(String retrieveBoundary) {
		this.retrieveBoundary = retrieveBoundary;
	}

}
