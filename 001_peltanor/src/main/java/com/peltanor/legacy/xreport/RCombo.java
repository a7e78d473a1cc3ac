package com.peltanor.legacy.xreport;

import com.peltanor.legacy.xreport.fonts.J4LFont;

import java.awt.Color;
import java.awt.Font;

/**
 * Combo box of a form: the value is one of the keys of list.
 */
public class RCombo extends RObject {
	/** 0 right, 1 left, 2 center */
	public int align=1;
	public J4LFont FontType=new J4LFont("SansSerif",Font.PLAIN,10,"SansSerif");
	public Color FontColor=Color.black;
	public KeyValueList list=new KeyValueList();
	public boolean isMandatory=false;
	public String userFOAttributes="";

	public RCombo() {
		defaultValue="";
	}

	@Override
	public void importLine(String key, String val, RObject obj) {
		super.importLine(key,val,obj);
		RCombo c=(RCombo)obj;
		if (key.compareTo("FCOLOR")==0) c.FontColor=convertColor(val);
		if (key.compareTo("FONT")==0) c.FontType=convertFont(val);
		if (key.compareTo("ALIGN")==0) c.align=Integer.parseInt(val.trim());
		// The list read replaces the pairs the object had.
		if (key.compareTo("LIST")==0) {
			c.list.clear();
			c.list.setFromString(val);
		}
		if (key.compareTo("VALUE")==0) c.setdefaultValue(val);
		if (key.compareTo("ISINPUT")==0) c.isInputField=(val.compareTo("1")==0);
		if (key.compareTo("ISMANDAT")==0) c.isMandatory=(val.compareTo("1")==0);
		if (key.compareTo("USERATTR")==0) c.userFOAttributes=val;
	}
}
