/*
 * Wraps an SWT font together with a name for FO output, which may carry a "* " prefix.
 */
package com.peltanor.fo2.fonts;

import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.FontData;

public class Font  {
	public String foFontName = "";
	private org.eclipse.swt.graphics.Font baseFont = null;
	public Font (Device d, FontData fd) {
		baseFont = new  org.eclipse.swt.graphics.Font(d, fd);
	}

	/**
	 * Keeps the given SWT font itself instead of creating a new one.
	 */
	public Font (Device d, org.eclipse.swt.graphics.Font f) {
		baseFont = f;
	}
	
	public FontData [] getFontData() {
		return baseFont.getFontData();
	}
	
	public String getFoFontName() {
		return foFontName;
	}

	/**
	 * For example "* Arial" gives "Arial"; names without the prefix come back unchanged.
	 */
	public String getFoFontNameNoPrefix() {
		if (foFontName.startsWith("* ")) {
			return foFontName.substring(2);
		} else {
			return foFontName;
		}
	}
}
