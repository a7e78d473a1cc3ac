/*
 * Report object that draws its value as a barcode image, using a generator chosen by type name.
 * setruntimeValue stores the value and writes its text into the CODE property. print then rebuilds
 * the barcode from bcProperties on every call and draws it at the object's pixel size when scale
 * is set. If the build fails, print draws a 200 by 100 white image with the error message in red
 * instead.
 */
package com.peltanor.xreport;

import com.peltanor.rbarcode.common.BarcodeGeneratorFactory;
import com.peltanor.rbarcode.common.IBarcodeGenerator;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.Properties;

public class RBarcoding extends RObject {

	public IBarcodeGenerator barcode;

	private Image barcodeImage = null;
	public boolean scale = true;
	public boolean paint = false;

	private String oldCode = "";
	public Properties bcProperties = new Properties();

	public RBarcoding() {

		// Objects start with the "barcode1d" generator until setBarcodeType replaces it.
		barcode = BarcodeGeneratorFactory.getGenerator("barcode1d");

	}

	public void setBarcodeType(String t) {
		// The lookup uses the lowercased name, so "Barcode1D" selects the same generator as
		// "barcode1d".
		barcode = BarcodeGeneratorFactory.getGenerator(t.toLowerCase());
	}

	protected Image getImage() {
		return barcodeImage;
	}

	public void print(Graphics g, double px, double py, Object Value) {

		// With no code set, the fixed code "Test" is printed so the object still renders.
		if (bcProperties.getProperty("CODE") == null) {
			bcProperties.setProperty("CODE", "Test");
		}

			barcodeImage = null;
			try {
				barcode.createBarcode(bcProperties);
				barcodeImage = barcode.createImage();

			} catch (Exception e) {
				e.printStackTrace();
				// draw an error placeholder instead of the barcode
				barcodeImage = new BufferedImage(200, 100,
						BufferedImage.TYPE_INT_RGB);
				Graphics g2 = barcodeImage.getGraphics();
				g2.setColor(Color.white);
				g2.fillRect(0, 0, 200, 100);
				g2.setColor(Color.red);
				g2.drawString("Barcode error: " + e.getMessage(), 10, 30);
			}

		// When scale is false the image is drawn at its own size, ignoring widthpixel and
		// heightpixel.
		if (scale)
			g.drawImage(barcodeImage, (int) px, (int) py, widthpixel,
					heightpixel, null);
		else
			g.drawImage(barcodeImage, (int) px, (int) py, null);

	}

	public void setruntimeValue(Object Value) {

		runtimeValue = Value;

		String bc = "";

		// Only String, Integer and Double values give a code; any other type, or null, sets CODE
		// to an empty string.
		if (Value instanceof String) {
			bc = (String) Value;
		}
		if (Value instanceof Integer) {
			bc = "" + ((Integer) Value).intValue();
		}
		if (Value instanceof Double) {
			bc = "" + ((Double) Value).doubleValue();
		}
		bcProperties.setProperty("CODE", bc);

	}

	/**
	 * Delegates to RObject.importLine and prints any exception's stack trace instead of passing it
	 * on.
	 */
	public void importLine(String key, String val, RObject customObj) {
		try {
			super.importLine(key, val, customObj);
			String p = key;
			String s = val;

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
