/*
 * Binds fo:flow and keeps its unqualified flow-name attribute, which the tree label shows after
 * the runtime class's simple name.
 */
package com.peltanor.fo2.importxsl.xslt;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "flow", namespace = "http://www.w3.org/1999/XSL/Format")
@XmlAccessorType(XmlAccessType.FIELD)
public class Flow extends FOContainer {
	@XmlAttribute(name = "flow-name")
	String flowName = "";

	public String getFlowName() {
		return flowName;
	}

	public void setFlowName(String flowName) {
		this.flowName = flowName;
	}

	public String getNodeTreeLabel() {
		return this.getClass().getSimpleName() + " " + flowName;
	}

}
