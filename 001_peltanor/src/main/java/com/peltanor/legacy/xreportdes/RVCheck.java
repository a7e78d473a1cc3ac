/*
 * Designer element for a check box. It swaps in an RCheck and defaults it to a 20 by 20 pixel box
 * that is white, opaque and black-bordered, with the value "Unchecked". The checked state is
 * stored as the object's default value, which export writes as a VALUE line and cloneFields
 * copies.
 */
package com.peltanor.legacy.xreportdes;

import com.peltanor.legacy.xreport.RCheck;
import com.peltanor.legacy.xreport.RObject;

import java.awt.Color;
import java.io.OutputStreamWriter;

public class RVCheck extends RVObject {

	RCheck rObjectField ;

	public RVCheck() {
		super();

		rObjectField = new RCheck();
		rObjectField.name =  robject.name;
		rObjectField.id = robject.id;
		robject = rObjectField;
		setPropBorder(true);
		setPropBackground_opaque(true);
		this.setPropBackground(Color.WHITE);		
		setPropBorder_Color(Color.BLACK);
		robject.setdefaultValue("Unchecked");
		wpixels = 20;
		hpixels = 20;
		drawBorder = true;
		drawName = false;

	}

	  public void export(OutputStreamWriter o, RObject param)
	  {
	    char carriageReturn = 13;
	    char lineFeed = 10;
	    
	    super.export(o, rObjectField);
	    try
	    {
	      updateCM();
	      // updateCM runs before the value is written, as in the other exports.
	      o.write("VALUE   =" + getPropValue() + carriageReturn + lineFeed);
	    }
	    catch (Exception e)
	    {
	      e.printStackTrace();
	      throw new RuntimeException(e);
	    }
	  }
	  
		// This should be redefined for inherited UI Obects
		protected void cloneFields(RVObject o,boolean reset) {

			super.cloneFields(o,reset);
			RVCheck oo=(RVCheck) o;
			
			oo.rObjectField.setdefaultValue(this.rObjectField.getdefaultValue());
		}
	  
	public String getPropValue() {
		// The cast throws ClassCastException if a default value that is not a String was stored.
		return (String) robject.getdefaultValue();
	}

	public void setPropValue(String t) {
		robject.setdefaultValue(t);
	}

	public String[] getListValue() {
		// Offers the two RCheck constants, although setPropValue accepts any string.
		return new String[] { RCheck.CHECKED, RCheck.UNCHECKED };
	}

}
