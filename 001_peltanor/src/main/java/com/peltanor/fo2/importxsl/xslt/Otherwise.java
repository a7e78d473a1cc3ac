/*
 * Maps the XSLT otherwise element through JAXB onto the shared container base, reporting an XSL
 * node with tag otherwise and empty attribute text.
 */
package com.peltanor.fo2.importxsl.xslt;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "otherwise", namespace = "http://www.w3.org/1999/XSL/Transform")
@XmlAccessorType(XmlAccessType.FIELD)

public class Otherwise extends FOContainer
{
	public boolean isXSLNode(){return true;}
	public String getXSLAttr(){return "";}
	public String getXSLTag(){return "otherwise";}
}
