/*
 * Designer element for a drop-down list. It replaces the parent's robject with an RCombo seeded
 * with two key/value pairs, with "key1" selected. Its font, color, alignment, list, input and
 * mandatory flags and user FO attributes are exposed as properties that cast robject and read or
 * write its fields. export writes these values as fixed-width lines, taking each value from the
 * RObject argument rather than from this element. cloneFlavour copies the same fields from one
 * RCombo to another.
 */
package com.peltanor.legacy.xreportdes;

import com.peltanor.legacy.xreport.KeyValueList;
import com.peltanor.legacy.xreport.RCombo;
import com.peltanor.legacy.xreport.RObject;
import com.peltanor.legacy.xreport.fonts.J4LFont;

import java.awt.Color;
import java.io.OutputStreamWriter;

public class RVCombo extends RVObject {

	public RVCombo() {
		super();
		String id;
		String name;
		id=robject.id;
		name=robject.name;
		robject = new RCombo();
		robject.name = name;
		robject.id = id;
		// The default value matches the first key added below, so the combo starts on that entry.
		robject.setdefaultValue("key1");
		((RCombo) robject).list.addPair("key1","value1");
		((RCombo) robject).list.addPair("key2","value2");

		drawBorder = true;
		drawName = false;
		DBAware = true;

	}

	  public void export(OutputStreamWriter o, RObject param)
	  {
	    try
	    {
	      // Export reads from param, not from this object. The cast sits inside the try, so a
	      // wrong type prints a stack trace, is rethrown and writes nothing.
	      RCombo obj = (RCombo) param;
	      
	      super.export(o, obj);
	      char carriageReturn = 13;
	      char lineFeed = 10;
	      updateCM();
	      o.write("FCOLOR  =" + colorToString(obj.FontColor) + carriageReturn + lineFeed);
	      o.write("FONT    =" + fontToString(obj.FontType) + carriageReturn + lineFeed);
	      o.write("ALIGN   =" + obj.align + carriageReturn + lineFeed);
	      // The whole list is written on one line in its toString form.
	      o.write("LIST    =" + obj.list.toString() + carriageReturn + lineFeed);
	      
	      o.write("VALUE   =" + (String)obj.getdefaultValue() + carriageReturn + lineFeed);
	      

	      String tmp = "";
	      if (obj.isInputField) {
	        tmp = "1";
	      } else {
	        tmp = "0";
	      }
	      // Both flags are written as 1 for true and 0 for false.
	      o.write("ISINPUT =" + tmp + carriageReturn + lineFeed);
	      

	      if (obj.isMandatory) {
	        tmp = "1";
	      } else {
	        tmp = "0";
	      }
	      o.write("ISMANDAT=" + tmp + carriageReturn + lineFeed);
	      o.write("USERATTR=" + obj.userFOAttributes + carriageReturn + lineFeed);
	      
	    }
	    catch (Exception e)
	    {
	      e.printStackTrace();
	      throw new RuntimeException(e);
	    }
	  }
	  
	  /**
	   * Each argument is cast to RCombo, so anything else throws ClassCastException. The list is
	   * replaced by orig's cloneList result, while font and color are shared as references.
	   */
	  protected void cloneFlavour(RObject copy, RObject orig)
	  {
	    ((RCombo)copy).FontColor = ((RCombo)orig).FontColor;
	    ((RCombo)copy).FontType = ((RCombo)orig).FontType;
	    ((RCombo)copy).align = ((RCombo)orig).align;
	    ((RCombo)copy).setdefaultValue(((RCombo)orig).getdefaultValue());
	    ((RCombo)copy).list = ((RCombo)orig).list.cloneList();
	    ((RCombo)copy).isInputField = ((RCombo)orig).isInputField;
	    ((RCombo)copy).isMandatory = ((RCombo)orig).isMandatory;
	    ((RCombo)copy).userFOAttributes = ((RCombo)orig).userFOAttributes;
	  }
	

	public String getPropValue() {
		return (String) robject.getdefaultValue();
	}

	public void setPropValue(String t) {
		robject.setdefaultValue(t);
	}

	public void setPropAlign(int c) {
		((RCombo) robject).align = c;
	}

	public int getPropAlign() {
		// Alignment is kept as a plain int with no range check against getListAlign.
		return ((RCombo) robject).align;
	}

	public String[] getListAlign() {
		String[] a = { "RIGHT", "LEFT", "CENTER" };
		return a;
	}

	public J4LFont getPropFont() {
		return ((RCombo) robject).FontType;
	}

	public Color getPropFont_Color() {
		return ((RCombo) robject).FontColor;
	}

	public void setPropFont(J4LFont f) {
		((RCombo) robject).FontType = f;
	}

	public void setPropFont_Color(Color c) {
		((RCombo) robject).FontColor = c;
	}

	public KeyValueList getPropKeys_List() {

		// Returns the list object itself, so changes made through it alter this combo directly.
		return ((RCombo) robject).list;
	}

	/**
	 * Stores the given list object itself, not a copy.
	 */
	public void setPropKeys_List(KeyValueList l) {
		((RCombo) robject).list = l;
	}

	public boolean getPropIsInputField() {
		return ((RCombo) robject).isInputField;
	}

	public void setPropIsInputField(boolean b) {
		((RCombo) robject).isInputField = b;
	}
	
	
	public boolean getPropIsMandatory() {
		return ((RCombo) robject).isMandatory;
	}

	public void setPropIsMandatory(boolean b) {
		((RCombo) robject).isMandatory = b;
	}
	
	public String getPropUserFOAttributes() {
		return ((RCombo) robject).userFOAttributes;
	}

	public void setPropUserFOAttributes(String s) {
		((RCombo) robject).userFOAttributes = s;
	}

}
