package com.peltanor.fo2.model.adapters;

import com.peltanor.fo2.model.bc.qrcode.QRCodeComponent;

/**
 * Property adapter for a QR code. Version, error correction level, FNC1 mode and automatic
 * configuration are handled here, the rest goes to the barcode append adapter. The label arrays
 * are indexed by the values stored in QRCodeComponent.
 */
public class QRCodeFieldAdapter extends BarcodeAppendFieldAdapter {
	private QRCodeComponent model = null;

	public static final String[] encodingLabels = { "ALPHA", "AUTO", "KANJI", "BYTE", "NUMERIC" };
	public static final String[] ecLabels = { "H", "M", "L", "Q" };
	public static final String[] fnc1Labels = { "NONE", "FIRST", "SECOND" };
	/** Index 0 lets the encoder choose the version, index n asks for version n. */
	public static final String[] versionsLabels = { "AUTO", "1", "2", "3", "4", "5", "6", "7", "8",
			"9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23",
			"24", "25", "26", "27", "28", "29", "30", "31", "32", "33", "34", "35", "36", "37",
			"38", "39", "40" };

	public QRCodeFieldAdapter(QRCodeComponent model) {
		super(model);
		this.model = model;
	}

	public Object getPropertyValue(Object id) {
		if ("Object.QRConfig".equals(id)) {
			return model.getPreferredVersion();
		}
		if ("Object.QRECLevel".equals(id)) {
			return model.getErrorCorrectionLevel();
		}
		if ("Object.QRFncMode".equals(id)) {
			return model.getFnc1Mode();
		}
		if ("Object.QRAuto".equals(id)) {
			return model.isAutoConfigurate();
		}
		return super.getPropertyValue(id);
	}

	/**
	 * The combos send Integer indexes and the check box a Boolean.
	 */
	public void setPropertyValue(Object id, Object value) {
		if ("Object.QRConfig".equals(id)) {
			model.setPreferredVersion(((Integer) value).intValue());
		} else if ("Object.QRECLevel".equals(id)) {
			model.setErrorCorrectionLevel(((Integer) value).intValue());
		} else if ("Object.QRFncMode".equals(id)) {
			model.setFnc1Mode(((Integer) value).intValue());
		} else if ("Object.QRAuto".equals(id)) {
			model.setAutoConfigurate(((Boolean) value).booleanValue());
		} else
			super.setPropertyValue(id, value);
	}

	public void resetPropertyValue(Object id) {
	}

	public boolean isPropertySet(Object id) {
		return false;
	}
}
