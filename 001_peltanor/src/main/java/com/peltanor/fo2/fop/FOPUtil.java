/*
 * Converts SWT fonts, colors and the line settings of report models into XSL-FO attribute text and
 * values. Every method is static and keeps no state; the border helpers build on styleToFOP or
 * styleAreaToFOP for the line style and on colorToFOP for the color. Some results are attribute
 * fragments to be pasted into an FO element, others single values such as a color or an alignment
 * keyword.
 */
package com.peltanor.fo2.fop;

import com.peltanor.fo2.model.BoxFieldModel;
import com.peltanor.fo2.model.FloatingTableCellModel;
import com.peltanor.fo2.model.FloatingTableModel;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.RGB;

public class FOPUtil {

	/**
	 * A null font gives "". A non-empty ttfFontName replaces the SWT family; it must not be null.
	 */
	public static String fontToFOP(FontData f, String ttfFontName, boolean underline) {
		if (f == null) {
			return "";
		}
		String family = f.getName();
		if (ttfFontName.length() > 0) {
			family = ttfFontName;
		}
		
		// Maps common system family names to FO base font names; an empty family falls back to
		// SansSerif.
		if (family.equals("Courier New")) {
			family = "Courier";
		}
		if (family.equals("Times New Roman")) {
			family = "Times";
		}
		if (family.equals("")) {
			family = "SansSerif";
		}
		// Drops the first .plain, .bold or .italic suffix, e.g. "Helvetica.bold" becomes
		// "Helvetica"; weight and style come from the SWT style bits instead.
		family = family.replaceFirst("\\.plain", "");
		family = family.replaceFirst("\\.bold", "");
		family = family.replaceFirst("\\.italic", "");
		
		// Example: a 10-point bold Arial with underline gives font-size="10pt",
		// font-family="Arial", font-weight="bold" and text-decoration="underline", each padded
		// with spaces.
		String s =  " font-size=\"" + f.getHeight() + "pt\" "; 
		s +=  " font-family=\"" + family + "\" ";		

		if ((f.getStyle() & SWT.BOLD) != 0) {
			s +=  " font-weight=\"bold\" ";		
		}
		if ((f.getStyle() & SWT.ITALIC) != 0) {
			s +=  " font-style=\"italic\" ";		
		}
		if (underline) {
			s +=  " text-decoration=\"underline\" ";		
		}
		
		return s;				 
	}
	
	/**
	 * Builds name|style|size|family; the first part keeps the raw SWT name with any "* " prefix,
	 * while the last part drops that prefix or uses ttfFontName when it is non-empty.
	 */
	public static String fontToFOPBarcode(FontData f, String ttfFontName) {
		String family = f.getName();
		if (family.startsWith("* ")) {
			family = family.substring(2);
		}
		
		if (ttfFontName.length() > 0) {
			family = ttfFontName;
		}
		
		String n = f.getName();
		String s =  f.getHeight() + "";

		String sp = "PLAIN";
		if ((SWT.BOLD & f.getStyle()) > 0) {
			 sp = "BOLD";
		}

		// Italic is checked last, so a bold italic font yields ITALIC, e.g. Arial bold italic 12
		// with no ttf name gives "Arial|ITALIC|12|Arial".
		if ((SWT.ITALIC & f.getStyle()) > 0) {
			 sp = "ITALIC";
		}			
		
		return n + "|" + sp + "|" + s + "|" + family;
	}

	/**
	 * Pads each channel to two lowercase hex digits, e.g. red 255, green 8, blue 0 gives
	 * "#ff0800"; null gives black.
	 */
	public static String colorToFOP(Color c) {
		if (c == null ) return "#000000";
		String g = Integer.toString(c.getGreen(), 16);
		if (g.length() == 1) g = "0" + g;
		String r = Integer.toString(c.getRed(), 16);
		if (r.length() == 1) r = "0" + r;
		String b = Integer.toString(c.getBlue(), 16);
		if (b.length() == 1) b = "0" + b;
		return "#" + r + g + b;
	}

	/**
	 * Same conversion for an RGB value, with null again giving black.
	 */
	public static String colorToFOP(RGB rgb) {
		if (rgb == null ) return "#000000";
		String g = Integer.toString(rgb.green, 16);
		if (g.length() == 1) g = "0" + g;
		String r = Integer.toString(rgb.red, 16);
		if (r.length() == 1) r = "0" + r;
		String b = Integer.toString(rgb.blue, 16);
		if (b.length() == 1) b = "0" + b;
		return "#" + r + g + b;
	}
	
	/**
	 * 0 is left, 2 is right and any other code is center.
	 */
	public static String alignToFOP(int a) {
		if (2 == a) {
			return "right";
		}
		if (a == 0) {
			return "left";
		}
		
		return "center";
	}

	/**
	 * 1 is center, 2 is after, and any other code, 0 included, is before.
	 */
	public static String valignToFOP(int a) {
		if (1 == a) {
			return "center";
		}
		if (2 == a) {
			return "after";
		}
		
		return "before";
	}
    /**
     * Codes 2 to 8 pick a named style; any other code, 0 and 1 included, is solid.
     */
    public static String styleToFOP(int style) {
    	String styleStr = "solid";
        if (style == 2) {
        	styleStr = "dashed";
        }
        if (style == 3) {
        	styleStr = "dotted";
        }
        if (style == 4) {
        	styleStr = "double";
        }
        if (style == 5) {
        	styleStr = "groove";
        }
        if (style == 6) {
        	styleStr = "ridge";
        }
        if (style == 7) {
        	styleStr = "inset";
        }
        if (style == 8) {
        	styleStr = "outset";
        }
        return styleStr;
    }

    /**
     * Same styles shifted down one code: 1 is dashed up to 7 as outset; any other code, 0
     * included, is solid.
     */
    public static String styleAreaToFOP(int style) {
    	String styleStr = "solid";
        if (style == 1) {
        	styleStr = "dashed";
        }
        if (style == 2) {
        	styleStr = "dotted";
        }
        if (style == 3) {
        	styleStr = "double";
        }
        if (style == 4) {
        	styleStr = "groove";
        }
        if (style == 5) {
        	styleStr = "ridge";
        }
        if (style == 6) {
        	styleStr = "inset";
        }
        if (style == 7) {
        	styleStr = "outset";
        }
        return styleStr;
    }
    
	public static String borderAreaToFOP(String attbrName, int lineStyle, Color styleColor, int borderType, int styleWidth) {
		return borderToFOP(attbrName, lineStyle,  styleColor, borderType, styleWidth, true);
	}
    public static String borderFieldToFOP(String attbrName, int lineStyle, Color styleColor, int borderType, int styleWidth) {
    	return borderToFOP(attbrName, lineStyle,  styleColor, borderType, styleWidth, false);
    }
    
    /**
     * 1 gives "2", 2 gives "3", any other width "1".
     */
    public static String lineToThickness(int w) {
    	
    	if (w == 1) return "2";
    	if (w == 2) return "3";
    	
    	return "1"; 
    }
    /**
     * Writes color, style and width attributes under the given attribute name; areas take their
     * style from styleAreaToFOP, fields from styleToFOP.
     */
    private static String borderToFOP(String attbrName, int lineStyle, Color styleColor, int borderType, int styleWidth, boolean isArea) {
		String s = "";

	    s += (" " + attbrName + "-color=\"" + colorToFOP(styleColor) + "\"");
	    
		String styleStr = styleToFOP(lineStyle);
		if (isArea) {
			styleStr = styleAreaToFOP(lineStyle);
		}
		
	    // Border type 5, and type 2 for a field's whole border, leave the top open; type 6 leaves
	    // the bottom open. These branches always write border-left/right/top/bottom names,
	    // whatever attbrName is.
	    if (!isArea && attbrName.equals("border") && borderType == 2) {  // underline
	        s += (" border-left-style=\"" + styleStr + "\" border-right-style=\"" + styleStr + "\" border-bottom-style=\"" + styleStr + "\" border-top-style=\"none\" ");        
	    } else   if (borderType == 5) {
	        s += (" border-left-style=\"" + styleStr + "\" border-right-style=\"" + styleStr + "\" border-bottom-style=\"" + styleStr + "\" border-top-style=\"none\" ");        
	    } else   if (borderType == 6) {
	        s += (" border-left-style=\"" + styleStr + "\" border-right-style=\"" + styleStr + "\" border-top-style=\"" + styleStr + "\" border-bottom-style=\"none\" ");        
		} else {	    
	    	s += (" " + attbrName + "-style=\"" + styleStr + "\"");
		}
	    
		// Width code 0 is thin, 2 is thick, any other code medium.
		String widthStr = "medium";
        if (styleWidth == 0) {
        	widthStr = "thin";
        }
        if (styleWidth == 1) {
        	widthStr = "medium";
        }
        if (styleWidth == 2) {
        	widthStr = "thick";
        }
        s += (" " + attbrName + "-width=\"" + widthStr + "\"");
		
		return s;
	}
	
	public static String boxToFop(BoxFieldModel box) {
		String s = "";

	    String attbrName = "border";
	    
	    s += (" " + attbrName + "-color=\"" + colorToFOP(box.getLineColor()) + "\"");
	    
		// The model's style is shifted by one into styleToFOP's codes, so model 0 is solid and 1
		// is dashed.
		String styleStr = styleToFOP(box.getLineStyle()+1);
	    
    	s += (" " + attbrName + "-style=\"" + styleStr + "\"");
	    
		int styleWidth = box.getLineWidth();
		
		String widthStr = "1pt";
        if (styleWidth == 0) {
        	widthStr = "thin";
        }
        if (styleWidth == 1) {
        	widthStr = "medium";
        }
        if (styleWidth == 2) {
        	widthStr = "thick";
        }

        // These checks set the final width in points: 0 gives 1pt, 1 gives 2pt, 2 gives 3pt, and
        // other codes keep 1pt.
        if (styleWidth == 0) {
        	widthStr = "1pt";
        }
        if (styleWidth == 1) {
        	widthStr = "2pt";
        }
        if (styleWidth == 2) {
        	widthStr = "3pt";
        }
		
        s += (" " + attbrName + "-width=\"" + widthStr + "\" ");
		
		return s;
	}
    /**
     * Returns one border shorthand attribute, e.g. model style 1, width 1 and a red line give
     * border="dashed 2pt #ff0000".
     */
    public static String tableToFop(FloatingTableModel box) {
        String s = "border=\"";

		String styleStr = styleToFOP(box.getLineStyle()+1);
	    s +=  styleStr;
	    
		int styleWidth = box.getLineWidth();

		String widthStr = "1pt";

		if (styleWidth == 0) {
			widthStr = "1pt";
		}
		if (styleWidth == 1) {
			widthStr = "2pt";
		}
		if (styleWidth == 2) {
			widthStr = "3pt";
		}
	    s +=  " " + widthStr;	    
        
        s += " " + colorToFOP(box.getLineColor()) + "\"" ;
        
		return s;
    }

    public static String cellToFop(FloatingTableCellModel box) {
		// Starts with =" so the caller must put the attribute name in front; the value has the
		// same style, width and color form as tableToFop.
		String s = "=\"";
	
		String styleStr = styleToFOP(box.getLineStyle()+1);
		s +=  styleStr;
		
		int styleWidth = box.getLineWidth();
	
		String widthStr = "1pt";
	
		if (styleWidth == 0) {
			widthStr = "1pt";
		}
		if (styleWidth == 1) {
			widthStr = "2pt";
		}
		if (styleWidth == 2) {
			widthStr = "3pt";
		}
		s +=  " " + widthStr;	    
		
		s += " " + colorToFOP(box.getLineColor()) + "\"" ;
	
		return s;
	}
}
