// Stand-in for the maker's MaxiCode library (com.peltanor.rmaxicode), handing on to Okapi Barcode.
package com.peltanor.rmaxicode;

import com.peltanor.rbarcode.common.BarcodeGeneratorFactory;
import com.peltanor.rbarcode.common.IBarcodeGenerator;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.util.Properties;

/**
 * A MaxiCode symbol painted from the top-left corner of the canvas, about one inch wide at
 * resolution pixels per inch, on the canvas filled with backColor. Modes 2 and 3 carry the zip
 * code, country and service class as the primary message. Structured append is not passed on.
 */
public class RMaxiCode extends Canvas {

	public Color backColor = Color.white, color = Color.black;
	private final Properties props = new Properties();

	public void setMode(int mode) {
		props.put("MODE", "" + mode);
	}

	public void setResolution(int dpi) {
		props.put("RESOLUTION", "" + dpi);
	}

	public void setData(String data) {
		props.put("CODE", data);
	}

	public void setRotation(int degrees) {
		props.put("ROTATE", "" + degrees);
	}

	public void setNumberOfCodes(int count) {
		// not passed on
	}

	public void setPositionOfCode(int position) {
		// not passed on
	}

	public void setServiceClass(String serviceClass) {
		props.put("SERVICECLASS", serviceClass);
	}

	public void setCountry(String country) {
		props.put("COUNTRY", country);
	}

	public void setZipCode(String zipCode) {
		props.put("ZIPCODE", zipCode);
	}

	public void paint(Graphics g) {
		props.put("BACKCOLOR", backColor);
		props.put("BARCOLOR", color);
		IBarcodeGenerator generator = BarcodeGeneratorFactory.getGenerator("maxicode");
		try {
			generator.createBarcode(props);
		} catch (Exception e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
		g.setColor(backColor);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.drawImage(generator.createImage(), 0, 0, null);
	}
}
