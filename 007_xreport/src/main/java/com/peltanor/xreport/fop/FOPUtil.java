/*
 * Converts report styling values (fonts, colours, alignment codes and line styles) into XSL-FO
 * attribute text for FO markup built as strings. fontToFOP and borderToFOP return whole attribute
 * fragments padded with spaces, so their results can be appended directly inside an element tag;
 * the other methods return single attribute values.
 */
package com.peltanor.xreport.fop;

import com.peltanor.xreport.RLineStyle;
import com.peltanor.xreport.fonts.J4LFont;

import java.awt.Color;

public class FOPUtil 
{
	/**
	 * A null font yields an empty string, so callers can concatenate the result without checking.
	 */
	public static String fontToFOP(J4LFont f)
	{
		if (f == null)
		{
			return "";
		}
		String family =f.getFoFontNameNoPrefix();
		
		
		// Only these two family names are renamed, to Courier and Times; every other name passes
		// through unchanged.
		if (family.equals("Courier New"))
		{
			family = "Courier";
		}
		if (family.equals("Times New Roman"))
		{
			family = "Times";
		}

		// For a bold 10pt Arial font this builds font-size="10pt" font-family="Arial"
		// font-weight="bold", with the size printed exactly as getSize() formats it.
		String s = " font-size=\"" + f.getSize() + "pt\" " ;    	
        s += " font-family=\"" + family + "\" ";
        if (f.isBold())
        {
        	s+=" font-weight=\"bold\" ";
        }
        if (f.isItalic())
        {
        	s+=" font-style=\"italic\" ";
        }
        
		return s;
	}
   
    /**
     * Each channel is written as two lowercase hex digits, padded with a leading zero where
     * needed, so Color(255, 8, 0) becomes "#ff0800".
     */
    public static String colorToFOP(Color c)
    {
    	String g = Integer.toString(c.getGreen(), 16);
    	if (g.length() == 1)
    	{
    		g = "0" + g;
    	}
    	String r = Integer.toString(c.getRed(), 16);
    	if (r.length() == 1)
    	{
    		r = "0" + r;
    	}
    	String b = Integer.toString(c.getBlue(), 16);
    	if (b.length() == 1)
    	{
    		b = "0" + b;
    	}
    	
    	return "#" + r + g + b;
    }
	/**
	 * Code 0 maps to right and 1 to left; every other value, including negatives, falls back to
	 * center.
	 */
	public static String alignToFOP(int a)
	{
		if (0 == a)
		{
			return "right";
		}
		if (1 == a)
		{
			return "left";
		}
		return "center";
	}

	/**
	 * Codes 2 to 8 select the named styles; any other code, including 1, leaves the default solid.
	 */
	public static String styleToFOP(int style)
	{
        String styleStr = "solid";
        if (style == 2)
        {
        	styleStr = "dashed";
        }
        if (style == 3)
        {
        	styleStr="dotted";
        }
        if (style == 4)
        {
        	styleStr="double";
        }
        if (style == 5)
        {
        	styleStr="groove";
        }
        if (style == 6)
        {
        	styleStr="ridge";
        }
        if (style == 7)
        {
        	styleStr="inset";
        }
        if (style == 8)
        {
        	styleStr="outset";
        }
        return styleStr;
		
	}
	public static String borderToFOP(String attbrName, RLineStyle style)
	{
		String s=""; 
		s += " " + attbrName + "-color=\"" + FOPUtil.colorToFOP(style.getColor()) + "\"";
        String styleStr = FOPUtil.styleToFOP(style.getType());
        // For a border with layout 1, the left, right and bottom sides get the style and the top
        // side is set to none; any other attribute name or layout sets the single attribute-style.
        if (attbrName.equals("border") && style.getBorderLayout() == 1)
        {
        	s += " border-left-style=\"" + styleStr + "\" border-right-style=\"" + styleStr + "\" border-bottom-style=\"" + styleStr+ "\" border-top-style=\"none\" ";
        }
        else
        {
        	s += " " + attbrName + "-style=\"" + styleStr + "\"";
        }
        
        // The width is truncated to an int: 0 gives thin, 2 gives thick, and everything else gives
        // medium. For example, "border" with a red colour, type 2 and width 2.7 gives
        // border-color="#ff0000" border-style="dashed" border-width="thick".
        String widthStr = "medium";
        if ((int)style.getWidth() == 0)
        {
        	widthStr = "thin";
        }
    	if ((int)style.getWidth() == 1)
        {
        	widthStr = "medium";
        }
    	if ((int)style.getWidth() == 2)
        {
        	widthStr = "thick";
        }

       	s += " " + attbrName + "-width=\"" + widthStr + "\"";
		return s;
	}
	
 
}
