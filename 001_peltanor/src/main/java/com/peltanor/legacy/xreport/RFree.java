/*
 * Prints one text value at a given position with its own font and color, and reads its settings
 * from key/value import lines. print first turns null, Boolean, Integer, Long and Double values
 * into a string. It then grows the object's stored widthpixel and heightpixel when the text does
 * not fit, and places the text with margins worked out from the spare space and the align setting.
 * importLine passes each pair to the parent first, then picks up the VALUE and LOCATION keys.
 */
package com.peltanor.legacy.xreport;

import com.peltanor.legacy.xreport.fonts.J4LFont;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

/**
 * Free text object printed with its own font and color
 * 
 */
public class RFree extends RObject {
    public static int LOCATION_CELL = 0;
    public static int LOCATION_CELL_ATTR = 1;
    public static int LOCATION_ROW_ATTR = 2;
    public static int LOCATION_TABLE_ATTR = 3;

    public static int LOCATION_TABLE_BEFORE = 4;
    public static int LOCATION_TABLE_AFTER = 5;

    public static int LOCATION_ROW_START = 6;
    /**
     * Holds one of the LOCATION_ constants. It starts as a cell and is overwritten by the LOCATION
     * import key.
     */
    public int location = LOCATION_CELL;

    /**
     * A value of 1 places text 4 pixels from the left edge, 0 places it against the right edge
     * with a 4 pixel gap, and any other number centers it.
     */
    public int align = 1;
    public J4LFont FontType = new J4LFont("SansSerif", Font.PLAIN, 10, "SansSerif"); // Font
    public Color FontColor = Color.black; // Font Color    

    public RFree() {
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

        // A null value falls back to defaultValue, which the constructor sets to an empty string,
        // so only a null defaultValue makes the method draw nothing.
        if (Value == null) {
            Value = defaultValue;
        }
        if (Value == null) {
            return;
        }

        // Booleans print as 1 or 0, and the numeric wrapper types print through toString, so a
        // Double 2.5 prints as 2.5.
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
                // Example: heightpixel 20 and a font height of 14 give marginy 3, which puts the
                // baseline drawn below at py + 17.
                marginy = (heightpixel - fontHeight) / 2;
            }

            // Widths
            if (widthpixel < fontWidth) {
                // This changes the object's stored width, which later print calls start from.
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
            // drawString takes the baseline as y, so the text sits marginy above the box bottom;
            // keyWidth stays 0 in this method and shifts nothing.
            g.drawString(str, (int) (px) + keyWidth + marginx, (int) (py + heightpixel) - marginy);

        }

    }
    @Override
    public void importLine(String key, String val, RObject obj) {
        super.importLine(key, val, obj);
        // Fields are set on obj cast to RFree, not on this, and the VALUE text passes through
        // RObject.decodeToLine before it becomes the default.
        if (key.compareTo("VALUE") == 0) {((RFree)obj).setdefaultValue(RObject.decodeToLine(val));
        }
        // A LOCATION value that is not a plain integer throws NumberFormatException out of the
        // import.
        if (key.compareTo("LOCATION") == 0) {
            ((RFree)obj).location = Integer.parseInt( val);
        }
    }
  

} // End RFree Class definition
