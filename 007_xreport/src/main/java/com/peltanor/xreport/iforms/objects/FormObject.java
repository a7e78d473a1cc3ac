/*
 * Abstract base for interactive form elements that turns their shared layout and style properties
 * into a flat XML fragment and reads them back from a DOM node. Fonts, colors and borders are held
 * as AWT and RLineStyle objects and written as pipe-separated or hex strings, which the matching
 * parse methods read back. loadFromXML fills the fields and then derives area type, repetition id
 * and level from the id it read. createFromXML picks the subclass by the node's local name and
 * runs its loadFromXML.
 */
package com.peltanor.xreport.iforms.objects;

import com.peltanor.xreport.RLineStyle;

import java.awt.Color;
import java.awt.Font;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class FormObject
{
	protected String	name			= "";
	protected double	width			= 0;
	protected double	height			= 0;
	protected String	id				= "";
	protected Font		font			= null;
	protected Color		color			= null;
	protected Color		backColor		= null;
	protected RLineStyle	border			= null;
	protected String	value			= "";
	protected boolean	isMandatory		= false;

	/**
	 * These are derived from id only at the end of loadFromXML; setId does not recompute them.
	 */
	private String areaType = "";
	private String areaRepetitionId = "";
	private int arealevel = 0;

	/**
	 * Writes the shared elements in a fixed order and appends valueXML as it is. The name element
	 * embeds xsl:value-of select=position(), so inside an XSLT stylesheet a name such as qty comes
	 * out as qty_1, qty_2 and so on.
	 */
	public String createXML(String valueXML)
	{
		String s = "";
		s += "<id>" + id + "</id>";
		s += "<name>" + name + "_<xsl:value-of select=\"position()\"/></name>";
		s += "<width>" + width + "</width>";
		s += "<height>" + height + "</height>";
		s += "<border>" + lineStyleToString(border) + "</border>";
		s += "<color>" + convertColorToString(color) + "</color>";
		s += "<backcolor>" + convertColorToString(backColor) + "</backcolor>";
		s += "<font>" + convertFontToString(font) + "</font>";
		s += "<mandatory>" + isMandatory + "</mandatory>";
		s += valueXML;

		return s;
	}

	// id without its last two "_" separated parts
	private String extractAreaType()
	{
		// Example: row_3_7 is cut at the last underscore to row_3 and again to row. With fewer
		// than two usable underscores the result is empty, e.g. qty_4 gives the empty string.
		String s = id;
		int p = s.lastIndexOf( "_");
		if( p > 0 )
		{
		s = s.substring(0,p);
		p = s.lastIndexOf( "_");
		if( p > 0 ) return s.substring(0,p);
		}
		return "";
	}
	
	// part of the id after the last "_"
	private String extractAreaRepetitionID()
	{
		// Example: row_3_7 gives 7; an id with no underscore, or only one at index 0, gives the
		// empty string.
		String s = id;
		int p = s.lastIndexOf( "_");
		if( p > 0 ) return s.substring(p+1);
		return "";
	}
	
	// number of "_" in the id minus two
	private int extractAreaLevel()
	{
		// Every underscore counts, a leading one too, so row_3_7 gives 0, a_b_c_d gives 1 and an
		// id without underscores gives -2.
		int level = 0;
		for( int i=0;i<id.length();i++)
		{
			if( id.charAt(i)=='_') level++;
		}
		return level-2;		
	}

	/**
	 * Empty text gives null, which convertColorToString writes back as an empty element; any other
	 * text is lower-cased and parsed by Color.decode.
	 */
	protected Color colorFromString(String s)
	{
		if (s.length() == 0) return null;

		return Color.decode(s.toLowerCase());
	}

	/**
	 * Parses width|color|STYLE as lineStyleToString writes it, e.g. 1.5|0xff0000|DASHED gives
	 * width 1.5, red and type 2. A width that cannot be parsed becomes 0.2 and an unknown style
	 * name keeps type 1. Fewer than three parts, or an exception from the RLineStyle constructor,
	 * give null.
	 */
	protected RLineStyle styleFromString(String s)
	{
		if (s.length() == 0) return null;

		String items[] = convertList(s, "|");
		if (items == null) return null;
		if (items.length < 3) return null;

		float lineWidth = 0;
		try
		{
			lineWidth = new Float(items[0]).floatValue();
		}
		catch (Exception e)
		{
			lineWidth = (float) 0.2;
		}

		int typ = 1;

		if (items[2].compareTo("DASHED") == 0) typ = 2;
		if (items[2].compareTo("DOTS") == 0) typ = 3;
		if (items[2].compareTo("INSET") == 0) typ = 7;
		if (items[2].compareTo("OUTSET") == 0) typ = 8;
		if (items[2].compareTo("GROOVE") == 0) typ = 5;
		if (items[2].compareTo("DOUBLE") == 0) typ = 4;
		if (items[2].compareTo("NONE") == 0) typ = 0;
		if (items[2].compareTo("RIDGE") == 0) typ = 6;

		Color c = colorFromString(items[1]);
		try
		{
			
			return new RLineStyle(lineWidth, c, typ);
		} catch (Exception e){}
		
		return null;
	}

	/**
	 * Maps the type codes back to the names styleFromString accepts; type 1 and any code not
	 * listed become NORMAL, e.g. width 1.0, blue and type 3 give 1.0|0xff|DOTS.
	 */
	protected String lineStyleToString(RLineStyle style)
	{
		if (style == null) return "";
		String w = "" + style.getWidth();
		String s = "";
		String c = "";

		s = "NORMAL";
		if (style.getType() == 2) s = "DASHED";
		if (style.getType() == 7) s = "INSET";
		if (style.getType() == 0) s = "NONE";
		if (style.getType() == 5) s = "GROOVE";
		if (style.getType() == 8) s = "OUTSET";
		if (style.getType() == 6) s = "RIDGE";
		if (style.getType() == 3) s = "DOTS";
		if (style.getType() == 4) s = "DOUBLE";

		c = convertColorToString(style.getColor());
		return w + "|" + c + "|" + s;
	}

	/**
	 * Produces name|style|size, e.g. a 12-point bold italic Serif font gives Serif|BOLDITALIC|12;
	 * null gives the empty string.
	 */
	public String convertFontToString(Font font)
	{
		if (font == null) return "";
		String n = font.getName();
		String s = "" + font.getSize();
		String sp = "PLAIN";
		if (font.isBold()) sp = "BOLD";
		if (font.isItalic()) sp = "ITALIC";
		if (font.isBold() && font.isItalic()) sp = "BOLDITALIC";

		return n + "|" + sp + "|" + s;
	}

	/**
	 * Packs red, green and blue into one integer and prints it in hex with no padding, so blue
	 * becomes 0xff and red 0xff0000. Alpha is dropped, and Color.decode reads both forms back to
	 * the same color.
	 */
	protected String convertColorToString(Color c)
	{
		if (c == null) return "";
		int r = c.getRed();
		int g = c.getGreen();
		int b = c.getBlue();

		int rgb = r * 256 * 256 + g * 256 + b;
		return "0x" + Integer.toHexString(rgb);

	}

	/**
	 * Reads name|style|size, the layout convertFontToString writes; an unknown style stays PLAIN,
	 * and a size that is not an integer prints a message and yields null.
	 */
	protected Font fontFromString(String f)
	{
		String items[] = convertList(f, "|");
		if (items == null) return null;
		if (items.length < 3) return null;

		int s = Font.PLAIN;

		if (items[1].compareTo("BOLD") == 0) s = Font.BOLD;
		if (items[1].compareTo("ITALIC") == 0) s = Font.ITALIC;
		if (items[1].compareTo("BOLDITALIC") == 0) s = Font.BOLD | Font.ITALIC;

		try
		{
			return new Font(items[0], s, new Integer(items[2]).intValue());
		}
		catch (Exception e)
		{
			System.out.println("Error converting font " + f + " " + e.getMessage());
			return null;
		}

	}

	public static String[] convertList(String items)
	{
		return convertList(items, "|");
	}

	/**
	 * Splits at each occurrence of the separator and keeps empty parts in between but drops a
	 * trailing empty one: a||b gives [a, , b], a|b| gives [a, b], and the empty string gives null.
	 * The first pass only sizes the buffer, which is then trimmed to the parts kept.
	 */
	protected static String[] convertList(String items, String separator)
	{

		int elements = 1;

		int p = items.indexOf(separator);

		while (p >= 0)
		{
			elements++;
			p = items.indexOf(separator, p + 1);
		}

		String[] itema = new String[elements];

		int itemCount = 0;
		p = items.indexOf(separator);
		while (p >= 0)
		{
			itema[itemCount++] = items.substring(0, p);
			items = items.substring(p + separator.length(), items.length());
			p = items.indexOf(separator);
		}

		// Last element
		if (items.compareTo("") != 0)
		{
			itema[itemCount++] = items;
		}

		if (itemCount == 0) return null;
		// Now reduce the array
		String[] result = new String[itemCount];
		for (int i = 0; i < itemCount; i++)
			result[i] = itema[i];

		return result;
	}

	/**
	 * Each child element with content supplies its first child's node value. Names match
	 * case-insensitively and unknown elements are ignored, so missing ones keep their defaults.
	 */
	protected void loadFromXML(Node n)
	{
		NodeList children = n.getChildNodes();

		for (int i = 0; i < children.getLength(); i++)
		{
			Node child = children.item(i);
			if (child.getChildNodes().getLength() != 0)
			{
				String value = child.getChildNodes().item(0).getNodeValue();

				if (child.getNodeName().equalsIgnoreCase("name")) name = value;
				if (child.getNodeName().equalsIgnoreCase("mandatory")) isMandatory = Boolean.parseBoolean(value);
				if (child.getNodeName().equalsIgnoreCase("value")) this.value = value;
				if (child.getNodeName().equalsIgnoreCase("id")) 
					id = value.replaceAll("@","");
				if (child.getNodeName().equalsIgnoreCase("width")) width = Double.parseDouble(value);
				if (child.getNodeName().equalsIgnoreCase("height")) height = Double.parseDouble(value);
				if (child.getNodeName().equalsIgnoreCase("color")) color = colorFromString(value);
				if (child.getNodeName().equalsIgnoreCase("backcolor")) backColor = colorFromString(value);
				if (child.getNodeName().equalsIgnoreCase("font")) font = fontFromString(value);
				if (child.getNodeName().equalsIgnoreCase("border")) border = styleFromString(value);
				
			}
		}
		// Runs after the loop, so the area values come from the id read from the node and not from
		// the one given to the constructor.
		areaType = this.extractAreaType();
		areaRepetitionId = this.extractAreaRepetitionID();
		arealevel = this.extractAreaLevel();
	}

	/**
	 * Matches on the local name, so a namespace prefix makes no difference. Each branch builds the
	 * subclass with an empty id, which loadFromXML replaces when an id element is present; any
	 * other name returns null.
	 */
	public static FormObject createFromXML(Node n)
	{
		if (n.getLocalName().equalsIgnoreCase("input"))
		{
			InputField o = new InputField("");
			o.loadFromXML(n);
			return o;
		}
		if (n.getLocalName().equalsIgnoreCase("combo"))
		{
			ComboBox o = new ComboBox("");
			o.loadFromXML(n);
			return o;
		}
		if (n.getLocalName().equalsIgnoreCase("checkbox"))
		{
			CheckBox o = new CheckBox("");
			o.loadFromXML(n);
			return o;
		}
		if (n.getLocalName().equalsIgnoreCase("button"))
		{
			ButtonObject o = new ButtonObject("");
			o.loadFromXML(n);
			return o;
		}
		return null;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getWidth() {
		return width;
	}

	public void setWidth(double width) {
		this.width = width;
	}

	public double getHeight() {
		return height;
	}

	public void setHeight(double height) {
		this.height = height;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Font getFont() {
		return font;
	}

	public void setFont(Font font) {
		this.font = font;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public Color getBackColor() {
		return backColor;
	}

	public void setBackColor(Color backColor) {
		this.backColor = backColor;
	}

	public RLineStyle getBorder() {
		return border;
	}

	public void setBorder(RLineStyle border) {
		this.border = border;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public boolean isMandatory() {
		return isMandatory;
	}

	public void setMandatory(boolean isMandatory) {
		this.isMandatory = isMandatory;
	}

	public int getArealevel() {
		return arealevel;
	}

	public void setArealevel(int arealevel) {
		this.arealevel = arealevel;
	}

	public String getAreaRepetitionId() {
		return areaRepetitionId;
	}

	public String getAreaType() {
		return areaType;
	}
}
