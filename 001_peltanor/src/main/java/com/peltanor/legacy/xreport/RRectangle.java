/*
 * Holds a rectangle's outline style, outline colour and fill, and reads them from report-file
 * lines after RObject's common keys. COLOR is also read by RObject as the background colour, so
 * one COLOR line sets the background and the outline alike.
 */
package com.peltanor.legacy.xreport;

import java.awt.Color;

/**
 * Rectangle, optionally filled.
 */
public class RRectangle extends RObject {
	public RLineStyle Style=new RLineStyle(1,Color.black,1);
	public Color color=Color.black;
	public Color fillColor=Color.white;
	public boolean fill=false;

	@Override
	public void importLine(String key, String val, RObject obj) {
		super.importLine(key,val,obj);
		RRectangle r=(RRectangle)obj;
		// Here FCOLOR is the fill colour, not a font colour.
		if (key.compareTo("FCOLOR")==0) r.fillColor=convertColor(val);
		// The line colour is kept both in the style and in color.
		if (key.compareTo("COLOR")==0) {
			r.color=convertColor(val);
			r.Style.setColor(r.color);
		}
		if (key.compareTo("STYLE")==0) r.Style.setType(Integer.parseInt(val.trim()));
		if (key.compareTo("SWIDTH")==0) r.Style.setWidth(Float.parseFloat(val));
		if (key.compareTo("FILL")==0) r.fill=(val.compareTo("1")==0);
	}
}
