/*
 * Exposes a button field's action, caption, submit URL and format to a property sheet by mapping
 * string property ids onto the ButtonFieldModel's getters and setters, and passes ids it does not
 * know to BaseAdapter. Action and format travel as Integer, and caption and URL as String.
 */
package com.peltanor.fo2.model.adapters;

import com.peltanor.fo2.model.ButtonFieldModel;

public class ButtonFieldAdapter extends BaseAdapter {
	/**
	 * Labels are listed in index order. The action and format properties are exchanged as Integer
	 * values, not as these strings.
	 */
	static public final String[] buttonActionLabels = { "Submit form", "Reset form" };

	static public final String[] buttonFormatLabels = { "HTML", "XML", "PDF" };

	private ButtonFieldModel model = null;

	public ButtonFieldAdapter(ButtonFieldModel model) {
		super(model);
		this.model = model;
	}

	public Object getPropertyValue(Object id) {
		if ("Object.ButtonAction".equals(id)) {
			return model.getButtonAction();
		} else if ("Object.ButtonCaption".equals(id)) {
			return model.getButtonCaption();
		} else if ("Object.ButtonSubmitURL".equals(id)) {
			return model.getButtonURL();
		} else if ("Object.ButtonFormat".equals(id)) {
			return model.getButtonFormat();
		} else
			return super.getPropertyValue(id);
	}

	public void setPropertyValue(Object id, Object value) {
		if ("Object.ButtonAction".equals(id)) {
			model.setButtonAction(((Integer) value).intValue());
		} else if ("Object.ButtonCaption".equals(id)) {
			model.setButtonCaption((String) value);
		} else if ("Object.ButtonSubmitURL".equals(id)) {
			model.setButtonURL((String) value);
		} else if ("Object.ButtonFormat".equals(id)) {
			model.setButtonFormat(((Integer) value).intValue());
		} else
			super.setPropertyValue(id, value);
	}

	public void resetPropertyValue(Object id) {
	}

	public boolean isPropertySet(Object id) {
		return false;
	}
}
