/*
 * Maps the settings of a PDF417Component to property ids. These cover bar size, column and row
 * counts, error-correction level, encoding mode, compaction, and the Macro PDF417 fields that
 * describe one segment of data split across several symbols. Getters return model values
 * unchanged, while setPropertyValue parses some numeric ids from text and casts others directly.
 * Ids not handled here fall through to BarcodeAppendFieldAdapter.
 */
package com.peltanor.fo2.model.adapters;

import com.peltanor.fo2.model.bc.pdf417.PDF417Component;

public class PDF417FieldAdapter   extends BarcodeAppendFieldAdapter{

	private PDF417Component model=null;
	/**
	 * Three labels for the encoding choice; the value under Object.pdfMode is stored as an
	 * Integer, and nothing in this class ties that number to a label.
	 */
	public final static String[]modeLabels={"Binary","Text","Numeric"};
	/**
	 * Nine labels, "0" through "8", one per PDF417 error-correction level; no method here reads
	 * them.
	 */
	public final static String[]ecLevelLabels={"0","1","2","3","4","5","6","7","8"};
	
	public 	PDF417FieldAdapter(PDF417Component ip){
		super(ip);
		model=ip;
	}

	/**
	 * Object.pdfMode is served by getEncoding, so the id and the model accessor use different
	 * names for the same setting.
	 */
	public Object getPropertyValue(Object propertyId) {
		
		if("Object.BarcodeH".equals(propertyId))
			return model.getBarHeight();
		if("Object.BarcodeW".equals(propertyId))
			return model.getBarWidth();
		
		if("Object.PDFColumns".equals(propertyId))
			return model.getPDFColumns();
		if("Object.PDFMaxRows".equals(propertyId))
			return model.getPDFMaxRows();
		if("Object.PDFRows".equals(propertyId))
			return model.getPDFRows();
		if("Object.PDFECLevel".equals(propertyId))
			return model.getPDFECLevel();
		
		if("Object.pdfMode".equals(propertyId))
			return model.getEncoding();
		if("Object.pdfCompact".equals(propertyId))
			return model.isPDFCompact();
		if("Object.macroSegment".equals(propertyId))
			return model.getPDFMacroSegment();
		if("Object.macroFileId".equals(propertyId))
			return model.getPDFMacroFileId();

		if("Object.macroFilename".equals(propertyId))
			return model.getPDFMacroFileName();
		if("Object.macroSender".equals(propertyId))
			return model.getPDFMacroSender();
		if("Object.macroAddresse".equals(propertyId))
			return model.getPDFMacroAddresse();
		if("Object.macroFileSize".equals(propertyId))
			return model.getPDFMacroFileSize();
		if("Object.macroTimestamp".equals(propertyId))
			return model.getPDFMacroTimeStamp();		
		if("Object.macroSegmentCount".equals(propertyId))
			return model.getPDFMacroSegmentCount();
		if("Object.macroLastSegment".equals(propertyId))
			return model.isPDFMacroLastSegment();		
		

		return super.getPropertyValue(propertyId);
	}

	/**
	 * Returns false for every id, matching the empty reset method that follows.
	 */
	public boolean isPropertySet(Object id) {
		return false;
	}

	public void resetPropertyValue(Object id) {
	}

	/**
	 * Bar height, bar width, columns, max rows, rows, macro file size and segment count arrive as
	 * text and pass through Integer.parseInt. So "12" becomes 12, while "12.5", blank text or a
	 * number above Integer.MAX_VALUE throws NumberFormatException. Error level, mode, compaction,
	 * segment index and the last-segment flag are cast instead, so they must already be Integer or
	 * Boolean.
	 */
	public void setPropertyValue(Object propertyId, Object value) {
		
		if("Object.BarcodeH".equals(propertyId)){
			Integer v=Integer.parseInt((String)value);
			model.setBarHeight(v);
		} else
		
		if("Object.BarcodeW".equals(propertyId)){
			Integer v=Integer.parseInt((String)value);
			model.setBarWidth(v);
		} else
			
		if("Object.PDFColumns".equals(propertyId)){
			Integer v=Integer.parseInt((String)value);
			model.setPDFColumns(v);
		} else

		if("Object.PDFMaxRows".equals(propertyId)){
			Integer v=Integer.parseInt((String)value);
			model.setPDFMaxRows(v);
		} else
			
		if("Object.PDFRows".equals(propertyId)){
			Integer v=Integer.parseInt((String)value);
			model.setPDFRows(v);
		} else
			

			
		if("Object.PDFECLevel".equals(propertyId)){
			// Unlike the row and column ids, the level is cast rather than parsed, so a String
			// such as "3" throws ClassCastException here.
			model.setPDFECLevel((Integer)value );
		} else
			
		if("Object.pdfMode".equals(propertyId)){
			model.setEncoding((Integer)value );
		} else
			
		if("Object.pdfCompact".equals(propertyId)){
			model.setPDFCompact((Boolean)value);
		} else
			
		if("Object.macroSegment".equals(propertyId)){
			// The segment index is cast from Integer, while the segment count further down is
			// parsed from text. The two related fields therefore need values of different types.
			model.setPDFMacroSegment((Integer)value);
		} else
			
		if("Object.macroFileId".equals(propertyId)){
			model.setPDFMacroFileId((String)value);
		} else
			
		if("Object.macroFilename".equals(propertyId)){
			model.setPDFMacroFileName((String)value);
		} else
			
		if("Object.macroSender".equals(propertyId)){
			model.setPDFMacroSender((String)value);
		} else
			
		if("Object.macroAddresse".equals(propertyId)){
			model.setPDFMacroAddresse((String)value);
		} else
			
		if("Object.macroFileSize".equals(propertyId)){
			Integer v=Integer.parseInt((String)value);
			model.setPDFMacroFileSize(v);
		} else
			
		if("Object.macroTimestamp".equals(propertyId)){
			// The timestamp is kept as a String; no parsing or format check happens before it
			// reaches the model.
			model.setPDFMacroTimeStamp((String)value);
		} else
			
		if("Object.macroSegmentCount".equals(propertyId)){
			Integer v=Integer.parseInt((String)value);
			model.setPDFMacroSegmentCount(v);
		} else
			
		if("Object.macroLastSegment".equals(propertyId)){
			// The last-segment flag must be a Boolean; all ids not listed above continue to the
			// superclass.
			model.setPDFMacroLastSegment((Boolean)value);
		} else
			
		
		
			
			super.setPropertyValue(propertyId, value);
	}
}
