/*
 * Prints a link's text value at a given position with its own font, color and alignment, and reads
 * its settings from key/value import lines. print converts the value to a string and grows the
 * object's stored widthpixel and heightpixel to fit the text. It then places the text with margins
 * worked out from the remaining space and align. importLine passes each pair to the parent first,
 * then fills the font, color, alignment, flags, label, attribute text and default value from their
 * keys. HTML output is not supported.
 */
package com.peltanor.legacy.xreport;

import com.peltanor.legacy.xreport.fonts.J4LFont;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

/**
 * Link object printed as text in a report
 * 
 */
public class RLink extends RObject {

    public J4LFont FontType = new J4LFont("SansSerif", Font.PLAIN, 10, "SansSerif"); // Font
    public Color FontColor = Color.black; // Font Color    
    /**
     * A value of 1 places text 4 pixels from the left, 0 places it against the right with a 4
     * pixel gap, and any other number centers it.
     */
    public int align = 1;
    public boolean isMandatory = false;
    public String userFOAttributes = "";
    public String linkLabel = "";

    public RLink() {
        defaultValue = "";
        constant = false;

        allowsFlavours = false;
    }

    @Override
    public boolean canHTML() {
        return false;
    }

    @Override
    public String toHTML(Object Value) {
        return "";
    }

    @Override
    public void print(Graphics g, double px, double py, Object Value) {

        int keyWidth = 0;
        int keyHeight = 0;
        int marginx = 0;
        int marginy = 0;

        // A null value falls back to defaultValue, set to an empty string by the constructor, so
        // only a null defaultValue skips drawing.
        if (Value == null) {
            Value = defaultValue;
        }
        if (Value == null) {
            return;
        }

        // Booleans print as 1 or 0, and Integer, Long and Double print through toString; any other
        // non-string type returns below without drawing.
        if (Value instanceof Boolean) {

            if (((Boolean) Value).booleanValue()) {
                Value = "1";
            } else {
                Value = "0";
            }
        }
        if (Value instanceof Integer) {
            Value = ((Integer) Value).toString();
        }
        if (Value instanceof Long) {
            Value = ((Long) Value).toString();
        }
        if (Value instanceof Double) {
            Value = ((Double) Value).toString();
        }


        if (!(Value instanceof String)) {
            // Only text values are printed
            return;
        }

        String text = (String) Value;

        if (text instanceof String) {
            if (FontType != null) {
                g.setFont(FontType);
            }
            g.setColor(FontColor);

            String str = text;
            int fontHeight = g.getFontMetrics().getHeight();

            int fontWidth = g.getFontMetrics().stringWidth(str) + keyWidth;

            // Calculate the optimal width and height

            // Heights
            if (heightpixel < fontHeight) {
                heightpixel = fontHeight;
            } else { // Center vertically
                // Example: heightpixel 20 and a font height of 14 give marginy 3, so the baseline
                // lands at py + 17.
                marginy = (heightpixel - fontHeight) / 2;
            }

            // Widths
            if (widthpixel < fontWidth) {
                // Growing the box changes the stored width that later calls start from.
                widthpixel = fontWidth;
            } else {
                // Example: widthpixel 100 and text 60 wide give 20 (centered), 36 for align 0, or
                // 4 for align 1.
                marginx = (widthpixel - fontWidth) / 2;
                if (align == 0) { // To the right
                    marginx = widthpixel - fontWidth - 4;
                }
                if (align == 1) {
                    marginx = 4; // To the left
                }
            }
            // Adjust
            if (heightpixel < keyHeight) {
                heightpixel = keyHeight;
            }

            g.setFont(FontType);
            g.setColor(FontColor);
            // The y argument is the text baseline; keyWidth stays 0 here, so only marginx shifts
            // the text.
            g.drawString(str, (int) (px) + keyWidth + marginx, (int) (py + heightpixel) - marginy);

        }

    }

    @Override
    public void importLine(String key, String val, RObject obj) {
        // Each key is compared for exact, case-sensitive equality, and every field is set on obj
        // cast to RLink.
        super.importLine(key, val, obj);
        if (key.compareTo("USERATTR") == 0) {((RLink)obj).userFOAttributes =  val;
        }


        if (key.compareTo("FCOLOR") == 0) {((RLink)obj).FontColor = convertColor(val);
        }

        if (key.compareTo("FONT") == 0) {((RLink)obj).FontType = convertFont(val);
        }
        // An ALIGN value that is not numeric throws NumberFormatException.
        if (key.compareTo("ALIGN") == 0) {((RLink)obj).align =  new Integer(val).intValue();
        }
        // ISINPUT sets the inherited isInputField. Only 1 means true, and ISMANDAT follows the
        // same rule.
        if (key.compareTo("ISINPUT") == 0) {((RLink)obj).isInputField = (val.compareTo("1") == 0 );
        }
        if (key.compareTo("ISMANDAT") == 0) {((RLink)obj).isMandatory = (val.compareTo("1") == 0 );
        }
        if (key.compareTo("LLABEL") == 0) {((RLink)obj).linkLabel =  val;
        }
        // Unlike the RFree import, the VALUE text is stored as the default without going through
        // decodeToLine.
        if (key.compareTo("VALUE") == 0) {((RLink)obj).setdefaultValue(val);
        }
    }
} // End RLink Class definition
