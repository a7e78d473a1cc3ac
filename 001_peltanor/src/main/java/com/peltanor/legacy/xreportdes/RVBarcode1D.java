/*
 * Configures a one-dimensional barcode element for the report designer. The constructor marks the
 * shared RBarcoding as type "Barcode1d", turns scaling off and seeds its bcProperties with
 * defaults. Each getter and setter then reads or writes one upper-cased key in that same map.
 * Numeric getters parse the stored string and fall back to a fixed default when the entry is
 * missing or cannot be parsed. The barcode type and the Code 128 set are stored as names but
 * handed to the UI as indexes into barTypes and code128Set.
 */
package com.peltanor.legacy.xreportdes;

public class RVBarcode1D extends RVBarcoding {

	/**
	 * getPropType and setPropType work with positions in this array, so inserting or reordering
	 * entries changes which type a stored index means.
	 */
	String[] barTypes = new String[] { "BAR39", "BAR39EXT", "INTERLEAVED25", "CODE11", "CODABAR", "MSI", "UPCA",
			"IND25", "MAT25", "CODE93", "EAN13", "EAN8", "UPCE", "CODE128", "CODE93EXT", "POSTNET", "EAN128" };

	String[] code128Set = new String[] { "A", "B", "C" };
	
	public RVBarcode1D() {

		super();
		this.setBarcodeType("Barcode1d");
		// Overrides the true set by RVBarcoding, so one-dimensional barcodes start unscaled.
		rObjectField.scale = false;

		// Default values
		rObjectField.bcProperties.setProperty("X".toUpperCase(), "1");
		rObjectField.bcProperties.setProperty("checksum".toUpperCase(), "true");
		rObjectField.bcProperties.setProperty("N".toUpperCase(), "2");
		rObjectField.bcProperties.setProperty("type".toUpperCase(), "CODE128");
		rObjectField.bcProperties.setProperty("set".toUpperCase(), "A");
		rObjectField.bcProperties.setProperty("barHeight".toUpperCase(), "20");
		rObjectField.bcProperties.setProperty("topMargin".toUpperCase(), "25");
		rObjectField.bcProperties.setProperty("leftMargin".toUpperCase(), "10");
		rObjectField.bcProperties.setProperty("leftMargin".toUpperCase(), "10");
	}

	protected void cloneFields(RVObject o, boolean reset) {
		super.cloneFields(o, reset);

	}

	// Barcode properties
	public int getPropBarcode_X() {
		try {
			// A missing key parses the default "1", and a stored value such as "abc" fails to
			// parse and also returns 1.
			return Integer.parseInt(rObjectField.bcProperties.getProperty("X".toUpperCase(), "1"));
		} catch (Exception e) {
			return 1;
		}
	}

	public int getPropBarcode_N() {
		try {
			return Integer.parseInt(rObjectField.bcProperties.getProperty("N".toUpperCase(), "2"));
		} catch (Exception e) {
			return 2;
		}
	}

	public void setPropBarcode_X(int v) {
		rObjectField.bcProperties.setProperty("X".toUpperCase(), "" + v);

	}

	public void setPropBarcode_N(int v) {
		rObjectField.bcProperties.setProperty("N".toUpperCase(), "" + v);
	}

	public int getPropRotate() {
		try {
			return Integer.parseInt(rObjectField.bcProperties.getProperty("rotate".toUpperCase(), "0"));
		} catch (Exception e) {
			return 0;
		}
	}

	public void setPropRotate(int r) {
		rObjectField.bcProperties.setProperty("rotate".toUpperCase(), "" + r);
	}

	public boolean getPropChecksum() {
		try {
			return rObjectField.bcProperties.getProperty("checksum".toUpperCase(), "TRUE")
					.equalsIgnoreCase("TRUE");
		} catch (Exception e) {
			return true;
		}
	}

	public void setPropChecksum(boolean b) {
		String r = "true";
		if (b == false)
			r = "false";
		rObjectField.bcProperties.setProperty("checksum".toUpperCase(), r);
	}

	public String[] getListType() {
		return barTypes;
	}

	public void setPropType(int t) {
		// An index outside 0..16 throws ArrayIndexOutOfBoundsException and leaves the map
		// unchanged.
		rObjectField.bcProperties.setProperty("type".toUpperCase(), barTypes[t]);
	}

	public int getPropType() {
		// The match ignores case, so a stored "code128" returns 13, and a name not in barTypes
		// returns -1.
		String s = rObjectField.bcProperties.getProperty("type".toUpperCase(), "CODE128");
		for (int i = 0; i < barTypes.length; i++)
			if (barTypes[i].equalsIgnoreCase(s))
				return i;
		return -1;
	}

	public void setPropLeft_Margin(int t) {
		rObjectField.bcProperties.setProperty("leftMargin".toUpperCase(), "" + t);
	}

	public int getPropLeft_Margin() {
		try {
			// The fallback 0 applies only when the key is absent; the constructor stores 10, so a
			// new object returns 10.
			return Integer.parseInt(rObjectField.bcProperties.getProperty("leftMargin".toUpperCase(), "0"));
		} catch (Exception e) {
			return 0;
		}
	}

	public void setPropTop_Margin(int t) {
		rObjectField.bcProperties.setProperty("topMargin".toUpperCase(), "" + t);
	}

	public int getPropTop_Margin() {
		try {
			return Integer.parseInt(rObjectField.bcProperties.getProperty("topMargin".toUpperCase(), "0"));
		} catch (Exception e) {
			return 0;
		}
	}

	public int getPropBar_Height() {
		try {
			return Integer.parseInt(rObjectField.bcProperties.getProperty("barHeight".toUpperCase(), "20"));
		} catch (Exception e) {
			return 20;
		}
	}

	public void setPropBar_Height(int d) {
		rObjectField.bcProperties.setProperty("barHeight".toUpperCase(), d+"");
	}

	public String[] getListCode128_Set() {
		return code128Set;
	}

	// Any value other than B or C is treated as set A
	public int getPropCode128_Set() {
		String s = rObjectField.bcProperties.getProperty("set".toUpperCase(), "A");
		// Unlike getPropType this compare is case-sensitive, so a stored "b" returns 0.
		if (s.equals("B")) {
			return 1;
		} else {
			if (s.equals("C")) {
				return 2;
			} else {
				return 0;
			}
		}
	}

	public void setPropCode128_Set(int i) {
		// An index other than 0, 1 or 2 throws ArrayIndexOutOfBoundsException.
		rObjectField.bcProperties.setProperty("set".toUpperCase(), code128Set[i]);
	}

}
