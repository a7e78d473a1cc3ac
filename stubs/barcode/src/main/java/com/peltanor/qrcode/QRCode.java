// Stand-in for the maker's QR Code library (com.peltanor.qrcode), handing on to Okapi Barcode.
package com.peltanor.qrcode;

import com.peltanor.rbarcode.common.BarcodeGeneratorFactory;
import com.peltanor.rbarcode.common.IBarcodeGenerator;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.util.Properties;

/**
 * A QR Code painted from the top-left corner; margin and module size are pixels. The error
 * correction level counts H, M, L, Q as the legacy designer lists them. Encoding, ECI, FNC1 mode
 * and structured append are not passed on: the encoder chooses for itself.
 */
public class QRCode extends Canvas {

	private final Properties props = new Properties();
	private int currentX, currentY;

	public QRCode() {
		props.put("BACKCOLOR", Color.white);
		props.put("BARCOLOR", Color.black);
	}

	public void setCode(String code) {
		props.put("CODE", code);
	}

	public void setBackColor(Color c) {
		props.put("BACKCOLOR", c);
	}

	public void setBarColor(Color c) {
		props.put("BARCOLOR", c);
	}

	public void setEncoding(int encoding) {
		// not passed on
	}

	public void setECI(int eci) {
		// not passed on
	}

	public void setPreferredVersion(int version) {
		props.put("CONFIGURATION", "" + version);
	}

	public void setProcessTilde(boolean processTilde) {
		props.put("PROCESSTILDE", "" + processTilde);
	}

	public void setStructuredAppend(boolean structuredAppend) {
		// not passed on
	}

	public void setStructuredAppendCounter(int counter) {
		// not passed on
	}

	public void setStructuredAppendIndex(int index) {
		// not passed on
	}

	public void setErrorCorrectionLevel(int level) {
		props.put("ECLEVEL", "HMLQ".substring(level, level + 1));
	}

	public void setFnc1Mode(int fnc1Mode) {
		// not passed on
	}

	public void setMargin(int margin) {
		props.put("MARGIN", "" + margin);
	}

	public void setModuleSize(int moduleSize) {
		props.put("MODULESIZE", "" + moduleSize);
	}

	public void setAutoConfigurate(boolean autoConfigurate) {
		props.put("AUTOCONFIGURATE", "" + autoConfigurate);
	}

	public void paint(Graphics g) {
		IBarcodeGenerator generator = BarcodeGeneratorFactory.getGenerator("qrcode");
		try {
			generator.createBarcode(props);
		} catch (Exception e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
		Image image = generator.createImage();
		g.drawImage(image, 0, 0, null);
		currentX = image.getWidth(null);
		currentY = image.getHeight(null);
	}

	public int getCurrentX() {
		return currentX;
	}

	public int getCurrentY() {
		return currentY;
	}
}
