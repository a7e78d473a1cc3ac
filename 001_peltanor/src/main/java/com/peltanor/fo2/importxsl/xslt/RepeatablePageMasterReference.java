/*
 * Binds an XSL-FO repeatable-page-master-reference element through JAXB; its master-reference
 * attribute is held as a string that stays empty when the element omits it.
 */
package com.peltanor.fo2.importxsl.xslt;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "repeatable-page-master-reference", namespace = "http://www.w3.org/1999/XSL/Format")
@XmlAccessorType(XmlAccessType.FIELD)

public class RepeatablePageMasterReference extends XSLFONode {

	@XmlAttribute(name="master-reference")	
	String masterReference="";
	
	public String getMasterReference() {
		return masterReference;
	}

	public void setMasterReference(String masterReference) {
		this.masterReference = masterReference;
	}

}
