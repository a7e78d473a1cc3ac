/*
 * Extends the two-dimensional barcode adapter with structured-append settings: a counter, an index
 * and an on/off flag. Reads and writes try these three keys first, then Barcode2DFieldAdapter,
 * then BaseAdapter, all on one component instance.
 */
package com.peltanor.fo2.model.adapters;

import com.peltanor.fo2.model.bc.BaseBarcodeAppendComponent;

public class BarcodeAppendFieldAdapter extends Barcode2DFieldAdapter {
	
	/**
	 * Shadows the parent's private field of the same name; both refer to the component given to
	 * the constructor.
	 */
	private BaseBarcodeAppendComponent model = null;

	public BarcodeAppendFieldAdapter(BaseBarcodeAppendComponent model) {
		super(model);

		this.model = model;
	}

	@Override
	public Object getPropertyValue(Object id) {
		if ("Object.BarcodeStructuredAppendCounter".equals(id)) {
			return model.getStructuredAppendCounter();
		}
		
		if ("Object.BarcodeStructuredAppendIndex".equals(id)) {
		    return model.getStructuredAppendIndex();
		}
		
		if ("Object.BarcodeStructuredAppend".equals(id)) {
		    return model.isStructuredAppend();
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
		// Counter and index are entered as text and parsed with Integer.parseInt, so "3" stores 3
		// and any non-integer throws NumberFormatException with nothing stored.
		if ("Object.BarcodeStructuredAppendCounter".equals(id)) {
			int v = Integer.parseInt((String) value);
			model.setStructuredAppendCounter(v);
		} else
		if ("Object.BarcodeStructuredAppendIndex".equals(id)) {
			int v = Integer.parseInt((String) value);
			model.setStructuredAppendIndex(v);
		} else
			
			if ("Object.BarcodeStructuredAppend".equals(id)) {
				model.setStructuredAppend((Boolean) value);
			} else
			{
				super.setPropertyValue(id, value);
			}

	}

}
