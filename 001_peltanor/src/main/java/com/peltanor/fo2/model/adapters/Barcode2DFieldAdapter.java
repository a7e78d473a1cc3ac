/*
 * Adapts a two-dimensional barcode component for an Eclipse properties view. It answers the
 * encoding, module size, ECI, scaling, Base64 and test-code keys itself and passes any other id to
 * BaseAdapter. On writes, module size and ECI arrive as text and are parsed to int, while the
 * encoding arrives as an Integer.
 */
package com.peltanor.fo2.model.adapters;

import com.peltanor.fo2.model.bc.BaseBarcodeComponent2D;

public class Barcode2DFieldAdapter extends BaseAdapter {
	
	/**
	 * Typed reference to the object BaseAdapter also holds; BarcodeAppendFieldAdapter passes its
	 * own component through here via super.
	 */
	private BaseBarcodeComponent2D model = null;

	public Barcode2DFieldAdapter(BaseBarcodeComponent2D model) {
		super(model);

		this.model = model;
	}

	@Override
	public Object getPropertyValue(Object id) {
		if ("Object.BarcodeEncoding".equals(id)) {
			return model.getEncoding();
		}
		
		if ("Object.BarcodeModuleSize".equals(id)) {
			return model.getModuleSize();
		}

		if ("Object.BarcodeECI".equals(id)) {
			return model.getECI();
		}

		if ("Object.BarcodeScaleToFit".equals(id)) {
			return model.isImageScaleToFit();
		}

		if ("Object.BarcodeBinary64".equals(id)) {
			return model.isBinaryBase64();
		}

		if ("Object.BarcodeCodeTest".equals(id)) {
			return model.getCodeTest();
		}
		return super.getPropertyValue(id);
	}

	@Override
	public boolean isPropertySet(Object id) {
		return false;
	}

	@Override
	public void resetPropertyValue(Object id) {
	}

	@Override
	public void setPropertyValue(Object id, Object value) {
		if ("Object.BarcodeEncoding".equals(id)) {
			model.setEncoding((Integer) value);
		} else
		if ("Object.BarcodeModuleSize".equals(id)) {
			// A non-integer string such as "2.5" throws NumberFormatException, so the module size
			// keeps its previous value; ECI below behaves the same way.
			int v = Integer.parseInt((String) value);
			model.setModuleSize(v);
		} else
		if ("Object.BarcodeECI".equals(id)) {
			int v = Integer.parseInt((String) value);
			model.setECI(v);
		} else
		if ("Object.BarcodeScaleToFit".equals(id)) {
			model.setImageScaleToFit((Boolean) value);
		} else
		if ("Object.BarcodeBinary64".equals(id)) {
			model.setBinaryBase64((Boolean) value);
		} else
        if ("Object.BarcodeCodeTest".equals(id)) {
            model.setCodeTest((String) value);
        } else
		{
			super.setPropertyValue(id, value);
		}
		
	}

}
