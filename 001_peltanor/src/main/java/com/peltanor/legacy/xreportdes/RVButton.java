/*
 * Designer element for a form button. It replaces the parent's robject with an RButton, gives it a
 * light grey opaque background and a 46 by 26 pixel default size, and reads and writes the
 * button's action, submit URL, caption, submit format, font and font color directly on RButton
 * fields. export appends these values as fixed-width key lines after the parent's output. paint
 * converts the button's size to pixels and then lets the RButton draw itself.
 */
package com.peltanor.legacy.xreportdes;

import com.peltanor.legacy.xreport.RButton;
import com.peltanor.legacy.xreport.RObject;
import com.peltanor.legacy.xreport.fonts.J4LFont;

import java.awt.Color;
import java.awt.Graphics;
import java.io.OutputStreamWriter;

public class RVButton extends RVObject {

	RButton rObjectField;

	
	public RVButton() {
		super();
		Color c;
		
		rObjectField = new RButton();
		rObjectField.name = robject.name;
		// Name and id are copied from the parent-created object before robject is reassigned, so
		// the button keeps that identity.
		rObjectField.id = robject.id;
		robject = rObjectField;
		c = new Color(220, 220, 220);
		super.setPropBackground(c);
		super.setPropBackground_opaque(true);
		robject.setdefaultValue("");
		wpixels = 46;
		hpixels = 26;
		drawBorder = false;
		drawName = false;

	}

	public void export(OutputStreamWriter o,RObject param)
	{
		char cr, lf;
		cr = 13;
		lf = 10;
		super.export(o,rObjectField);
		try {
			updateCM();

			// Each key is padded to eight characters before the '=', the same layout the other
			// element exports use.
			o.write("BTNACT  =" + rObjectField.action + cr + lf);
			o.write("BTNURL  =" + rObjectField.submitUrl + cr + lf);
			o.write("BTNCAP  =" + rObjectField.caption + cr + lf);
			o.write("BTNFOR  =" + rObjectField.submitFormat + cr + lf);
			o.write("FCOLOR  =" + colorToString(this.getPropFont_Color()) + cr + lf);
			o.write("FONT    =" + fontToString(this.getPropFont()) + cr + lf);
		}
		catch (Exception e)
		{
			// On failure the exception is printed and rethrown; the lines already written are kept.
			e.printStackTrace();
			throw new RuntimeException(e);
		}

	}

	// This should be redefined for inherited UI Obects
	protected void cloneFields(RVObject o,boolean reset) {
		super.cloneFields(o,reset);
		RVButton oo=(RVButton) o;
		
		oo.rObjectField.action=this.rObjectField.action;
		oo.rObjectField.submitUrl=this.rObjectField.submitUrl ;
		oo.rObjectField.submitFormat=this.rObjectField.submitFormat ;
		oo.rObjectField.caption=this.rObjectField.caption ;
		oo.rObjectField.fontColor=this.rObjectField.fontColor;
		// Font and color are assigned as references, so both buttons share the same J4LFont and
		// Color objects.
		oo.rObjectField.fontType=this.rObjectField.fontType;
	}

	public void paint(Graphics g) {
		drawName = false;
		updateCM();
		// Uses the resolution of the report that owns this element's area, so area must be set
		// before painting.
		rObjectField.convertToPixels(area.report.getResolution());
		Color c = super.getPropBackground();
		super.setPropBackground(Color.WHITE);
		super.setPropBackground(c);
		// Draws at 0,0 in the coordinates of the Graphics passed in.
		rObjectField.print(g, 0.0, 0.0);
	}

	public String getPropAction() {
		return rObjectField.action ;
	}

	public void setPropAction(String t) {
		rObjectField.action = t;
	}

	public String[] getListAction() {
		// Builds a new array on each call from the two RButton action constants.
		return new String[] { RButton.ACTION_SUBMIT, RButton.ACTION_RESET };
	}

	public String getPropSubmitURL() {
		return rObjectField.submitUrl;
	}

	public void setPropSubmitURL(String t) {
		rObjectField.submitUrl = t;
	}

	public String getPropCaption() {
		return rObjectField.caption ;
	}

	public void setPropCaption(String t) {
		rObjectField.caption = t;
	}

	public String getPropSubmitFormat() {
		return rObjectField.submitFormat ;
	}

	public void setPropSubmitFormat(String t) {
		rObjectField.submitFormat = t;
	}

	public String[] getListSubmitFormat() {
		return new String[] { RButton.FORMAT_HTML, RButton.FORMAT_XML, RButton.FORMAT_PDF };
	}

	public J4LFont getPropFont() {
		return rObjectField.fontType;
	}

	public Color getPropFont_Color() {
		return rObjectField.fontColor;
	}

	public void setPropFont(J4LFont f) {
		rObjectField.fontType = f;
	}

	public void setPropFont_Color(Color c) {
		rObjectField.fontColor = c;
	}
}
