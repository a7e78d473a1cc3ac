/*
 * Binds an element whose mixed content collects table rows, xsl:for-each and xsl:apply-templates
 * elements, text and any other child element, and reads several FO formatting attributes into
 * string fields. hasDataSubelements scans that content for IDataElement instances. getChildren
 * merges the inherited children list with this content into a new list.
 */
package com.peltanor.fo2.importxsl.xslt;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementRefs;
import javax.xml.bind.annotation.XmlMixed;

/**
 * Field access lets JAXB fill the fields directly, without going through the setters.
 */
@XmlAccessorType(XmlAccessType.FIELD)

public class FOTableBodyContainer extends XSLFONode {

	/**
	 * Lax any-element with mixed content means elements whose classes JAXB knows become those
	 * objects, other elements become DOM elements, and text becomes strings, all kept in document
	 * order.
	 */
	@XmlAnyElement(lax = true)
	@XmlMixed
	@XmlElementRefs({ @XmlElementRef(name = "for-each", namespace = "http://www.w3.org/1999/XSL/Transform", type = ForEach.class), @XmlElementRef(name = "table-row", namespace = "http://www.w3.org/1999/XSL/Format", type = TableRow.class),
			@XmlElementRef(name = "apply-templates", namespace = "http://www.w3.org/1999/XSL/Transform", type = ApplyTemplates.class) })
	ArrayList<Object> content = new ArrayList<Object>();

	/**
	 * These fields bind only attributes qualified with the FO namespace, since an unprefixed
	 * attribute has no namespace. borderStyle and fontSize have no default and stay null when
	 * absent.
	 */
	@XmlAttribute(name = "border-style", namespace = "http://www.w3.org/1999/XSL/Format")
	String borderStyle;

	@XmlAttribute(name = "font-size", namespace = "http://www.w3.org/1999/XSL/Format")
	String fontSize;

	@XmlAttribute(name = "font-weight", namespace = "http://www.w3.org/1999/XSL/Format")
	String fontWeight = "";

	@XmlAttribute(name = "color", namespace = "http://www.w3.org/1999/XSL/Format")
	String color = "";

	@XmlAttribute(name = "background-color", namespace = "http://www.w3.org/1999/XSL/Format")
	String backgroundColor = "";

	@XmlAttribute(name = "text-decoration", namespace = "http://www.w3.org/1999/XSL/Format")
	String textDecoration = "";

	@XmlAttribute(name = "font-family", namespace = "http://www.w3.org/1999/XSL/Format")
	String fontFamily = "";

	@XmlAttribute(name = "font-style", namespace = "http://www.w3.org/1999/XSL/Format")
	String fontStyle = "";

	/**
	 * Checks only the direct content list, not children or nested content; the loop keeps scanning
	 * after a match, but the result is the same.
	 */
	public boolean hasDataSubelements() {
		boolean found = false;
		for (int i = 0; i < content.size(); i++) {
			if (content.get(i) instanceof IDataElement)
				found = true;
		}
		return found;
	}

	/**
	 * Builds a fresh list on each call, children first and then content, so changing the result
	 * alters neither source.
	 */
	public ArrayList<Object> getChildren() {
		ArrayList<Object> result = new ArrayList<Object>();
		result.addAll(children);
		result.addAll(content);
		return result;
	}

	public ArrayList<Object> getContent() {
		return content;
	}

	public void setContent(ArrayList<Object> content) {
		this.content = content;
	}

	public String getFontSize() {
		return fontSize;
	}

	public String getFontWeight() {
		return fontWeight;
	}

	public String getColor() {
		return color;
	}

	public String getBackgroundColor() {
		return backgroundColor;
	}

	public String getTextDecoration() {
		return textDecoration;
	}

	public String getFontFamily() {
		return fontFamily;
	}

	public String getFontStyle() {
		return fontStyle;
	}

	public void setFontSize(String fontSize) {
		this.fontSize = fontSize;
	}

	public void setFontWeight(String fontWeight) {
		this.fontWeight = fontWeight;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public void setBackgroundColor(String backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public void setTextDecoration(String textDecoration) {
		this.textDecoration = textDecoration;
	}

	public void setFontFamily(String fontFamily) {
		this.fontFamily = fontFamily;
	}

	public void setFontStyle(String fontStyle) {
		this.fontStyle = fontStyle;
	}

}
