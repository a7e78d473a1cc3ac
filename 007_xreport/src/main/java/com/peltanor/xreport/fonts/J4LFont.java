/*
 * An AWT Font that also holds a separate FO font name, which can be read as stored or with a
 * leading "* " marker removed.
 */
package com.peltanor.xreport.fonts;

import java.awt.Font;

public class J4LFont extends Font{

	public String foFontName="";
	
	public J4LFont(String family, int style, int size, String foFontName) {
		super(family, style, size);
		this.foFontName=foFontName;
	}

	
	public String getFoFontName(){
		return foFontName;
	}
	
	public String getFoFontNameNoPrefix(){
		if(foFontName.startsWith("* ")){
			return foFontName.substring(2);
		}else{
			return foFontName;
		}
	}

}
