/*
 * Designer element for a Data Matrix symbol. It marks the shared RBarcoding as type "Datamatrix",
 * seeds format, encoding, margin and module size in bcProperties, and exposes them as properties.
 * Encoding and format are stored as names but handed to the UI as indexes into encodingList and
 * formatList. The binary Base64 flag lives in the inherited binaryBase64 field, which the parent
 * exports as BASE64.
 */
package com.peltanor.legacy.xreportdes;

public class RVDatamatrix extends RVBarcoding {

	private String[] encodingList = new String[] {
			"ASCII",
			"C40",
			"TEXT",
			"BASE256",
			"AUTO"
	};
	
	/**
	 * The UI stores positions in this array, so entries must keep their places; C88X88 follows
	 * C104X104, and formatList[0] is the default.
	 */
	private String[] formatList = new String[] {
			"C10X10",
			"C12X12",
			"C14X14",
			"C16X16",
			"C18X18",
			"C20X20",
			"C22X22",
			"C24X24",
			"C26X26",
			"C32X32",
			"C36X36",
			"C40X40",
			"C44X44",
			"C48X48",
			"C52X52",
			"C64X64",
			"C72X72",
			"C80X80",
			"C96X96",
			"C104X104",
			"C88X88",
			"C120X120",
			"C132X132",
			"C144X144",
			"C8X18",
			"C8X32",
			"C12X26",
			"C12X36",
			"C16X36",
			"C16X48"
	};
	
	public RVDatamatrix() {
		super();
		this.setBarcodeType("Datamatrix");
 
		// Default values
		rObjectField.bcProperties.setProperty("format".toUpperCase(), formatList[0] );
		rObjectField.bcProperties.setProperty("encoding".toUpperCase(), "AUTO");
		rObjectField.bcProperties.setProperty("margin".toUpperCase(), "0");
		rObjectField.bcProperties.setProperty("moduleSize".toUpperCase(), "3");
	}
	
	public boolean getPropBinary_base64() {
		return this.binaryBase64;
	}
	public void setPropBinary_base64(boolean b) {
		this.binaryBase64=b;
	}
	
	public int getPropModule_size() {
		try {
			// A missing or non-numeric entry returns 3, the same value the constructor seeds.
			return Integer.parseInt(rObjectField.bcProperties.getProperty(  "moduleSize".toUpperCase(),  "3"));
		} catch (Exception e) {
			return 3;
		}
		 
	}
	public void setPropModule_size(int v) {
		rObjectField.bcProperties.setProperty( "moduleSize".toUpperCase(), ""+v); 	 
	}

	public void setPropMargin(int t) {
		rObjectField.bcProperties.setProperty( "margin".toUpperCase(), ""+t);
		 
	}

	public int getPropMargin() {
		try {
			return Integer.parseInt(rObjectField.bcProperties.getProperty( "margin".toUpperCase(), "0"));
		} catch (Exception e) {
			return 0;
		} 
	}

	public String[] getListEncoding() {
		return encodingList ;
	}
	
	public void setPropEncoding(int t) {
		// An index outside 0..4 throws ArrayIndexOutOfBoundsException.
		rObjectField.bcProperties.setProperty( "encoding".toUpperCase(), encodingList[t]);
	}
	
	public int getPropEncoding( ) {
		// Falls back to AUTO, index 4, which matches the constructor default; a stored name not in
		// the list returns -1.
		String s=rObjectField.bcProperties.getProperty( "encoding".toUpperCase(), encodingList[4]);
		for (int i=0;i<encodingList.length;i++)
			if (encodingList [i].equalsIgnoreCase(s)) return i;
		return -1;
	}	
	
	public String[] getListFormat() {
		return formatList;
	}
	
	public void setPropFormat(int t) {
		rObjectField.bcProperties.setProperty( "format".toUpperCase(),  formatList[t]);
	}
	public int getPropFormat( ) {
		// Names compare without regard to case, so a stored "c12x12" returns 1.
		String s=rObjectField.bcProperties.getProperty( "format".toUpperCase(), formatList[0]);
		for (int i=0;i<formatList.length;i++)
			if (formatList [i].equalsIgnoreCase(s)) return i;
		return -1;
	}	
}
