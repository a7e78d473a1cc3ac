/*
 * Backs a QR code element in the designer on top of RVBarcoding. Each setting is kept as a string
 * in the inherited bcProperties under an upper-cased key, such as ECLEVEL or MODULESIZE, and the
 * accessors convert it to and from ints or list indexes. The constructor sets the barcode type and
 * seeds error level L, configuration 0, encoding AUTO and margin 0.
 */
package com.peltanor.legacy.xreportdes;

public class RVQRCode extends RVBarcoding {

	private String[] encodingList = { "ALPHA", "AUTO", "KANJI", "BYTE", "NUMERIC" };
	private String[] ecList = { "H", "M", "L", "Q" };

	public RVQRCode() {
		super();

		super.setBarcodeType("QRCode");

		rObjectField.bcProperties.setProperty("ecLevel".toUpperCase(), "L");
		rObjectField.bcProperties.setProperty("configuration".toUpperCase(), "0");
		rObjectField.bcProperties.setProperty("encoding".toUpperCase(), "AUTO");
		rObjectField.bcProperties.setProperty("margin".toUpperCase(), "0");
	}

	public boolean getPropBinary_base64() {
		return this.binaryBase64;
	}

	public void setPropBinary_base64(boolean b) {
		this.binaryBase64 = b;
	}

	public int getPropModule_size() {
		try {
			// No module size is seeded, so a missing value reads as 3, and so does a value that
			// fails to parse, through the catch.
			return Integer.parseInt(rObjectField.bcProperties.getProperty("moduleSize".toUpperCase(), "3"));
		} catch (Exception e) {
			return 3;
		}
	}

	public void setPropModule_size(int v) {
		rObjectField.bcProperties.setProperty("moduleSize".toUpperCase(), "" + v);
	}

	public void setPropMargin(int t) {
		rObjectField.bcProperties.setProperty("margin".toUpperCase(), "" + t);
	}

	public int getPropMargin() {
		try {
			return Integer.parseInt(rObjectField.bcProperties.getProperty("margin".toUpperCase(), "0"));
		} catch (Exception e) {
			return 0;
		}
	}

	public String[] getListEncoding() {
		return encodingList;
	}

	public void setPropEncoding(int t) {
		// t indexes encodingList, so 3 stores BYTE. A value outside 0 to 4 throws
		// ArrayIndexOutOfBoundsException.
		rObjectField.bcProperties.setProperty("encoding".toUpperCase(), encodingList[t]);

	}

	public int getPropEncoding() {
		// With no stored value this falls back to ALPHA, index 0, rather than the AUTO the
		// constructor seeds. A stored value not found in the list gives -1.
		String s = rObjectField.bcProperties.getProperty("encoding".toUpperCase(), encodingList[0]);

		for (int i = 0; i < encodingList.length; i++) {
			if (encodingList[i].equalsIgnoreCase(s))
				return i;
		}
		return -1;
	}

	public String getPropEC_level() {
		try {
			return rObjectField.bcProperties.getProperty("ecLevel".toUpperCase(), "L");
		} catch (Exception e) {
			return "L";
		}
	}

	public void setPropEC_level(String v) {
		rObjectField.bcProperties.setProperty("ecLevel".toUpperCase(), "" + v);
	}

	public int getPropConfiguration() {
		try {
			return Integer.parseInt(rObjectField.bcProperties.getProperty("configuration".toUpperCase(), "0"));
		} catch (Exception e) {
			return 0;
		}
	}

	public void setPropConfiguration(int v) {
		rObjectField.bcProperties.setProperty("configuration".toUpperCase(), "" + v);

	}

}
