package com.peltanor.fo2.model.adapters;

import com.peltanor.fo2.model.bc.datamatrix.DatamatrixComponent;

/**
 * Property adapter for a Data Matrix barcode. The version, encoding and rotation ids are handled
 * here, and the rest go to the barcode append adapter.
 */
public class DatamatrixFieldAdapter extends BarcodeAppendFieldAdapter {
	private DatamatrixComponent model = null;

	static public final String[] versionsLabels = { "AUTO", "C10X10", "C12X12", "C14X14", "C16X16", "C18X18", "C20X20",
			"C22X22", "C24X24", "C26X26", "C32X32", "C36X36", "C40X40", "C44X44", "C48X48", "C52X52", "C64X64",
			"C72X72", "C80X80", "C88X88", "C96X96", "C104X104", "C120X120", "C132X132", "C144X144", "C8X18", "C8X32",
			"C12X26", "C12X36", "C16X36", "C16X48" };

	static public final String[] encodingLabels = { "ASCII", "C40", "TEXT", "BINARY", "NONE", "AUTO" };

	public DatamatrixFieldAdapter(DatamatrixComponent model) {
		super(model);
		this.model = model;
	}

	public Object getPropertyValue(Object id) {
		if ("Object.DMFormat".equals(id))
			return model.getPreferredVersion();

		else if ("Object.BarcodeEncoding".equals(id)) {
			return model.getEncoding();
		} else if ("Object.BarcodeRotate".equals(id)) {
			// The model's rotation is returned boxed; the setter accepts it as well as text.
			return model.getRotation();
		} else
			return super.getPropertyValue(id);
	}

	/**
	 * Encoding and version arrive as Integer. Rotation arrives as the Integer the getter returns, or
	 * as text that is parsed, so "90" becomes 90, while non-numeric text throws NumberFormatException.
	 */
	public void setPropertyValue(Object id, Object value) {
		if ("Object.BarcodeEncoding".equals(id)) {
			model.setEncoding(((Integer) value).intValue());
		} else if ("Object.DMFormat".equals(id)) {
			model.setPreferredVersion(((Integer) value).intValue());
		} else if ("Object.BarcodeRotate".equals(id)) {
			int i = value instanceof Integer ? ((Integer) value).intValue() : Integer.parseInt((String) value);
			model.setRotation(i);
		} else
			super.setPropertyValue(id, value);
	}

	public void resetPropertyValue(Object id) {
	}

	public boolean isPropertySet(Object id) {
		return false;
	}
}
