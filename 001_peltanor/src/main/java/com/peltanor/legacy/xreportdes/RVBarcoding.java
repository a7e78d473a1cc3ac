/*
 * Base designer element for barcodes. It swaps the parent's plain robject for an RBarcoding and
 * keeps every barcode setting as a string entry in that object's bcProperties map, alongside a
 * scale flag and a binaryBase64 flag. export appends the map entries as BC_-prefixed lines,
 * followed by SCALE and BASE64 lines, after the parent's output, and importLine turns such lines
 * back into values. cloneFields copies the same three pieces onto another RVBarcoding. Subclasses
 * set the barcode type and their defaults through the same map.
 */
package com.peltanor.legacy.xreportdes;

import com.peltanor.legacy.xreport.RBarcoding;
import com.peltanor.legacy.xreport.RObject;

import java.awt.Color;
import java.io.OutputStreamWriter;
import java.util.Enumeration;
import java.util.Properties;

public class RVBarcoding extends RVObject {

	RBarcoding rObjectField;

	public boolean binaryBase64 = false;
	public RVBarcoding() {
		super();
		String id;
		// The id and name must be read from the parent-created robject before robject is replaced
		// below, so the barcode object keeps that identity.
		id=robject.id;
		rObjectField=new RBarcoding();

		rObjectField.name = robject.name;
		rObjectField.id=id;
		rObjectField.width=2;
		rObjectField.height=2;
		rObjectField.scale=true;
		selectedColor = Color.blue;
		robject = rObjectField;
		drawBorder = false;
		drawName = false;
		DBAware = true;

	}

	public void setPropShow_Text(boolean b) {
		// Removing the entry first means true leaves no textFont entry at all and discards any
		// font stored there.
		rObjectField.bcProperties.remove("textFont".toUpperCase());
		if (!b) rObjectField.bcProperties.setProperty("textFont".toUpperCase(), "null");

	}

	public boolean getPropShow_Text() {
		// "null" hides the text, as setPropShow_Text(false) writes it; a font or no entry shows it.
		if ("null".equalsIgnoreCase(rObjectField.bcProperties.getProperty("textFont".toUpperCase())))
			return false;
		else {
			return true;
		}

	}

	public boolean getPropProcess_Tilde() {

		return rObjectField.bcProperties.getProperty("processTilde".toUpperCase(), "false").equalsIgnoreCase("true");
	}

	public void setPropProcess_Tilde(boolean b) {
		String s = "false";
		if (b)
			s = "true";
		rObjectField.bcProperties.setProperty("processTilde".toUpperCase(), s);
	}

	public void setBarcodeType(String t) {
		rObjectField.setBarcodeType(t);
	}

	public void setBCProperty(String name, String value) {
		// Stores the value under the upper-cased name, the same form the property getters and
		// setters use.
		rObjectField.bcProperties.put(name.toUpperCase(), value);
	}

	public String getBCProperty(String name) {
		// Looks the name up exactly as given, with no change of case.
		return (String)rObjectField.bcProperties.get(name);
	}
	
	public Properties getBCProperties() {
		return rObjectField.bcProperties;
	}


	public void export(OutputStreamWriter o, RObject param) {
		char cr, lf;
		String k;
		cr = 13;
		lf = 10;
		// The parent's lines are written first, then this object's settings.
		super.export(o, rObjectField);
		try {
			updateCM();
			// Properties is a Hashtable, so the BC_ lines come out in hash order rather than in
			// the order the keys were set.
			for (Enumeration e = rObjectField.bcProperties.keys(); e.hasMoreElements();) {
				k = (String) e.nextElement();
				o.write("BC_" + k + "=" + rObjectField.bcProperties.getProperty(k) + cr + lf);
			}
			if (this.getPropScale_to_fit())
				o.write("SCALE=1" + cr + lf);
			else 
				o.write("SCALE=0" + cr + lf);
			if (binaryBase64)
				o.write("BASE64=1" + cr + lf);
			else o.write("BASE64=0" + cr + lf);
		} catch (Exception e) {
			// On failure this prints a message and rethrows; any lines already written stay in the
			// output.
			System.out.println("Error: " + e.getMessage());
			throw new RuntimeException(e);
		}
	}

	// This should be redefined for inherited UI Obects
	protected void cloneFields(RVObject o, boolean reset) {
		super.cloneFields(o, reset);
		String k;
		RVBarcoding oo = (RVBarcoding) o;

		oo.rObjectField.scale = this.rObjectField.scale;

		oo.binaryBase64 = this.binaryBase64;

		// Entries are put into the target's map without clearing it first, so keys the target has
		// and this object lacks are kept.
		for (Enumeration e = rObjectField.bcProperties.keys(); e.hasMoreElements();) {
			k = (String) e.nextElement();

			oo.rObjectField.bcProperties.put(k, this.rObjectField.bcProperties.getProperty(k));
		}
	}

	public boolean getPropScale_to_fit() {
		return rObjectField.scale;
	}

	public void setPropScale_to_fit(boolean s) {
		rObjectField.scale = s;
	}

	public void importLine(String key, String val, RObject flavour) {
		super.importLine(key, val, flavour);

		// Any value other than "1", such as "0" or "true", sets false.
		if (key.equalsIgnoreCase("BASE64"))
			this.binaryBase64 = val.equalsIgnoreCase("1");

		if (key.equalsIgnoreCase("SCALE"))
			((RBarcoding) flavour).scale = val.equalsIgnoreCase("1");

		// This prefix check is case-sensitive, while the BASE64 and SCALE checks are not;
		// substring(3) drops the prefix, so BC_TYPE=CODE128 stores TYPE=CODE128 on the flavour
		// passed in.
		if (key.startsWith("BC_"))
			((RBarcoding) flavour).bcProperties.put(key.substring(3), val);

	}

}
