/*
 * Binds an XSL-FO region-body element through JAXB, keeping its four margins and region name as
 * strings with getters and setters. getNodeTreeLabel builds a display line from the non-empty
 * values.
 */
package com.peltanor.fo2.importxsl.xslt;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "region-body", namespace = "http://www.w3.org/1999/XSL/Format")
@XmlAccessorType(XmlAccessType.FIELD)

public class RegionBody extends XSLFONode
{

	/**
	 * Defaults are empty strings, which the label skips, except the region name, which defaults to
	 * the XSL-FO name xsl-region-body. Setting any of them to null makes
	 * getNodeTreeLabel throw.
	 */
	@XmlAttribute(name="margin-top")
	String marginTop="";

	@XmlAttribute(name="margin-left")
	String marginLeft="";

	@XmlAttribute(name="margin-right")
	String marginRight="";

	@XmlAttribute(name="margin-bottom")
	String marginBottom="";
	
	/**
	 * The only attribute with a non-empty default, so an element with no attributes is labelled
	 * 'RegionBody region-name=xsl-region-body'.
	 */
	@XmlAttribute(name="region-name")
	String regionName="xsl-region-body";

	
	public String getRegionName() {
		return regionName;
	}

	public void setRegionName(String regionName) {
		this.regionName = regionName;
	}
	
	public String getMarginTop() {
		return marginTop;
	}

	public String getMarginBottom() {
		return marginBottom;
	}

	public void setMarginTop(String marginTop) {
		this.marginTop = marginTop;
	}

	public void setMarginBottom(String marginBottom) {
		this.marginBottom = marginBottom;
	}
	
	/**
	 * Adds region-name, margin-left, margin-top and margin-right in that order, each only if
	 * non-empty, margins with a trailing space. With marginTop 1cm and marginRight 2cm:
	 * 'RegionBody region-name=xsl-region-body margin-top=1cm  margin-right=2cm '.
	 */
	public String getNodeTreeLabel(){
		String s="";
		if (regionName.length()>0)
			s+=" region-name="+regionName;
		if (marginLeft.length()>0)
			s+=" margin-left="+marginLeft+" ";
		if (marginTop.length()>0)
			s+=" margin-top="+marginTop+" ";

		if (marginRight.length()>0)
			s+=" margin-right="+marginRight+" ";
		
		
		return getClass().getSimpleName()+s;
	}

	public String getMarginLeft() {
		return marginLeft;
	}

	public String getMarginRight() {
		return marginRight;
	}

	public void setMarginLeft(String marginLeft) {
		this.marginLeft = marginLeft;
	}

	public void setMarginRight(String marginRight) {
		this.marginRight = marginRight;
	}
	
}
