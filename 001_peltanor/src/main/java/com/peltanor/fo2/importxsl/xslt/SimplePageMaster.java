/*
 * Binds an XSL-FO simple-page-master element through JAXB: optional before, body and after regions
 * plus page size, font family, four margins and master name as strings. getChildren exposes the
 * three regions in page order for tree display, and getNodeTreeLabel summarises size and margins
 * on one line.
 */
package com.peltanor.fo2.importxsl.xslt;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "simple-page-master", namespace = "http://www.w3.org/1999/XSL/Format")
@XmlAccessorType(XmlAccessType.FIELD)

public class SimplePageMaster extends XSLFONode
{
	@XmlElement(name = "region-before", namespace = "http://www.w3.org/1999/XSL/Format")
	RegionBefore before;

	@XmlElement(name = "region-body", namespace = "http://www.w3.org/1999/XSL/Format")
	RegionBody body;

	@XmlElement(name = "region-after", namespace = "http://www.w3.org/1999/XSL/Format")
	RegionAfter after;

	/**
	 * Size, font, margin and name attributes start with non-empty values, so a page master read
	 * without them still has a size, zero margins and the name main.
	 */
	@XmlAttribute(name="page-height")	
	String pageHeight="29.7cm";
	@XmlAttribute(name="page-width")	
	String pageWidth="21cm";
	@XmlAttribute(name="font-family")	
	String fontFamily="sans-serif";
	
	@XmlAttribute(name="margin-top")	
	String marginTop="0cm";
	@XmlAttribute(name="margin-bottom")	
	String marginBottom="0cm";
	@XmlAttribute(name="margin-left")	
	String marginLeft="0cm";
	@XmlAttribute(name="margin-right")	
	String marginRight="0cm";
	@XmlAttribute(name="master-name")	
	String masterName="main";
		
	
	public String getMasterName() {
		return masterName;
	}

	public void setMasterName(String masterName) {
		this.masterName = masterName;
	}

	public String getPageHeight() {
		return pageHeight;
	}

	public void setPageHeight(String pageHeight) {
		this.pageHeight = pageHeight;
	}

	public String getPageWidth() {
		return pageWidth;
	}

	public void setPageWidth(String pageWidth) {
		this.pageWidth = pageWidth;
	}

	public String getFontFamily() {
		return fontFamily;
	}

	public void setFontFamily(String fontFamily) {
		this.fontFamily = fontFamily;
	}

	public String getMarginTop() {
		return marginTop;
	}

	public void setMarginTop(String marginTop) {
		this.marginTop = marginTop;
	}

	public String getMarginBottom() {
		return marginBottom;
	}

	public void setMarginBottom(String marginBottom) {
		this.marginBottom = marginBottom;
	}

	public String getMarginLeft() {
		return marginLeft;
	}

	public void setMarginLeft(String marginLeft) {
		this.marginLeft = marginLeft;
	}

	public String getMarginRight() {
		return marginRight;
	}

	public void setMarginRight(String marginRight) {
		this.marginRight = marginRight;
	}


	public RegionBefore getBefore() {
		return before;
	}

	public void setBefore(RegionBefore before) {
		this.before = before;
	}

	public RegionBody getBody() {
		return body;
	}

	public void setBody(RegionBody body) {
		this.body = body;
	}

	public RegionAfter getAfter() {
		return after;
	}

	public void setAfter(RegionAfter after) {
		this.after = after;
	}

	/**
	 * Clears and refills the inherited list with before, body and after in that order, always
	 * three entries; an absent region is added as null, so callers walking the children must allow
	 * null.
	 */
	public ArrayList<Object> getChildren() {
		children.clear();
		children.add(before);
		children.add(body);
		children.add(after);
		return children;
		
	}
	
	/**
	 * Lists page-width, page-height, margin-left, margin-top, margin-right and margin-bottom, each
	 * only if non-empty and followed by a space; font family and master name are not shown. With
	 * all defaults the label is 'SimplePageMaster page-width=21cm  page-height=29.7cm
	 * margin-left=0cm  margin-top=0cm  margin-right=0cm  margin-bottom=0cm '.
	 */
	public String getNodeTreeLabel()
	{
		String s="";
		s=getClass().getSimpleName();
		if (pageWidth.length()>0)
			s+=" page-width="+pageWidth+" ";
		if (pageHeight.length()>0)
			s+=" page-height="+pageHeight+" ";

		if (marginLeft.length()>0)
			s+=" margin-left="+marginLeft+" ";
		if (marginTop.length()>0)
			s+=" margin-top="+marginTop+" ";

		if (marginRight.length()>0)
			s+=" margin-right="+marginRight+" ";
		if (marginBottom.length()>0)
			s+=" margin-bottom="+marginBottom+" ";

		return s;
	}
	
	
}
