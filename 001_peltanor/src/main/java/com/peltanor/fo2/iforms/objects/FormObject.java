/*
 * Base for form fields, turning shared properties such as id, name, size, border, colors, font and
 * mandatory flag into an XML fragment and reading them, plus a value element, back from a DOM
 * node. Colors travel as 0x-prefixed hex RGB, fonts as name|style|height and borders as
 * width|color|style, all split by convertList. createFromXML picks a subclass from the element's
 * local name and calls its loadFromXML, and each subclass override calls this loadFromXML first.
 * Colors read back are created on Display.getCurrent().
 */
package com.peltanor.fo2.iforms.objects;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class FormObject {

	protected String name = "";

	protected double width = 0;
	protected double height = 0;
	
	
	protected String id = "";

	protected FontData font = null;

	protected String ttfFont = "";

	protected Color color = null;

	protected Color backColor = null;
	
	protected int borderType=0;
	protected int borderStyle=0;
	protected float borderWidth=0;
	protected Color borderColor=ColorConstants.black;

	protected String value="";
	
	protected boolean isMandatory = false;

	
	/**
	 * Decides whether createXML writes border details; loadFromXML sets it when it reads a
	 * non-empty border element.
	 */
	protected boolean isborder=false;


	
	public FormObject() {
		super();
	}

	public String createXML(String valueXML) {

		String xml = "";

		xml += "<id>" + id + "</id>";
		// The name gets _ plus an xsl:value-of of generate-id(), so each copy the stylesheet emits
		// gets a unique name; loadFromXML strips the trailing _ again.
		xml += "<name>" + name + "_<xsl:value-of select=\"generate-id()\"/></name>";
		xml += "<width>" + width + "</width>";
		xml += "<height>" + height + "</height>";

		// The width is cast to int, e.g. 1.5 is written as 1, and lineStyleToString gives an empty
		// border for -1.
		if (!isborder)
			xml += "<border></border>";
		else
			xml += "<border>" + lineStyleToString((int)borderWidth,borderStyle,borderColor) + "</border>";
		
		xml += "<color>" + convertColorToString(color) + "</color>";
		xml += "<backcolor>" + convertColorToString(backColor)
				+ "</backcolor>";

		xml += "<font>" + convertFontToString(font,ttfFont) + "</font>";

		// Written as true or false, which Boolean.parseBoolean reads back in loadFromXML.
		xml += "<mandatory>" + isMandatory + "</mandatory>";

		xml += valueXML;

		return xml;
	}

	/**
	 * Parses hex RGB with an optional 0x prefix; e.g. 0xff8000 gives r=255, g=128, b=0. An empty
	 * string gives null, and text that isn't hex makes parseInt throw.
	 */
	protected Color colorFromString(String s) {

		if (s.length() == 0)
			return null;
		
		// accept the "0x" prefix written by convertColorToString
		if (s.startsWith("0x"))
			s = s.substring(2);
		
		int rgb = Integer.parseInt(s,16);
		
		// The modulo keeps only the low 24 bits, so r comes from bits 16 to 23.
		int r = (rgb%(256*256*256))/(256*256);
		int g = (rgb%(256*256))/(256);
		int b = rgb%256;
		
		return new Color(Display.getCurrent(), r,g,b);

	}

	/**
	 * Turns width|color|style into {Float width, Integer line style, Color}; empty input or fewer
	 * than three parts gives null. E.g. 1|0xff0000|DASHED gives {1.0, SWT.LINE_DASH, a red Color}.
	 */
	protected Object[] styleFromString(String s) {

		if (s.length() == 0)
			return null;

		Object[] result = new Object[3];
		
		String[] items = convertList(s,"|");

		if (items==null) 
			return null;
		
		if (items.length<3) 
			return null;
		
		float w=0;
		try {
			w = new Float(items[0]).floatValue();
		} catch (Exception e) {
			// A width that isn't a number falls back to 0.2.
			w = 0.2f;
		}
		result[0]=w;
		
		// A name matching none of the checks, such as NORMAL from lineStyleToString, stays
		// LINE_SOLID.
		int typ = SWT.LINE_SOLID;
		if (items[2].compareTo("DASHED") == 0)
			typ = SWT.LINE_DASH;

		if (items[2].compareTo("DOTS") == 0)
			typ = SWT.LINE_DOT;

		// These numeric codes must match those in lineStyleToString for a border to round-trip.
		if (items[2].compareTo("INSET") == 0)
			typ = 7;

		if (items[2].compareTo("OUTSET") == 0)
			typ = 8;

		if (items[2].compareTo("GROOVE") == 0)
			typ = 5;

		if (items[2].compareTo("DOUBLE") == 0)
			typ = 4;

		if (items[2].compareTo("NONE") == 0)
			typ = 0;

		if (items[2].compareTo("RIDGE") == 0)
			typ = 6;

		result[1]=typ;

		Color c = colorFromString(items[1]);
		
		result[2]=c;
		
		return result;

	}

	/**
	 * Inverse of styleFromString: writes width|color|style, with NORMAL for any type not listed
	 * below and an empty string when w is -1. E.g. (2, SWT.LINE_DOT, null) gives 2||DOTS.
	 */
	protected String lineStyleToString(int w, int type, Color c) {
		if (w==-1) return "";
		String wd = w + "";

		String s = "";

		s = "NORMAL";

		if (type == SWT.LINE_DASH) {
			s = "DASHED";
		}
		
		if (type == 7) {
			s = "INSET";
		}
		
		if (type == 0) {
			s = "NONE";
		}
		
		if (type == 5) {
			s = "GROOVE";
		}
		
		if (type == 8) {
			s = "OUTSET";
		}
		
		if (type == 6) {
			s = "RIDGE";
		}
		
		if (type == SWT.LINE_DOT) {
			s = "DOTS";
		}
		
		if (type == 4) {
			s = "DOUBLE";
		}
		

		String color = "";
		color = convertColorToString(c);

		return wd + "|" + color + "|" + s;

	}

	/**
	 * Writes "name|style|height"; style is PLAIN, BOLD, ITALIC or BOLDITALIC.
	 */
	public String convertFontToString(FontData font,String ttfFont) {
		if (font == null)
			return "";

		String n = font.getName();
		String s = font.getHeight() + "";
		String sp = "PLAIN";
		// The checks run in order, so a style with both bits set ends as BOLDITALIC rather than
		// ITALIC.
		if ((font.getStyle() & SWT.BOLD) != 0)
			sp = "BOLD";
		if ((font.getStyle() & SWT.ITALIC) != 0)
			sp = "ITALIC";
		if ((font.getStyle() & (SWT.BOLD | SWT.ITALIC)) == (SWT.BOLD | SWT.ITALIC))
			sp = "BOLDITALIC";

		return n + "|" + sp + "|" + s;
	}

	protected String convertColorToString(Color c) {
		if (c == null)
			return "";
		int r = c.getRed();
		int g = c.getGreen();
		int b = c.getBlue();
		
		// Packs the channels into one int and writes it in hex without leading zeros, e.g.
		// (0,0,255) gives 0xff, which colorFromString reads back as blue.
		int v = r*256*256+g*256+b;
		return "0x"+Integer.toHexString(v);
	}

	/**
	 * Reads name|style|height; fewer than three parts gives null and a non-numeric height throws.
	 * Style names other than the three checked, such as PLAIN, add no style bits.
	 */
	protected FontData fontFromString(String f) {

		String[] items = convertList(f,"|");
	
		if (items==null) 
			return null;
		
		if (items.length<3) 
			return null;
		
		FontData fd = new FontData();

		fd.setName(items[0]);
		fd.setHeight(Integer.valueOf(items[2]).intValue());
		if (items[1].compareTo("BOLD") == 0)
			fd.setStyle(fd.getStyle() | SWT.BOLD);
		if (items[1].compareTo("ITALIC") == 0)
			fd.setStyle(fd.getStyle() | SWT.ITALIC);
		if (items[1].compareTo("BOLDITALIC") == 0)
			fd.setStyle(fd.getStyle() | SWT.BOLD | SWT.ITALIC);

		return fd;

	}

	protected static String[] convertList(String items) {
		return convertList(items,"|");		
	}
	
	/**
	 * Splits on the separator as literal text, not a regex: one pass counts matches to size a
	 * scratch array, a second cuts pieces off the front. A trailing empty piece is dropped and
	 * empty input gives null; e.g. a|b| gives {a, b} and a||b gives {a, "", b}.
	 */
	protected static String[] convertList(String items, String separator) {

		// Count items
		int elements = 1;
		int p;

		p=items.indexOf(separator);

		while (p >= 0) {
			elements++;
			// Searching from p+1 can count overlapping matches of a longer separator, so this
			// count is only an upper bound; the copy at the end trims to the pieces actually
			// found.
			p=items.indexOf(separator,p+1);
		}

		// Create array
		String[] slots = new String[elements];

		// Add elements
		int itemCount = 0;

		p=items.indexOf(separator);
		while (p >= 0) {
			slots[itemCount++] = items.substring(0,p);
			items = items.substring(p+separator.length(),items.length());
			p=items.indexOf(separator);
		}
		if (!items.equals(""))
			slots[itemCount++] = items;

		if (itemCount == 0)
			return null;

		// Array with correct number of elements
		String[] result = new String[itemCount];
		
		// Add elements
		for (int t = 0; t < itemCount; t++)
			result[t] = slots[t];
		return result;
	}

	/**
	 * Matches each child's element name case-insensitively and takes its first child node's value;
	 * unknown names are ignored, which leaves them to subclass overrides. Childless elements are
	 * skipped, so an empty color or font keeps its old value.
	 */
	protected void loadFromXML(Node n) {
		NodeList list = n.getChildNodes();

		for (int t = 0; t < list.getLength(); t++) {
			Node child = list.item(t);

			if (child.getChildNodes().getLength() == 0)
				continue;

			String value = child.getChildNodes().item(0).getNodeValue();

			if (child.getNodeName().equalsIgnoreCase("name")) {
				name = value;
				// A written name has two children, the text ending in _ and the xsl:value-of
				// element, so the _ added by createXML is cut off; e.g. field_ plus that element
				// gives field.
				if (child.getChildNodes().getLength() > 1 && name.endsWith("_"))
					name = name.substring(0, name.length() - 1);
			}

			if (child.getNodeName().equalsIgnoreCase("mandatory")) {
				isMandatory = Boolean.parseBoolean(value);
			}
			
			if (child.getNodeName().equalsIgnoreCase("value")) {
				this.value = value;
			}

			if (child.getNodeName().equalsIgnoreCase("id")) {
				id = value;
			}

			if (child.getNodeName().equalsIgnoreCase("width")) {
				// width and height must be numeric text or parseDouble throws.
				width = Double.parseDouble(value);
			}

			if (child.getNodeName().equalsIgnoreCase("height")) {
				height = Double.parseDouble(value);
			}

			if (child.getNodeName().equalsIgnoreCase("color"))
				color = colorFromString(value);

			if (child.getNodeName().equalsIgnoreCase("backcolor"))
				backColor = colorFromString(value);

			if (child.getNodeName().equalsIgnoreCase("font"))
				font = fontFromString(value);

			if (child.getNodeName().equalsIgnoreCase("border"))
			{
				// A non-empty border value needs at least three parts, since a null result from
				// styleFromString is not checked.
				Object[] style = styleFromString(value);
				borderWidth = ((Float)style[0]).floatValue();
				borderStyle = ((Integer)style[1]).intValue();
				borderColor = (Color)style[2];
				isborder = true;
			}
		}

	}

	/**
	 * Chooses the subclass by local name, ignoring case: input, combo, checkbox or button; any
	 * other name gives null. Each starts with an empty id that an id element replaces.
	 */
	public static FormObject createFromXML(Node n) 
	{
	
		if (n.getLocalName().equalsIgnoreCase("input"))
		{
			InputField f = new InputField("");
			f.loadFromXML(n);
			return f;
		}
		
		if (n.getLocalName().equalsIgnoreCase("combo"))
		{
			ComboBox c = new ComboBox("");
			c.loadFromXML(n);			
			return c;
		}

		if (n.getLocalName().equalsIgnoreCase("checkbox"))
		{
			CheckBox c = new CheckBox("");
			c.loadFromXML(n);			
			return c;
		}

		if (n.getLocalName().equalsIgnoreCase("button"))
		{
			ButtonObject b = new ButtonObject("");
			b.loadFromXML(n);			
			return b;
		}
		
		return null;
	}	
		
		
		
	/**
	 * @return Returns the name.
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            The name to set.
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return Returns the width.
	 */
	public double getWidth() {
		return width;
	}

	/**
	 * @param width
	 *            The width to set.
	 */
	public void setWidth(double width) {
		this.width = width;
	}

	/**
	 * @return Returns the height.
	 */
	public double getHeight() {
		return height;
	}

	/**
	 * @param height
	 *            The height to set.
	 */
	public void setHeight(double height) {
		this.height = height;
	}

	/**
	 * @return Returns the id.
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id
	 *            The id to set.
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return Returns the font.
	 */
	public FontData getFont() {
		return font;
	}

	/**
	 * @param font
	 *            The font to set.
	 */
	public void setFont(FontData font) {
		this.font = font;
	}

	/**
	 * @return Returns the color.
	 */
	public Color getColor() {
		return color;
	}

	/**
	 * @param color
	 *            The color to set.
	 */
	public void setColor(Color color) {
		this.color = color;
	}

	/**
	 * @return Returns the backColor.
	 */
	public Color getBackColor() {
		return backColor;
	}

	/**
	 * @param backColor
	 *            The backColor to set.
	 */
	public void setBackColor(Color backColor) {
		this.backColor = backColor;
	}

	/**
	 * @return Returns the value.
	 */
	public String getValue() {
		return value;
	}

	/**
	 * @param value
	 *            The value to set.
	 */
	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * @return Returns the isMandatory.
	 */
	public boolean isMandatory() {
		return isMandatory;
	}

	/**
	 * @param isMandatory
	 *            The isMandatory to set.
	 */
	public void setMandatory(boolean isMandatory) {
		this.isMandatory = isMandatory;
	}

	/**
	 * @return Returns the borderType.
	 */
	public int getBorderType() {
		return borderType;
	}

	/**
	 * @return Returns the borderStyle.
	 */
	public int getBorderStyle() {
		return borderStyle;
	}

	/**
	 * @return Returns the borderWidth.
	 */
	public float getBorderWidth() {
		return borderWidth;
	}

	/**
	 * @return Returns the borderColor.
	 */
	public Color getBorderColor() {
		return borderColor;
	}

	/**
	 * @param borderType The borderType to set.
	 */
	public void setBorderType(int borderType) {
		this.borderType = borderType;
	}

	/**
	 * @param borderStyle The borderStyle to set.
	 */
	public void setBorderStyle(int borderStyle) {
		this.borderStyle = borderStyle;
	}

	/**
	 * @param borderWith The borderWidth to set.
	 */
	public void setBorderWidth(float borderWith) {
		this.borderWidth = borderWith;
	}

	/**
	 * @param borderColor The borderColor to set.
	 */
	public void setBorderColor(Color borderColor) {
		this.borderColor = borderColor;
	}

	/**
	 * @return Returns the ttfFont.
	 */
	public String getTtfFont() {
		return ttfFont;
	}

	/**
	 * @param ttfFont The ttfFont to set.
	 */
	public void setTtfFont(String ttfFont) {
		this.ttfFont = ttfFont;
	}

	/**
	 * @return Returns the isborder.
	 */
	public boolean isIsborder() {
		return isborder;
	}

	/**
	 * @param isborder The isborder to set.
	 */
	public void setIsborder(boolean isborder) {
		this.isborder = isborder;
	}
	
	
}
