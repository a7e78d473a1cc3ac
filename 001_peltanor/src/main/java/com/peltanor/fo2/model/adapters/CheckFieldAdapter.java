/*
 * Maps one boolean property id onto CheckFieldModel's initial value and hands every other id to
 * BaseAdapter. The value is set as a Boolean and read back autoboxed.
 */
package com.peltanor.fo2.model.adapters;

import com.peltanor.fo2.model.CheckFieldModel;

public class CheckFieldAdapter extends BaseAdapter {
	private CheckFieldModel model = null;

	public CheckFieldAdapter(CheckFieldModel model) {
		super(model);
		this.model = model;
	}

	public Object getPropertyValue(Object id) {
		if ("Object.CheckboxIntitialValue".equals(id))
			return model.isInitialValue();
		else
			return super.getPropertyValue(id);
	}

	public void setPropertyValue(Object id, Object value) {
		// A null or non-Boolean value fails at the cast or the unboxing before the model changes.
		if ("Object.CheckboxIntitialValue".equals(id))
			model.setInitialValue(((Boolean) value).booleanValue());
		else
			super.setPropertyValue(id, value);
	}

	public void resetPropertyValue(Object id) {
	}

	public boolean isPropertySet(Object id) {
		return false;
	}
}
