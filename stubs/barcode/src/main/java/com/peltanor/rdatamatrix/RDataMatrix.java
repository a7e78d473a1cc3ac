// Stand-in for the maker's Data Matrix library (com.peltanor.rdatamatrix), handing on to Okapi Barcode.
package com.peltanor.rdatamatrix;

import com.peltanor.rbarcode.common.BarcodeGeneratorFactory;
import com.peltanor.rbarcode.common.IBarcodeGenerator;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.util.Properties;

/**
 * A Data Matrix symbol (barType 31) painted from the top-left corner. preferredFormat indexes AUTO,
 * C10X10 ... C16X48; margin and dotPixels (module size) are multiplied by resolution to give
 * pixels. The encoder chooses the encodation itself, so encoding is kept but not passed on.
 */
public class RDataMatrix extends Canvas {

	public int resolution = 1, barType = 31, encoding, preferredFormat, rotate, margin, dotPixels = 2;
	public String code = "";
	public Color backColor = Color.white, barColor = Color.black;
	public boolean processTilde;
	private int paintedWidth, paintedHeight;

	public void paint(Graphics g) {
		Properties p = new Properties();
		p.put("CODE", code);
		p.put("FORMAT", "" + preferredFormat);
		p.put("MARGIN", "" + margin * resolution);
		p.put("MODULESIZE", "" + dotPixels * resolution);
		p.put("ROTATE", "" + rotate);
		p.put("PROCESSTILDE", "" + processTilde);
		p.put("BACKCOLOR", backColor);
		p.put("BARCOLOR", barColor);
		IBarcodeGenerator generator = BarcodeGeneratorFactory.getGenerator("datamatrix");
		try {
			generator.createBarcode(p);
		} catch (Exception e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
		Image image = generator.createImage();
		g.drawImage(image, 0, 0, null);
		paintedWidth = image.getWidth(null);
		paintedHeight = image.getHeight(null);
	}

	public int getPaintedWidth() {
		return paintedWidth;
	}

	public int getPaintedHeight() {
		return paintedHeight;
	}
}
