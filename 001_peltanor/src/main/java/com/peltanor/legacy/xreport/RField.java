/*
 * Holds a field object's text, format, rotation, form and subtotal settings and reads them from
 * report-file lines. importLine first lets RObject read the common keys into obj, then sets the
 * field keys on obj cast to RField. Each key is tested on its own and unknown keys are ignored, so
 * one call sets at most the members tied to that key.
 */
package com.peltanor.legacy.xreport;

import com.peltanor.legacy.xreport.fonts.J4LFont;

import java.awt.Color;
import java.awt.Font;

/**
 * Field object: a value printed as text, optionally an input field of a form.
 */
public class RField extends RObject {
	public String format="";
	public String dateFormat="";
	public String userFOAttributes="";
	/** 0 right, 1 left, 2 center */
	public int align=1;
	public J4LFont fontType=new J4LFont("SansSerif",Font.PLAIN,10,"SansSerif");
	public Color fontColor=Color.black;
	/** Rotation in degrees: 0, 90, 180 or 270 */
	public int rotation=0;
	public int maxLen=0;
	public boolean isMandatory=false;
	public boolean isReadOnly=false;
	public boolean isHidden=false;
	public boolean multiLine=false;
	public boolean multielement=false;
	public boolean preserveLineFeed=false;
	public boolean preserveSpaces=false;
	public boolean expand=false;
	public boolean compress=false;
	public int totalFunctionsScope=0;

	public boolean useForSubtotal=false;
	/** 0 current value, 1 sum, 2 constant */
	public int subTotalType=0;
	public String subtotalRef="";
	public String subtotalCst1="";
	public String subtotalCst2="";

	/**
	 * A field with no VALUE line prints empty text instead of RObject's null default.
	 */
	public RField() {
		defaultValue="";
	}

	@Override
	public void importLine(String key, String val, RObject obj) {
		super.importLine(key,val,obj);
		// Values go into obj, the flavour being read, not into this; an obj that is not an RField
		// throws ClassCastException here.
		RField f=(RField)obj;
		if (key.compareTo("FCOLOR")==0) f.fontColor=convertColor(val);
		if (key.compareTo("FONT")==0) f.fontType=convertFont(val);
		// The same pattern is used as number and as date format.
		if (key.compareTo("FORMAT")==0) {
			f.format=val;
			f.dateFormat=val;
		}
		if (key.compareTo("VALUE")==0) f.setdefaultValue(val);
		// The file holds the index of 0, 90, 180 and 270.
		if (key.compareTo("ROTATE")==0) {
			// "2" gives 180 and "3" gives 270; "0" stays 0, and a value outside 1 to 3, such as
			// "90", is stored unchanged.
			int r=Integer.parseInt(val.trim());
			if (r>0 && r<4)
				r=r*90;
			f.rotation=r;
		}
		// The value is trimmed before parsing, but a non-numeric text throws NumberFormatException
		// out of importLine, leaving the later keys of this line unread.
		if (key.compareTo("ALIGN")==0) f.align=Integer.parseInt(val.trim());
		// Any text other than exactly "1", including "true" or " 1", reads as false.
		if (key.compareTo("MULTILIN")==0) f.multiLine=(val.compareTo("1")==0);
		if (key.compareTo("MULTIELE")==0) f.multielement=(val.compareTo("1")==0);
		if (key.compareTo("KEEPLF")==0) f.preserveLineFeed=(val.compareTo("1")==0);
		if (key.compareTo("KEEPSP")==0) f.preserveSpaces=(val.compareTo("1")==0);
		if (key.compareTo("HIDDEN")==0) f.isHidden=(val.compareTo("1")==0);
		if (key.compareTo("MAXLEN")==0) f.maxLen=Integer.parseInt(val.trim());
		if (key.compareTo("USERATTR")==0) f.userFOAttributes=val;
		if (key.compareTo("ISINPUT")==0) f.isInputField=(val.compareTo("1")==0);
		if (key.compareTo("ISREAD")==0) f.isReadOnly=(val.compareTo("1")==0);
		if (key.compareTo("ISMANDAT")==0) f.isMandatory=(val.compareTo("1")==0);
		if (key.compareTo("USESUBT")==0) f.useForSubtotal=(val.compareTo("1")==0);
		if (key.compareTo("SUBTTYPE")==0) f.subTotalType=Integer.parseInt(val.trim());
		if (key.compareTo("SUBTREF")==0) f.subtotalRef=val;
		if (key.compareTo("SUBTCST1")==0) f.subtotalCst1=val;
		if (key.compareTo("SUBTCST2")==0) f.subtotalCst2=val;
	}
}
