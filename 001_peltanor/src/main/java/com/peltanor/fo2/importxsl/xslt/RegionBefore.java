/*
 * Binds an XSL-FO region-before element through JAXB on the same container base used by
 * static-content and otherwise, keeping its four margins, extent and region name as strings.
 * getNodeTreeLabel lists the non-empty values on one line for a node tree.
 */
package com.peltanor.fo2.importxsl.xslt;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "region-before", namespace = "http://www.w3.org/1999/XSL/Format")
@XmlAccessorType(XmlAccessType.FIELD)

public class RegionBefore extends FOContainer
{

	/**
	 * Every attribute defaults to an empty string, which the label treats as absent, except the
	 * region name, which defaults to the XSL-FO name xsl-region-before. A null passed
	 * to a setter makes getNodeTreeLabel throw.
	 */
	@XmlAttribute(name="margin-top")
	String marginTop="";

	@XmlAttribute(name="margin-left")
	String marginLeft="";

	@XmlAttribute(name="margin-right")
	String marginRight="";

	@XmlAttribute(name="margin-bottom")
	String marginBottom="";
	
	@XmlAttribute(name="extent")
	String extent="";

	/**
	 * Being non-empty by default, the region name is the one entry the label shows for an element
	 * with no attributes.
	 */
	@XmlAttribute(name="region-name")
	String regionName="xsl-region-before";
	
	
	public String getExtent() {
		return extent;
	}

	public String getRegionName() {
		return regionName;
	}

	public void setExtent(String extent) {
		this.extent = extent;
	}

	public void setRegionName(String regionName) {
		this.regionName = regionName;
	}
	
	/**
	 * Adds region-name, extent, margin-left, margin-top and margin-right in that order when
	 * non-empty; each margin entry ends in a space, so two margins in a row give a double space.
	 * For example, defaults with marginLeft 1cm and marginTop 2cm yield 'RegionBefore
	 * region-name=xsl-region-before margin-left=1cm  margin-top=2cm '.
	 */
	public String getNodeTreeLabel(){
		String s="";
		if (regionName.length()>0)
			s+=" region-name="+regionName;
		if (extent.length()>0)
			s+=" extent="+extent;

		if (marginLeft.length()>0)
			s+=" margin-left="+marginLeft+" ";
		if (marginTop.length()>0)
			s+=" margin-top="+marginTop+" ";

		if (marginRight.length()>0)
			s+=" margin-right="+marginRight+" ";
		
		
		return getClass().getSimpleName()+s;
	}

	public String getMarginTop() {
		return marginTop;
	}

	public String getMarginLeft() {
		return marginLeft;
	}

	public String getMarginRight() {
		return marginRight;
	}

	public String getMarginBottom() {
		return marginBottom;
	}

	public void setMarginTop(String marginTop) {
		this.marginTop = marginTop;
	}

	public void setMarginLeft(String marginLeft) {
		this.marginLeft = marginLeft;
	}

	public void setMarginRight(String marginRight) {
		this.marginRight = marginRight;
	}

	public void setMarginBottom(String marginBottom) {
		this.marginBottom = marginBottom;
	}
	
}
