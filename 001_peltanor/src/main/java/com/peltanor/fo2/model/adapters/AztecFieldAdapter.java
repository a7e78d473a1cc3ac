/*
 * Adds the Aztec code settings to the property sheet of a barcode component. It handles its own
 * ids and hands every other id to BarcodeAppendFieldAdapter. Reads return the model's values.
 * Writes parse text for the error correction level and the rune, cast the file id to a string, and
 * unbox an Integer or Boolean for the rest.
 */
package com.peltanor.fo2.model.adapters;

import com.peltanor.fo2.model.bc.azteccode.AztecCodeComponent;

/**
 * Aztec code property sheet management.
 * 
 */
public class AztecFieldAdapter extends BarcodeAppendFieldAdapter {
	private AztecCodeComponent model= null;
	
	public static final String[] encodingLabels= {"Normal", "Binary"};
	public static final String[] typeLabels= {"Any", "Compact", "Full range"};
	public static final String[] formatLabels= {"15X15_COMPACT", "19X19", "19X19_COMPACT", "23X23", "23X23_COMPACT", "27X27", "27X27_COMPACT", "31X31", "37X37", "41X41", "45X45",
		"49X49", "53X53", "57X57", "61X61", "67X67", "71X71", "75X75", "79X79", "83X83", "87X87", "91X91", "95X95", "101X101", "105X105", "109X109", "113X113", "117X117", "121X121", "125X125", 
		"131X131", "135X135", "139X139", "143X143", "147X147", "151X151"};
	
	
	/**
	 * @param o
	 */
	public AztecFieldAdapter(AztecCodeComponent o) {
		// The component is passed to the base adapter and also kept here with its Aztec type, so
		// the cases below need no cast.
		super(o);
		model= o;
	}

	/**
	 * @param propertyId
	 * @return
	 */
	public Object getPropertyValue(Object propertyId) {
		// Each id returns at its first match; anything else falls through to the barcode base
		// adapter.
		if ( "Object.AZECLevel".equals(propertyId)) {
			return model.getErrorCorrectionLevel();
		}
		if ( "Object.AZConfig".equals(propertyId)) {
			return model.getPreferredVersion();
		}
		if ( "Object.AZAutoConfig".equals(propertyId)) {
			return model.isAutoConfigurate();
		}
		if ( "Object.AZConfigType".equals(propertyId)) {
			return model.getConfigurationType();
		}
		if ( "Object.AZReaderInit".equals(propertyId)) {
			return model.isReaderInit();
		}
		if ( "Object.AZRune".equals(propertyId)) {
			return model.getRune();
		}
		if ( "Object.AZFileId".equals(propertyId)) {
			return model.getFileId();
		}
		return super.getPropertyValue(propertyId);
	}

	/**
	 * @param id
	 * @return
	 */
	public boolean isPropertySet(Object id) {
		return false;
	}

	/**
	 * @param id
	 */
	public void resetPropertyValue(Object id) {
	}

	/**
	 * @param propertyId
	 * @param value
	 */
	public void setPropertyValue(Object propertyId, Object value) {
		if ( "Object.AZECLevel".equals(propertyId)) {
			// The error correction level is entered as text, so "23" gives 23. Non-numeric text
			// throws NumberFormatException before the model is changed.
			int v= Integer.parseInt((String) value);
			model.setErrorCorrectionLevel( v);
		}
		else if ( "Object.AZConfig".equals(propertyId)) {
			// The preferred version arrives as an Integer, not as text, unlike the level and the
			// rune.
			model.setPreferredVersion( ((Integer) value).intValue());
		}
		else if ( "Object.AZAutoConfig".equals(propertyId)) {
			model.setAutoConfigurate( ((Boolean) value).booleanValue());
		}
		else if ( "Object.AZConfigType".equals(propertyId)) {
			model.setConfigurationType( ((Integer) value).intValue());
		}
		else if ( "Object.AZReaderInit".equals(propertyId)) {
			model.setReaderInit( ((Boolean) value).booleanValue());
		}
		else if ( "Object.AZFileId".equals(propertyId)) {
			model.setFileId( (String) value);
		}
		else if ( "Object.AZRune".equals(propertyId)) {
			// The rune is parsed the same way as the level, while the file id is passed on as the
			// raw string.
			int v= Integer.parseInt((String) value);
			model.setRune( v);
		}
		else super.setPropertyValue( propertyId, value);
	}
}
