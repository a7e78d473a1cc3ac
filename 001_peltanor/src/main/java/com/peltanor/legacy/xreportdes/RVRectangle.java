/*
 * Backs a rectangle element in the designer, wrapping an RRectangle model whose outline is an
 * RLineStyle that carries colour, width and type. The constructor puts the model in place of the
 * inherited robject after copying its name and id, and the accessors then read and write the model
 * directly. export writes the common fields, followed by fill colour, line colour, style, width
 * and fill flag as key lines. cloneFields copies these values into another rectangle.
 */
package com.peltanor.legacy.xreportdes;

import com.peltanor.legacy.xreport.RLineStyle;
import com.peltanor.legacy.xreport.RObject;
import com.peltanor.legacy.xreport.RRectangle;

import java.awt.Color;
import java.io.OutputStreamWriter;

public class RVRectangle extends RVObject {

	RRectangle rObjectField;

	public RVRectangle() {
		rObjectField = new RRectangle();
		rObjectField.name = robject.name;
		rObjectField.id = robject.id;
		robject = rObjectField;
		drawBorder = false;
		drawName = false;

	}
	
	public void export(OutputStreamWriter out, RObject report) {

		super.export(out, rObjectField);

		try {
			char cr = 13;
			char lf = 10;

			updateCM();

			out.write("FCOLOR  =" + colorToString(this.getPropFill_Color()) + cr + lf);
			out.write("COLOR   =" + colorToString(this.getPropColor()) + cr + lf);

			// The raw 1-based style type is written here, not the 0-based list index that
			// getPropStyle returns.
			out.write("STYLE   =" + rObjectField.Style.getType() + cr + lf);
			out.write("SWIDTH  =" + this.getPropLine_Width() + cr + lf);

			String tmp = "";

			// The fill flag is written as 1 or 0.
			if (getPropFill())
				tmp = "1";
			else
				tmp = "0";

			out.write("FILL    =" + tmp + cr + lf);

		} catch (Exception e) {
			System.out.println("Error: " + e.getMessage());
			throw new RuntimeException(e);
		}

	}

	protected void cloneFields(RVObject o, boolean b) {

		super.cloneFields(o, b);

		RVRectangle r = (RVRectangle) o;

		r.rObjectField.fill = rObjectField.fill;
		r.rObjectField.fillColor = rObjectField.fillColor;
		r.rObjectField.color = rObjectField.color;
		// The copy gets a new RLineStyle so the two rectangles never share a style object, which
		// setPropColor and setPropLine_Width would otherwise change for both.
		r.rObjectField.Style = new RLineStyle(rObjectField.Style.getWidth(), rObjectField.Style.getColor(), rObjectField.Style.getType());

	}

	public Color getPropFill_Color() {
		return rObjectField.fillColor;
	}

	public void setPropFill_Color(Color c) {
		rObjectField.fillColor = c;
	}

	public Color getPropColor() {
		return rObjectField.Style.getColor();
	}

	public void setPropColor(Color c) {
		// The line colour is kept both in the style and in the color field; getPropColor and
		// export read the style's copy.
		rObjectField.Style.setColor(c);
		rObjectField.color = c;
	}

	// line style types start at 1, list indexes at 0
	public int getPropStyle() {
		return rObjectField.Style.getType()-1;
	}
	
	public void setPropStyle(int c) {
		// For example, picking DASHED at index 1 stores type 2.
		rObjectField.Style.setType(c+1);
	}
	
	public String[] getListStyle(){
		String items[] = new String[3];
		items[0] = "NORMAL";
		items[1] = "DASHED";
		items[2] = "DOTS";
		
		return items;		
	}

	public double getPropLine_Width() {
		return rObjectField.Style.getWidth();
	}

	public void setPropLine_Width(double d) {
		// The double is narrowed to float, so a value such as 0.1 is kept only as its nearest
		// float.
		rObjectField.Style.setWidth((float) d);
	}

	public boolean getPropFill() {
		return rObjectField.fill;
	}

	public void setPropFill(boolean b) {
		rObjectField.fill = b;
	}


}
