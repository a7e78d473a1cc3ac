/*
 * JAXB mapping of the XSLT decimal-format element that keeps its name, decimal-separator and
 * grouping-separator attributes. Each attribute is "" when absent, and getXSLAttr writes all three
 * back for output.
 */
package com.peltanor.fo2.importxsl.xslt;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "decimal-format", namespace = "http://www.w3.org/1999/XSL/Transform")
@XmlAccessorType(XmlAccessType.FIELD)
public class DecimalFormat extends XSLFONode {
	@XmlAttribute(name = "name") 
	String name="";

	@XmlAttribute(name = "decimal-separator") 
	String decimalSeparator="";
	@XmlAttribute(name = "grouping-separator") 
	String groupingSeparator="";

	public String getName() {
		return name;
	}

	public String getDecimalSeparator() {
		return decimalSeparator;
	}

	public String getGroupingSeparator() {
		return groupingSeparator;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDecimalSeparator(String decimalSeparator) {
		this.decimalSeparator = decimalSeparator;
	}

	public void setGroupingSeparator(String groupingSeparator) {
		this.groupingSeparator = groupingSeparator;
	}

	@Override
	public boolean isXSLNode() {
		return true;
	}

	@Override
	public String getXSLAttr() {
		// All three attributes are written even when empty. For example, the name "eu" with ","
		// and "." gives  name="eu" decimal-separator="," grouping-separator="." .
		return " name=\""+getName()+"\" "+
				"decimal-separator=\""+getDecimalSeparator()+"\" "+
				"grouping-separator=\""+getGroupingSeparator()+"\" ";
	}

	@Override
	public String getXSLTag() {
		return "decimal-format";
	}
	
}
