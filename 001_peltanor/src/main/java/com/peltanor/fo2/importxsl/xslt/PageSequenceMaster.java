/*
 * Binds an XSL-FO page-sequence-master element through JAXB, holding its master-name attribute and
 * one repeatable-page-master-reference child.
 */
package com.peltanor.fo2.importxsl.xslt;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "page-sequence-master", namespace = "http://www.w3.org/1999/XSL/Format")
@XmlAccessorType(XmlAccessType.FIELD)

public class PageSequenceMaster extends XSLFONode
{
	@XmlAttribute(name="master-name")	
	String masterName="";
	
	/**
	 * A single field rather than a list; it stays null when the element is absent, and this class
	 * has no accessor for it.
	 */
	@XmlElement(name = "repeatable-page-master-reference", namespace = "http://www.w3.org/1999/XSL/Format")
	RepeatablePageMasterReference repeatablePageMasterReference;


	public String getMasterName() {
		return masterName;
	}

	public void setMasterName(String masterName) {
		this.masterName = masterName;
	}
}
