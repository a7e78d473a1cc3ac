// Stand-in for the maker's barcode library (com.peltanor.rbarcode.common), handing on to Okapi Barcode.
package com.peltanor.rbarcode.common;

/**
 * Returns a new generator for a symbology name, ignoring case: barcode1d, qrcode, pdf417,
 * datamatrix, maxicode (Okapi Barcode) and aztec (the project's own com.peltanor.raztec.AztecCode).
 */
public class BarcodeGeneratorFactory {

	public static IBarcodeGenerator getGenerator(String typeName) {
		String name = typeName.toLowerCase();
		switch (name) {
		case "barcode1d":
		case "qrcode":
		case "pdf417":
		case "datamatrix":
		case "maxicode":
			return new OkapiGenerator(name);
		case "aztec":
			return new AztecGenerator();
		default:
			throw new IllegalArgumentException("Unknown barcode type: " + typeName);
		}
	}
}
