// Stand-in for the maker's barcode library (com.peltanor.rbarcode.common), handing on to Okapi Barcode.
package com.peltanor.rbarcode.common;

import java.awt.Graphics2D;
import java.awt.Image;
import java.util.Properties;

/**
 * A barcode of one symbology. createBarcode encodes the properties; createImage and paintBarcode
 * then draw the same barcode as a raster image or onto the given graphics, from (0,0).
 */
public interface IBarcodeGenerator {

	void createBarcode(Properties props) throws Exception;

	Image createImage();

	void paintBarcode(Graphics2D g);
}
