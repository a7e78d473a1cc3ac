/*
 * Binds xsl:key with its name, match and use attributes. The tree label shows all three. They are
 * also returned as attribute text under the key tag for writing the element back as XSL.
 */
package com.peltanor.fo2.importxsl.xslt;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "key", namespace = "http://www.w3.org/1999/XSL/Transform")
@XmlAccessorType(XmlAccessType.FIELD)
public class KeyXsl extends XSLFONode {

	@XmlAttribute(name = "name")
	String name = "";

	@XmlAttribute(name = "match")
	String match = "";

	@XmlAttribute(name = "use")
	String use = "";

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNodeTreeLabel() {
		return this.getClass().getSimpleName() + " " + name + " match=" + match + " use " + use;

	}

	public boolean isXSLNode() {
		return true;
	}

	public String getMatch() {
		return match;
	}

	public String getUse() {
		return use;
	}

	public void setMatch(String match) {
		this.match = match;
	}

	public void setUse(String use) {
		this.use = use;
	}

	/**
	 * Values are placed between quotes as stored, and the text ends with two spaces.
	 */
	public String getXSLAttr() {
		return " name=\"" + getName() + "\" match=\"" + getMatch() + "\" use=\"" + getUse() + "\"  ";
	}

	public String getXSLTag() {
		return "key";
	}

}
