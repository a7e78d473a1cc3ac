package com.peltanor.legacy.xreport;

import com.peltanor.legacy.xreport.fonts.J4LFont;
import com.peltanor.legacy.xreport.rmime.MimeEncoder;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.util.Vector;

/**
 * Base class of the report objects. It holds the common properties, the flavours of the object
 * and reads the common lines of the report file.
 */
public class RObject {
	public String name="";
	public String id="";
	public String fieldName="";
	public String xPath="";
	public String xPathType=RArea.XMLNODE_RELATIVE;
	public String flavourName="";
	public String flavourCondition="";
	public String tooltip="";
	public String DHTMLLink="";

	/** Position and size in centimetres */
	public double x=0;
	public double y=0;
	public double width=0;
	public double height=0;
	/** Size in pixels, see convertToPixels */
	public int widthpixel=0;
	public int heightpixel=0;

	public boolean constant=false;
	public boolean isInputField=false;
	public boolean selectable=false;
	public boolean allowsFlavours=true;

	/**
	 * A new object is its own main flavour and the first entry of its flavour list. Flavours added
	 * with addFlavour point back to it through mainFlavourObject.
	 */
	public boolean mainFlavour=true;
	public RObject mainFlavourObject=this;
	public Vector flavours=new Vector();
	public int selectedFlavour=0;

	public Object defaultValue=null;
	public Object runtimeValue=null;

	private boolean visible=true;
	private boolean paintBorder=false;
	private boolean activateAction=false;
	private Color backColor=Color.white;
	private boolean backColorOpaque=false;
	private RLineStyle border=new RLineStyle(1,Color.black,1);

	public RObject() {
		flavours.add(this);
	}

	/** Adds a new flavour, an empty object of the same class, to this main flavour */
	public void addFlavour() {
		try {
			RObject flavour=(RObject)getClass().newInstance();
			flavour.mainFlavour=false;
			flavour.mainFlavourObject=this;
			flavours.add(flavour);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public RObject getCurrentFlavour(int i) {
		return (RObject)flavours.elementAt(i);
	}

	public Vector getFlavours() {
		return flavours;
	}

	public Object getdefaultValue() {
		return defaultValue;
	}

	public void setdefaultValue(Object v) {
		defaultValue=v;
	}

	public void setruntimeValue(Object Value) {
		runtimeValue=Value;
	}

	public boolean isConstant() {
		return constant;
	}

	public void setConstant(boolean b) {
		constant=b;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean b) {
		visible=b;
	}

	public boolean isPaintBorder() {
		return paintBorder;
	}

	public void setPaintBorder(boolean b) {
		paintBorder=b;
	}

	public Color getBackColor() {
		return backColor;
	}

	public void setBackColor(Color c) {
		backColor=c;
	}

	public boolean isBackColorOpaque() {
		return backColorOpaque;
	}

	public void setBackColorOpaque(boolean b) {
		backColorOpaque=b;
	}

	public RLineStyle getBorder() {
		return border;
	}

	public void setBorder(RLineStyle s) {
		border=s;
	}

	public boolean getActivateAction() {
		return activateAction;
	}

	/** Computes the size in pixels from the size in centimetres */
	public void convertToPixels(int resolution) {
		widthpixel=(int)(width*resolution);
		heightpixel=(int)(height*resolution);
	}

	/** Image of the object, for objects that print one */
	protected Image getImage() {
		return null;
	}

	/** Prints the object; the base object has nothing to print */
	public void print(Graphics g, double px, double py, Object Value) {
	}

	public boolean canHTML() {
		return false;
	}

	public String toHTML(Object Value) {
		return "";
	}

	/**
	 * Reads one line of the report file into obj, the flavour being read. Booleans are "1" or "0",
	 * colours as written by colorToString.
	 */
	public void importLine(String key, String val, RObject obj) {
		if (key.compareTo("NAME")==0) obj.name=val;
		if (key.compareTo("ID")==0) obj.id=val;
		if (key.compareTo("FNAME")==0) obj.fieldName=val;
		if (key.compareTo("XNAME")==0) obj.xPath=val;
		if (key.compareTo("XNAMET")==0) obj.xPathType=val;
		if (key.compareTo("X")==0) obj.x=Double.parseDouble(val);
		if (key.compareTo("Y")==0) obj.y=Double.parseDouble(val);
		if (key.compareTo("WIDTH")==0) obj.width=Double.parseDouble(val);
		if (key.compareTo("HEIGHT")==0) obj.height=Double.parseDouble(val);
		if (key.compareTo("CONSTANT")==0) obj.setConstant(val.compareTo("1")==0);
		if (key.compareTo("VISIBLE")==0) obj.setVisible(val.compareTo("1")==0);
		if (key.compareTo("BOPAQUE")==0) obj.setBackColorOpaque(val.compareTo("1")==0);
		if (key.compareTo("BORDER")==0) obj.setPaintBorder(val.compareTo("1")==0);
		if (key.compareTo("SELECTAB")==0) obj.selectable=(val.compareTo("1")==0);
		if (key.compareTo("ACTION")==0) obj.activateAction=(val.compareTo("1")==0);
		if (key.compareTo("TOOLTIP")==0) obj.tooltip=val;
		if (key.compareTo("HTMLLINK")==0) obj.DHTMLLink=val;
		if (key.compareTo("COLOR")==0) obj.setBackColor(convertColor(val));
		if (key.compareTo("FRCOLOR")==0) obj.getBorder().setColor(convertColor(val));
		if (key.compareTo("FRSTYLE")==0) obj.getBorder().setType(Integer.parseInt(val.trim()));
		if (key.compareTo("FRWIDTH")==0) obj.getBorder().setWidth(Float.parseFloat(val));
		if (key.compareTo("FLAYOUT")==0) obj.getBorder().setBorderLayout(Integer.parseInt(val.trim()));
		if (key.compareTo("FLNAME")==0) obj.flavourName=val;
		if (key.compareTo("FLCOND")==0) obj.flavourCondition=val;
	}

	/**
	 * Splits a "|" separated list. Empty items in the middle are kept, a trailing empty item is
	 * dropped, and an empty text gives null: "a||b|" gives {"a", "", "b"}.
	 */
	public static String[] convertList(String s) {
		Vector items=new Vector();
		int p=s.indexOf("|");
		while (p>=0) {
			items.add(s.substring(0,p));
			s=s.substring(p+1);
			p=s.indexOf("|");
		}
		if (s.length()>0)
			items.add(s);
		if (items.size()==0)
			return null;
		String[] result=new String[items.size()];
		items.copyInto(result);
		return result;
	}

	/** Converts a "|" separated list of numbers, for example "1.5|3.0" */
	public static double[] convertDoubleList(String s) {
		String[] items=convertList(s);
		if (items==null)
			return null;
		double[] result=new double[items.length];
		for (int i=0;i<items.length;i++)
			result[i]=Double.parseDouble(items[i].trim());
		return result;
	}

	/** Decodes a value written on one line as Base64 of UTF-8 text */
	public static String decodeToLine(String s) {
		try {
			return new String(MimeEncoder.decodeB64(s),"UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/** Converts a colour written as "0x" and hex digits, for example "0xff0000" */
	public static Color convertColor(String s) {
		return Color.decode(s.trim());
	}

	/**
	 * Converts a font written as name|style|size|FO name, for example "Arial|BOLD|10|Helvetica".
	 * The style is PLAIN, BOLD or ITALIC; a missing FO name gives "".
	 */
	public static J4LFont convertFont(String s) {
		String[] items=convertList(s);
		int style=Font.PLAIN;
		if (items[1].compareTo("BOLD")==0)
			style=Font.BOLD;
		if (items[1].compareTo("ITALIC")==0)
			style=Font.ITALIC;
		String foName="";
		if (items.length>3)
			foName=items[3];
		return new J4LFont(items[0],style,Integer.parseInt(items[2].trim()),foName);
	}
}
