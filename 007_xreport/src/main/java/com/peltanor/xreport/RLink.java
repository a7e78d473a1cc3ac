package com.peltanor.xreport;

import com.peltanor.xreport.fonts.J4LFont;

import java.awt.Color;
import java.awt.Graphics;

/**
 * An RLink object is a link whose text is printed at the page where it is defined.
 */
public class RLink extends RObject {

    
    // Font type
    public J4LFont             FontType                   = new J4LFont("SansSerif",0,10,"SansSerif");
    
    // Font color
    public Color               FontColor                    = Color.black;
    
    // Alignment of the text 
    // 0 right, 1 left, otherwise centered
    public int                 align               = 1;      
                    
    // True if the form field is mandatory
    public boolean             isMandatory                 = false;
    
    // Extra attributes for the FO document
    public String              userFOAttributes            = "";

    public String              linkLabel                = "";

    
	
	/**
	 * Starts with an empty default, so a null Value draws an empty string instead of being
	 * skipped.
	 */
	public RLink() {
		defaultValue   = "";
		constant       = false;
		allowsFlavours = false;

	}

	/**
	 * Return false, since an RLink is not exported to HTML.
	 */
	public boolean canHTML() {
		return false;
	}

	/**
	 * Return an empty HTML String
	 */
	public String toHTML(Object Value) {
		return "";
	}
	
	/**
	 * 
	 * Print method to print the value as text. The value is a String or scalar. The connector sets the Value
	 * field before the print method is called.
	 */
	public void print(Graphics g, double px, double py, Object Value) {
		
			int keyWidth   = 0;
			int keyHeight  = 0;
			int marginx = 0;
			int marginy = 0;

			
			// A null Value falls back to the default; if that is also null, nothing is drawn.
			if (Value==null) Value = defaultValue;
			
			if (Value==null) return;
			
			// Booleans print as "1" or "0".
			if (Value instanceof Boolean) {
				if (((Boolean)Value).booleanValue()) Value = "1"; else Value = "0";
			}
			if (Value instanceof Integer) Value = (((Integer)Value)).toString();
			if (Value instanceof Long   ) Value = (((Long   )Value)).toString();
			if (Value instanceof Double ) Value = ((Double)Value).toString();
			

			
			// Values of any other type are silently not drawn.
			if (!(Value instanceof String)) return;
				  
			String text = (String) Value;

			  
			if (text instanceof String) {
			        
				    if (FontType != null) g.setFont(FontType);					  				
					g.setColor(FontColor);

					String textValue = text;					    
					
					// A box shorter than the font grows to fit it, and a taller box centers the
					// text vertically.
					int fontHeight = g.getFontMetrics().getHeight();
					int fontWidth = g.getFontMetrics().stringWidth(textValue) + keyWidth;
					
			        // Recalculate the position of the text, to do center, right or left alignment
			    	if ( heightpixel < fontHeight)
						heightpixel = fontHeight;
			    	else 
			    		marginy = (heightpixel-fontHeight)/2;
		         
						
			          
			
					// A box narrower than the text is widened to the text. Otherwise the text sits
					// 4 pixels from the left or right edge, or is centered. For a 100-pixel box
					// and 60-pixel text, the offsets are 4 (left), 36 (right) and 20 (centered).
					if ( widthpixel < fontWidth) {
						widthpixel = fontWidth;
					} else {
						marginx = (widthpixel-fontWidth)/2;
						if (this.align == 0) marginx = widthpixel - fontWidth -4;
						if (this.align == 1) marginx = 4;
					}
					
					// If we have to print a key field, the field needs to have the same height as the key description
					if ( heightpixel < keyHeight)
						heightpixel = keyHeight;
			    	
		    		// Print the text in the right positions
		    	    g.setFont(FontType);
		    	    g.setColor(FontColor);

			        // drawString takes the baseline, so y is the bottom of the box raised by
			        // marginy.
			        g.drawString(textValue,((int) px)+ keyWidth + marginx , (int)(py + heightpixel) - marginy);
				    
			    }
          
	}

	
	 /**
		 * Parse a line for the RLink class. This is used by the Generic parser (import a file)
		 */
		public void importLine(String key, String val, RObject obj) {

			// The superclass reads the common keys first. obj must be an RLink, or the casts below
			// throw.
			super.importLine(key, val, obj);

			// User FO attributes 
			if ( key.compareTo("USERATTR")	== 0	) ((RLink)obj).userFOAttributes = val;
			
			// Font color
			if ( key.compareTo("FCOLOR")	== 0	) ((RLink)obj).FontColor = RObject.convertColor(val);
			
			// Font type
			if ( key.compareTo("FONT")	== 0	) ((RLink)obj).FontType = RObject.convertFont(val);
					
			// Alignment of text
			if ( key.compareTo("ALIGN")	== 0	 ) ((RLink)obj).align = (new Integer(val)).intValue();
						
			// Input field or not, mandatory or not
			if ( key.compareTo("ISINPUT")	== 0	) ((RLink)obj).isInputField = val.compareTo("1") == 0;
			// Only the exact value "1" sets these flags.
			if ( key.compareTo("ISMANDAT")	== 0	) ((RLink)obj).isMandatory =  val.compareTo("1") == 0;
			
			// Label
			if ( key.compareTo("LLABEL")	== 0	 ) ((RLink)obj).linkLabel = val;
			
			// Value
			if ( key.compareTo("VALUE")	== 0	 ) ((RLink)obj).setdefaultValue(val);			

			

		}


}
