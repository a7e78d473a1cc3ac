// Stand-in for the maker's barcode library (com.peltanor.rbarcode), handing on to Okapi Barcode.
package com.peltanor.rbarcode;

import java.util.Properties;

/**
 * A PDF417 barcode (barType 30). PDFMode 0/1/2 is Binary/Text/Numeric compaction; the macro
 * fields, PDFRows, PDFMaxRows and PDFCompact are kept but not encoded.
 */
public class BarCode2D extends BarCode {

	public int PDFMode, PDFECLevel = 2, PDFColumns, PDFRows, PDFMaxRows;
	public boolean PDFCompact, PDFMacroLastSegment;
	public int PDFMacroSegmentCount, PDFMacroSegment = -1;
	public String PDFMacroSender = "", PDFMacroAddresse = "", PDFMacroFileName = "", PDFMacroTimeStamp = "";
	public long PDFMacroFileSize;

	Properties properties() {
		Properties p = new Properties();
		p.put("CODE", code);
		p.put("COMPACTION", new String[] { "Binary", "Text", "Numeric" }[PDFMode]);
		p.put("X", "" + X * resolution);
		p.put("H", "" + barHeightCM * resolution);
		p.put("ECLEVEL", "" + PDFECLevel);
		p.put("COLS", "" + PDFColumns);
		p.put("MARGIN", "" + (int) (leftMarginCM * resolution));
		return common(p);
	}

	String generatorName() {
		return "pdf417";
	}
}
