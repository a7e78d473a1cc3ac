package com.peltanor.legacy.xreport;

import java.awt.Color;

/**
 * Horizontal or vertical line.
 */
public class RLine extends RObject {
	public RLineStyle style=new RLineStyle(1,Color.black,1);
	public Color color=Color.black;
	/** The line spans the table contents */
	public boolean isTableContents=false;
	public String lineLength="";
	/** 0 horizontal, 1 vertical */
	public int lineDirection=0;

	@Override
	public void importLine(String key, String val, RObject obj) {
		super.importLine(key,val,obj);
		RLine l=(RLine)obj;
		// The colour is kept both in the style and in color.
		if (key.compareTo("FCOLOR")==0) {
			l.color=convertColor(val);
			l.style.setColor(l.color);
		}
		if (key.compareTo("STYLE")==0) l.style.setType(Integer.parseInt(val.trim()));
		if (key.compareTo("SWIDTH")==0) l.style.setWidth(Float.parseFloat(val));
		if (key.compareTo("TABCON")==0) l.isTableContents=(val.compareTo("1")==0);
		if (key.compareTo("LINELEN")==0) l.lineLength=val;
		if (key.compareTo("DIR")==0) l.lineDirection=Integer.parseInt(val.trim());
	}
}
