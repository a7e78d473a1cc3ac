/*
 * Reads the shared body and formatting attributes of FO and XSL containers through JAXB field
 * access. Text and the listed child elements land together in content, and each formatting
 * attribute goes into its own String field. getChildren merges the inherited children list with
 * that content, so callers walk one list. FOTemplateContainer and ForEachContainer inherit this
 * mapping unchanged.
 */
package com.peltanor.fo2.importxsl.xslt;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementRefs;
import javax.xml.bind.annotation.XmlMixed;

/**
 * Base of the FO and XSL elements that hold formatted content: text and the listed child elements
 * are kept in document order in content, and the formatting attributes are read unqualified.
 * Elements that are not listed go to the "anything" list of XSLFONode.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class FOContainer extends XSLFONode {

	/**
	 * Each listed element is unmarshalled to its own class by name and namespace, while the text
	 * between elements arrives as String items, so the list mixes both kinds; for example, a
	 * nested fo:block becomes a Block entry beside the surrounding text strings.
	 */
	@XmlMixed
	@XmlElementRefs({ @XmlElementRef(name = "block", namespace = "http://www.w3.org/1999/XSL/Format", type = Block.class),
			@XmlElementRef(name = "block-container", namespace = "http://www.w3.org/1999/XSL/Format", type = BlockContainer.class),
			@XmlElementRef(name = "inline", namespace = "http://www.w3.org/1999/XSL/Format", type = Inline.class),
			@XmlElementRef(name = "inline-container", namespace = "http://www.w3.org/1999/XSL/Format", type = InlineContainer.class),
			@XmlElementRef(name = "table", namespace = "http://www.w3.org/1999/XSL/Format", type = Table.class),
			@XmlElementRef(name = "table-row", namespace = "http://www.w3.org/1999/XSL/Format", type = TableRow.class),
			@XmlElementRef(name = "marker", namespace = "http://www.w3.org/1999/XSL/Format", type = Marker.class),
			@XmlElementRef(name = "retrieve-marker", namespace = "http://www.w3.org/1999/XSL/Format", type = MarkerRetrieve.class),
			@XmlElementRef(name = "for-each", namespace = "http://www.w3.org/1999/XSL/Transform", type = ForEach.class),
			@XmlElementRef(name = "apply-templates", namespace = "http://www.w3.org/1999/XSL/Transform", type = ApplyTemplates.class),
			@XmlElementRef(name = "value-of", namespace = "http://www.w3.org/1999/XSL/Transform", type = ValueOf.class),
			@XmlElementRef(name = "if", namespace = "http://www.w3.org/1999/XSL/Transform", type = IfExpr.class),
			@XmlElementRef(name = "choose", namespace = "http://www.w3.org/1999/XSL/Transform", type = Choose.class),
			@XmlElementRef(name = "variable", namespace = "http://www.w3.org/1999/XSL/Transform", type = Variable.class),
			@XmlElementRef(name = "call-template", namespace = "http://www.w3.org/1999/XSL/Transform", type = CallTemplate.class) })
	ArrayList<Object> content = new ArrayList<Object>();

	/**
	 * Every attribute is empty when absent.
	 */
	@XmlAttribute(name = "font-family")
	String fontFamily = "";

	/**
	 * Values are kept as the raw attribute text, for example "12pt", with no unit parsing.
	 */
	@XmlAttribute(name = "font-size")
	String fontSize = "";

	@XmlAttribute(name = "font-weight")
	String fontWeight = "";

	@XmlAttribute(name = "font-style")
	String fontStyle = "";

	@XmlAttribute(name = "color")
	String color = "";

	@XmlAttribute(name = "background-color")
	String backgroundColor = "";

	@XmlAttribute(name = "text-align")
	String textAlign = "";

	@XmlAttribute(name = "text-decoration")
	String textDecoration = "";

	@XmlAttribute(name = "border-style")
	String borderStyle = "";

	/**
	 * This field, together with top, left, width and height, holds placement values, and each
	 * stays empty unless it is written on the element.
	 */
	@XmlAttribute(name = "absolute-position")
	String absolutePosition = "";

	@XmlAttribute(name = "top")
	String top = "";

	@XmlAttribute(name = "left")
	String left = "";

	@XmlAttribute(name = "width")
	String width = "";

	@XmlAttribute(name = "height")
	String height = "";

	/**
	 * Builds a new list on each call: comment children first, then the mixed content.
	 */
	@Override
	public ArrayList<Object> getChildren() {
		// The list is new on each call, so callers may change it without touching the stored
		// lists; with two inherited children and three content items it returns five entries, the
		// inherited ones first.
		ArrayList<Object> list = new ArrayList<Object>();
		list.addAll(children);
		list.addAll(content);
		return list;
	}

	/**
	 * Like every getter below, it hands back the field that unmarshalling filled and never takes a
	 * value from an enclosing container.
	 */
	public String getFontFamily() {
		return fontFamily;
	}

	public String getFontSize() {
		return fontSize;
	}

	public String getFontWeight() {
		return fontWeight;
	}

	public String getFontStyle() {
		return fontStyle;
	}

	public String getColor() {
		return color;
	}

	public String getBackgroundColor() {
		return backgroundColor;
	}

	public String getTextAlign() {
		return textAlign;
	}

	public String getTextDecoration() {
		return textDecoration;
	}

	public String getBorderStyle() {
		return borderStyle;
	}

	public String getAbsolutePosition() {
		return absolutePosition;
	}

	public String getTop() {
		return top;
	}

	public String getLeft() {
		return left;
	}

	/**
	 * Width and height come back as written, units included, so a caller must parse them itself.
	 */
	public String getWidth() {
		return width;
	}

	public String getHeight() {
		return height;
	}

}
