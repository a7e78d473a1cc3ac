/*
 * Backs a report picture element in the designer: it holds an RPicture model, exposes its settings
 * through getProp and setProp pairs with getList label arrays, writes them as key lines in export
 * and copies them into another picture in cloneFields. The constructor puts the RPicture in place
 * of the inherited robject after copying its name and id. After that, rObjectField and robject
 * refer to the same object, which is what lets the accessors cast robject to RPicture.
 */
package com.peltanor.legacy.xreportdes;

import com.peltanor.legacy.xreport.RImageFile;
import com.peltanor.legacy.xreport.RObject;
import com.peltanor.legacy.xreport.RPicture;

import java.io.OutputStreamWriter;

public class RVPicture extends RVObject {

	RPicture rObjectField;

	public RVPicture() {
		rObjectField = new RPicture();
		rObjectField.name = robject.name;
		rObjectField.id = robject.id;
		// This must follow the name and id copy, because those values are read from the robject
		// being replaced.
		robject = rObjectField;
		drawBorder = true;
		drawName = false;
	}

	public void export(OutputStreamWriter out, RObject report) {

		// Common object fields go first, then picture lines, each ending in CR LF. Exceptions are
		// printed and rethrown, so the caller is told.
		super.export(out, rObjectField);

		try {
			char cr = 13;
			char lf = 10;

			updateCM();

			// The Base64 text goes on a single line and the ENDBASE64 marker line closes it.
			out.write("BASE64  =" + rObjectField.currentImage.getBase64Image() + cr + lf);
			out.write("-- ENDBASE64" + cr + lf);
			out.write("IMGTYPE =" + rObjectField.currentImage.getImageType() + cr + lf);
			// The source location is written only when the image reports itself loaded; otherwise
			// no VALUE line appears at all.
			if (rObjectField.currentImage.getLoaded()) {
				out.write("VALUE   =" + (rObjectField.currentImage.getUrlLocation()) + cr + lf);
			}
			out.write("HTMLI   =" + (rObjectField.ImageHTMLAddress) + cr + lf);

			// The boolean is written as 1 or 0.
			if (rObjectField.scale) {
				out.write("SCALE   =1" + cr + lf);
			} else {
				out.write("SCALE   =0" + cr + lf);
			}

			out.write("ALIGN   =" + rObjectField.align + cr + lf);
			out.write("SCALING =" + rObjectField.scaling + cr + lf);
			out.write("USERATTR=" + rObjectField.userFOAttributes + cr + lf);

			out.write("REFERENC=" + rObjectField.reference + cr + lf);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	protected void cloneFields(RVObject o, boolean b) {

		super.cloneFields(o, b);

		// o must be an RVPicture, or this cast throws ClassCastException.
		RVPicture p = (RVPicture) o;

		p.rObjectField.setdefaultValue(rObjectField.getdefaultValue());

		// The copy gets a fresh RImageFile, so later changes to either element's image do not
		// reach the other. Name and image go in first, then type, Base64 text and URL location.
		p.rObjectField.currentImage = new RImageFile("");

		p.rObjectField.currentImage.setImage(rObjectField.currentImage.getName(),
				rObjectField.currentImage.getImage());

		p.rObjectField.ImageHTMLAddress = rObjectField.ImageHTMLAddress;
		p.rObjectField.scale = rObjectField.scale;
		p.rObjectField.scaling = rObjectField.scaling;
		p.rObjectField.align = rObjectField.align;
		p.rObjectField.reference = rObjectField.reference;
		p.rObjectField.userFOAttributes = rObjectField.userFOAttributes;

		p.rObjectField.currentImage.setImageType(rObjectField.currentImage.getImageType());
		p.rObjectField.currentImage.setBase64Image(rObjectField.currentImage.getBase64Image());
		p.rObjectField.currentImage.setUrlLocation(rObjectField.currentImage.getUrlLocation());

	}

	public RImageFile getPropImage() {
		return rObjectField.currentImage;
	}

	public void setPropImage(RImageFile s) {
		// A null argument is ignored and the current image stays.
		if (s == null)
			return;
		// An unloaded image is loaded first. The default value is taken from it only if it reports
		// loaded afterwards; otherwise the image is still installed and the default value stays as
		// it was.
		if (!s.getLoaded())
			s.loadImage();

		rObjectField.currentImage = s;
		if (rObjectField.currentImage.getLoaded())
			robject.setdefaultValue(rObjectField.currentImage.getImage());
	}

	public boolean getPropScale_to_fit() {
		return rObjectField.scale;
	}

	public void setPropScale_to_fit(boolean i) {
		rObjectField.scale = i;
	}

	public int getPropReference() {
		// With no model this reports 1, the constant-file entry of getListReference.
		if (robject == null)
			return 1;

		return ((RPicture) robject).reference;
	}

	public void setPropReference(int i) {
		if (robject == null)
			return;

		((RPicture) robject).reference = i;
		// reference 1 is "CONSTANT FILE"
		if (((RPicture) robject).reference == 1)
			((RPicture) robject).setConstant(true);
		else
			((RPicture) robject).setConstant(false);
	}

	public String[] getListReference() {
		String[] opts = { "DYNAMIC FILE", "CONSTANT FILE","FROM XML" };

		return opts;
	}

	public int getPropImageType() {
		if (robject == null)
			return 0;

		// Matching ignores case and follows the order of getListImageType. A stored "jpg" gives 2,
		// which labels as JPG, and any other unmatched type falls back to 0, the same as PNG.
		String s = ((RPicture) robject).currentImage.getImageType();
		if (s.equalsIgnoreCase("PNG"))
			return 0;
		if (s.equalsIgnoreCase("GIF"))
			return 1;
		if (s.equalsIgnoreCase("JPG"))
			return 2;
		if (s.equalsIgnoreCase("TIF"))
			return 3;
		if (s.equalsIgnoreCase("BMP"))
			return 4;
		if (s.equalsIgnoreCase("SVG"))
			return 5;
		if (s.equalsIgnoreCase("AUTO"))
			return 6;
		else
			return 0;
	}

	public void setPropImageType(int i) {
		if (robject == null)
			return;

		// Indexes outside 0 to 6 change nothing, and the type is always stored in lower case.
		if (i == 0)
			((RPicture) robject).currentImage.setImageType("png");
		if (i == 1)
			((RPicture) robject).currentImage.setImageType("gif");
		if (i == 2)
			((RPicture) robject).currentImage.setImageType("jpg");
		if (i == 3)
			((RPicture) robject).currentImage.setImageType("tif");
		if (i == 4)
			((RPicture) robject).currentImage.setImageType("bmp");
		if (i == 5)
			((RPicture) robject).currentImage.setImageType("svg");
		if (i == 6)
			((RPicture) robject).currentImage.setImageType("auto");
	}

	public String[] getListImageType() {
		String[] opts = { "PNG", "GIF", "JPG", "TIF", "BMP", "SVG" , "AUTO"};

		return opts;
	}

	public void setPropAlign(int c) {
		((RPicture) robject).align = c;
	}

	public int getPropAlign() {
		return ((RPicture) robject).align;

	}

	public String[] getListAlign() {
		// A new array is built on each call, in this fixed order.
		String items[] = new String[4];
		items[0] = "RIGHT";
		items[1] = "LEFT";
		items[2] = "CENTER";
		items[3] = "NONE";
		return items;
	}

	public void setPropScaling(int c) {
		((RPicture) robject).scaling = c;
	}

	public int getPropScaling() {
		return ((RPicture) robject).scaling;
	}

	public String[] getListScaling() {
		String items[] = new String[2];
		items[0] = "UNIFORM";
		items[1] = "NON-UNIFORM";

		return items;
	}

	public String getPropUserFOAttributes() {
		return ((RPicture) robject).userFOAttributes;
	}

	public void setPropUserFOAttributes(String s) {
		((RPicture) robject).userFOAttributes = s;
	}

}
