// Stand-in for the maker's barcode library (com.peltanor.rbarcode), handing on to Okapi Barcode.
package com.peltanor.rbarcode;

import com.peltanor.rbarcode.common.BarcodeGeneratorFactory;
import com.peltanor.rbarcode.common.IBarcodeGenerator;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.util.Properties;

/**
 * A 1D barcode painted from the top-left corner. The *CM sizes and X are multiplied by resolution
 * to give pixels; barType indexes the symbologies BAR39 ... EAN128. codeText, H, fontColor,
 * Code128Set and UPCESytem are not passed on: the encoder draws the code and chooses the sets.
 */
public class BarCode extends Canvas {

	private static final String[] TYPES = { "BAR39", "BAR39EXT", "INTERLEAVED25", "CODE11", "CODABAR", "MSI", "UPCA",
			"IND25", "MAT25", "CODE93", "EAN13", "EAN8", "UPCE", "CODE128", "CODE93EXT", "POSNET", "EAN128" };

	public int resolution = 1;
	public String code = "", codeText = "", supplement = "";
	public Color backColor = Color.white, barColor = Color.black, fontColor = Color.black;
	public double barHeightCM, X = 1, N = 2, H, leftMarginCM, topMarginCM;
	public boolean processTilde, checkCharacter, UPCEANSupplement2, UPCEANSupplement5, textOnTop;
	public int rotate, barType;
	public char Code128Set = 'B', UPCESytem = '0';
	public Font textFont;
	private Dimension paintedArea = new Dimension();

	/** The properties of the barcode1d generator for these fields. */
	Properties properties() {
		Properties p = new Properties();
		boolean addOn = (UPCEANSupplement2 || UPCEANSupplement5) && supplement != null && supplement.length() > 0;
		p.put("VALUE", addOn ? code + "+" + supplement : code);
		p.put("TYPE", TYPES[barType]);
		p.put("X", "" + X * resolution);
		p.put("N", "" + N);
		p.put("BARHEIGHT", "" + barHeightCM * resolution);
		p.put("LEFTMARGIN", "" + (int) (leftMarginCM * resolution));
		p.put("TOPMARGIN", "" + (int) (topMarginCM * resolution));
		p.put("CHECKSUM", "" + checkCharacter);
		p.put("TEXTONTOP", "" + textOnTop);
		p.put("TEXTFONT", textFont == null ? "null" : textFont);
		return common(p);
	}

	Properties common(Properties p) {
		p.put("BACKCOLOR", backColor);
		p.put("BARCOLOR", barColor);
		p.put("ROTATE", "" + rotate);
		p.put("PROCESSTILDE", "" + processTilde);
		return p;
	}

	String generatorName() {
		return "barcode1d";
	}

	public void paint(Graphics g) {
		IBarcodeGenerator generator = BarcodeGeneratorFactory.getGenerator(generatorName());
		try {
			generator.createBarcode(properties());
		} catch (Exception e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
		Image image = generator.createImage();
		g.drawImage(image, 0, 0, null);
		paintedArea = new Dimension(image.getWidth(null), image.getHeight(null));
	}

	public Dimension getPaintedArea() {
		return paintedArea;
	}
}
