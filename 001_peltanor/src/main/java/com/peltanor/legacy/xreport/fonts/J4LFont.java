/*
 * Extends the AWT font with a second name string, returned as given or without a leading "* ".
 */
package com.peltanor.legacy.xreport.fonts;

import java.awt.Font;

public class J4LFont extends Font {
  public String foFontName = "";
  public J4LFont(String fontName, int style, int size, String foName) {
    super(fontName, style, size);
    foFontName = foName;

  }

  public String getFoFontName() {
    return foFontName;
  }

  public String getFoFontNameNoPrefix() {
    // For example, "* Serif" yields "Serif".
    if (foFontName.startsWith("* ")) return foFontName.substring(2);
    
    return foFontName;
    
  }
}
