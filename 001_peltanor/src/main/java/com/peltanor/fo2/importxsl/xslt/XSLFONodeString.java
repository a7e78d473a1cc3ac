/*
 * A leaf node in the XSL-FO node tree that holds one literal string, has no children and returns
 * that string unchanged as its XSL code.
 */
package com.peltanor.fo2.importxsl.xslt;

import java.util.ArrayList;

public class XSLFONodeString extends XSLFONode {
	ArrayList<Object> children = null;
	String value = "";
	
	public XSLFONodeString(String value) {
		super();
		this.value = value;
	}

	@Override
	public ArrayList<Object> getChildren() {
		return null;
	}

	@Override
	public String getNodeTreeLabel() {
		return "Value="+value;
	}

	public String getXSLCode() {
		return value;
	}

}
