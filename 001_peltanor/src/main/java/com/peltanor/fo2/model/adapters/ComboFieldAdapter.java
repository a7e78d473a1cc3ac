package com.peltanor.fo2.model.adapters;

import com.peltanor.fo2.model.ComboFieldModel;
import com.peltanor.fo2.model.KeyListDataModel;

/**
 * Adapter to retrieve/alter the properties of a combo component.
 * 
 */
public class ComboFieldAdapter extends FlavourFieldAdapter {
	private ComboFieldModel model = null; // Model that contains the field data

	/**
	 * Constructor
	 * 
	 * @param model
	 *            Model that holds the actual data (field data)
	 */
	public ComboFieldAdapter(ComboFieldModel model) {
		super(model);
		this.model = model;
	}

	/**
	 * Has no editable value
	 */
	public Object getEditableValue() {
		return null;
	}

	/**
	 * Get the value of a property (from the selected ComboFieldModel flavour)
	 * 
	 * @param id
	 *            Identifier of property
	 * 
	 * @return Value of the field (matching the type specified by the property descriptor)
	 */
	public Object getPropertyValue(Object id) {
		// The key list is read from the selected flavour, not from the field passed to the
		// constructor. If the selected flavour is not a ComboFieldModel, the cast throws
		// ClassCastException.
		if ("Object.ComboList".equals(id))
			return ((ComboFieldModel) model.getSelectedFlavour()).getKeys();
		else
			return super.getPropertyValue(id);
	}

	/**
	 * Set the value of the property
	 * 
	 * @param id
	 *            Identifier of the field
	 * @param value
	 *            Value to put to the field
	 */
	public void setPropertyValue(Object id, Object value) {
		// Written to the selected flavour only, so switching flavours shows that flavour's own key
		// list. The value must be a KeyListDataModel.
		if ("Object.ComboList".equals(id))
			((ComboFieldModel) model.getSelectedFlavour()).setKeys((KeyListDataModel) value);
		else
			super.setPropertyValue(id, value);
	}

	/**
	 * Does nothing
	 */
	public void resetPropertyValue(Object id) {
	}

	/**
	 * Always reports the property as not set
	 * 
	 * @param id
	 *            Identifier of property
	 * @return false
	 */
	public boolean isPropertySet(Object id) {
		return false;
	}
}
