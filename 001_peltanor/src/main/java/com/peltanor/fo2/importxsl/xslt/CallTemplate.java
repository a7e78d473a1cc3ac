/*
 * JAXB mapping of the XSLT call-template element, holding its name attribute and its with-param
 * child elements. getChildren lists the parameters ahead of the inherited children. The node-tree
 * label and the XSL attribute string are both built from the name.
 */
package com.peltanor.fo2.importxsl.xslt;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "call-template", namespace = "http://www.w3.org/1999/XSL/Transform")
@XmlAccessorType(XmlAccessType.FIELD)
public class CallTemplate extends FOTemplateContainer {

	@XmlAttribute(name = "name") 
	String name="";
	
	@XmlElement(name="with-param", namespace="http://www.w3.org/1999/XSL/Transform")
	private ArrayList<WithParam> params=new ArrayList<WithParam>();

	@Override
	public ArrayList<Object> getChildren() {
		// A new list is built on each call, so adding to it changes neither params nor the
		// inherited children. For example, two parameters and one block give [param1, param2,
		// block].
		ArrayList<Object> children2=new ArrayList<Object>();
		children2.addAll(params);
		children2.addAll(super.getChildren());
		
		return children2;
	}

	public ArrayList<WithParam> getParams() {
		return params;
	}

	public void setParams(ArrayList<WithParam> params) {
		this.params = params;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getNodeTreeLabel() {
		return this.getClass().getSimpleName()+" "+name;
	}

	@Override
	public boolean isXSLNode() {
		return true;
	}

	@Override
	public String getXSLAttr() {
		return " name=\""+getName()+"\" ";
	}

	@Override
	public String getXSLTag() {
		return "call-template";
	}

}
