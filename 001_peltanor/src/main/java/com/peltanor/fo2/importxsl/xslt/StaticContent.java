/*
 * Binds an XSL-FO static-content element through JAXB on the shared container base, storing its
 * flow-name attribute and labelling the node as class name, a space and that name, e.g.
 * 'StaticContent xsl-region-before'.
 */
package com.peltanor.fo2.importxsl.xslt;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "static-content", namespace = "http://www.w3.org/1999/XSL/Format")
@XmlAccessorType(XmlAccessType.FIELD)

public class StaticContent extends FOContainer
{

	@XmlAttribute(name="flow-name")	
	String flowName="";
	
	
	public String getFlowName() {
		return flowName;
	}

	public void setFlowName(String flowName) {
		this.flowName = flowName;
	}
	
	public String getNodeTreeLabel(){return getClass().getSimpleName()+" "+flowName;}
	
}
