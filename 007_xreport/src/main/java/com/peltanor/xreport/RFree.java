/*
 * Draws a single value as text in a fixed font and colour, and reads its default text and location
 * from imported key/value lines. print turns the value into a string, measures it, grows the
 * element's widthpixel and heightpixel to fit, and draws it with margins chosen by align; it
 * writes no HTML.
 */
package com.peltanor.xreport;

import com.peltanor.xreport.fonts.J4LFont;

import java.awt.Color;
import java.awt.Graphics;

public class RFree extends RObject
{
	public static int LOCATION_CELL=0;
	public static int LOCATION_CELL_ATTR=1;
	public static int LOCATION_ROW_ATTR=2;
	public static int LOCATION_TABLE_ATTR=3;
	public static int LOCATION_TABLE_BEFORE=4;
	public static int LOCATION_TABLE_AFTER=5;
	public static int LOCATION_ROW_START=6;
	
	/**
	 * Holds one of the LOCATION_ constants above and is filled from the imported LOCATION key.
	 */
	public int location=LOCATION_CELL;
	public int	align=1;
	public J4LFont FontType=new J4LFont("SansSerif",0,10,"SansSerif");
	public Color FontColor=Color.black;
	
	public RFree()
	{
		defaultValue="";
		constant=false;
		allowsFlavours=false;
	}
	
	public boolean canHTML()
	{
		return false;
	}
	
	
	public String toHTML(Object Value)
	{
		return "";
	}
	
	public void print(Graphics g,double px, double py,Object Value)
	{
		// Both key sizes stay zero, so widthpixel2 and heightpixel2 add no offset or minimum size
		// below.
		int keyWidth=0;
		int keyHeight=0;
		int widthpixel2,heightpixel2,marginx,marginy;
		int fontWidth,fontHeight;
		widthpixel2=keyWidth;
		heightpixel2=keyHeight;
		marginx=0;
		marginy=0;

//	Ponemos el contenido de la valuepixel
		if (Value==null)
			Value=defaultValue;
		// A null value falls back to defaultValue, and nothing is drawn if that is null too.
		if (Value==null)
			return;

//		return when value is object and we cannot process it
		if (Value instanceof Boolean)
		{
			// Booleans print as "1" or "0", and Integer, Long and Double use toString; any other
			// type draws nothing.
			if (((Boolean)Value).booleanValue()) 
				Value="1";
			else 
				Value="0";
		}
		if (Value instanceof Integer)
			Value=((Integer)Value).toString();
		if (Value instanceof Long)
			Value=((Long)Value).toString();
		if (Value instanceof Double)
			Value=((Double)Value).toString();
		if (!(Value instanceof String))
			return;

		String stringValue=(String)Value;
		if (stringValue instanceof String)
		{
//	Medimos los caracteres del string en el tipo de letra
			if (FontType != null) g.setFont(FontType);
			g.setColor(FontColor);
			String Texto=(String)stringValue;
			fontHeight=g.getFontMetrics().getHeight(); 
			fontWidth=g.getFontMetrics().stringWidth(Texto)+widthpixel2;

//	Ponemos size
			if (heightpixel<fontHeight)
				heightpixel=fontHeight; 
			else
				marginy=(heightpixel-fontHeight)/2;
			if (widthpixel<fontWidth)
				widthpixel=fontWidth; 
			else
			{
					// Centred by default; align 0 puts the text 4 pixels from the right and align
					// 1 puts it 4 pixels from the left. For a width of 100 and text 60 wide,
					// marginx is 20, 36 or 4.
					marginx=(widthpixel-fontWidth)/2;
					if (align==0) marginx=(widthpixel-fontWidth)-4;
					if (align==1) marginx=4;
			}
			if (heightpixel<heightpixel2)
				heightpixel=heightpixel2;

//	Ponemos el string
			g.setFont(FontType);
			g.setColor(FontColor);
			// The y value is the text baseline: for a height of 30 and a font height of 14,
			// marginy is 8 and the baseline is py+22.
			g.drawString(Texto,(int)px+widthpixel2+marginx,(int)(py+heightpixel)-marginy);

			}
	}
	
	
	public void importLine(String key,String val,RObject obj)
	{
		super.importLine(key,val,obj);
				
		// VALUE text passes through decodeToLine, and a LOCATION that is not an integer makes
		// parseInt throw NumberFormatException.
		if (key.compareTo("VALUE")==0)
			((RFree)obj).setdefaultValue(decodeToLine(val));
		if (key.compareTo("LOCATION")==0)
			((RFree)obj).location=Integer.parseInt(val);
		
 	}
	

}
