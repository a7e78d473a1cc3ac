/*
 * Sets up a PDF417 barcode object for the designer. The constructor sets the barcode type, a fixed
 * 4 by 2 size with scaling off, and default entries in the barcode property table. Each get/set
 * pair then reads or writes one of those entries as text. Keys are upper-cased before every
 * lookup, so "ecLevel" is stored as "ECLEVEL". Integer getters parse the stored text and return
 * their default when the entry is missing or not a number.
 */
package com.peltanor.legacy.xreportdes;

/**
 * Visual component for a PDF417 2D barcode.
 */
public class RVPDF417 extends RVBarcoding {
	/**
	 * The order fixes the index used by the encoding property: 0 is BINARY, 1 is NUMERIC and 2 is
	 * TEXT.
	 */
	private String[] encodingList = {"BINARY", "NUMERIC", "TEXT"};
	public RVPDF417() {
		super();
		super.setBarcodeType("PDF417");
		rObjectField.scale = false;
		rObjectField.width = 4;
		rObjectField.height = 2;
		// Default values
		rObjectField.bcProperties.setProperty("compaction".toUpperCase(),encodingList[0]);
		rObjectField.bcProperties.setProperty("X".toUpperCase(),"1");
		rObjectField.bcProperties.setProperty("H".toUpperCase(),"4");
		rObjectField.bcProperties.setProperty("ecLevel".toUpperCase(),"3");
		rObjectField.bcProperties.setProperty("rows".toUpperCase(),"3");
		rObjectField.bcProperties.setProperty("maxRows".toUpperCase(),"30");
		rObjectField.bcProperties.setProperty("cols".toUpperCase(),"10");

	}
	/** Gets if the barcode value should be encoded in Base64*/
	public boolean getPropBinary_base64(){
		return binaryBase64;
	}
	/** Sets if the barcode value should be encoded in Base64*/
	public void setPropBinary_base64(boolean b){
		binaryBase64 = b;
	}

	// Barcode properties
	public String[] getListEncoding(){
		return(encodingList);
	}
	/**
	 * t indexes encodingList directly, so it must be 0 to 2; any other value throws before
	 * anything is stored.
	 */
	public void setPropEncoding(int t){
		rObjectField.bcProperties.setProperty("compaction".toUpperCase(),encodingList[t]);
	}
	public int getPropEncoding(){
		// The stored compaction text is matched case-insensitively against the list, so "text"
		// gives 2; an unmatched value gives -1, and a missing entry gives 0 through the BINARY
		// default.
		String s = rObjectField.bcProperties.getProperty("compaction".toUpperCase(),encodingList[0]);
		for(int i=0; i<encodingList.length; i++){
				if(encodingList[i].equalsIgnoreCase(s))
					return(i);
			}
			return(-1);
	}
	public int getPropBarcode_X(){
		try{
			// A stored value such as "abc" makes parseInt throw, and the getter then returns 1.
			return(Integer.parseInt(rObjectField.bcProperties.getProperty("X".toUpperCase(),"1")));
		}
		catch(Exception e){return(1);}
	}
	public int getPropBarcode_H(){
		try{
			return(Integer.parseInt(rObjectField.bcProperties.getProperty("H".toUpperCase(),"4")));
		}
		catch(Exception e){return(4);}
	}

	public void setPropBarcode_X(int v){
		rObjectField.bcProperties.setProperty("X".toUpperCase(),v+"");
	}
	public void setPropBarcode_H(int v){
		rObjectField.bcProperties.setProperty("H".toUpperCase(),v+"");
	}

	public int getPropEC_level(){
		try{
			return(Integer.parseInt(rObjectField.bcProperties.getProperty("ecLevel".toUpperCase(),"0")));
		}
		catch(Exception e){return(0);}
	}
	public void setPropEC_level(int v){
		rObjectField.bcProperties.setProperty("ecLevel".toUpperCase(),v+"");
	}
	public int getPropRows(){
		try{
			return(Integer.parseInt(rObjectField.bcProperties.getProperty("rows".toUpperCase(),"3")));
		}
		catch(Exception e){return(3);}
	}
	public void setPropRows(int v){
		rObjectField.bcProperties.setProperty("rows".toUpperCase(),v+"");
	}

	public int getPropMax_rows(){
		try{
			return(Integer.parseInt(rObjectField.bcProperties.getProperty("maxRows".toUpperCase(),"30")));
		}
		catch(Exception e){return(30);}
	}
	public void setPropMax_rows(int v){
		rObjectField.bcProperties.setProperty("maxRows".toUpperCase(),v+"");
	}
	public int getPropCols(){
		try{
			return(Integer.parseInt(rObjectField.bcProperties.getProperty("cols".toUpperCase(),"10")));
		}
		catch(Exception e){return(10);}
	}
	public void setPropCols(int v){
		rObjectField.bcProperties.setProperty("cols".toUpperCase(),v+"");
	}

}
