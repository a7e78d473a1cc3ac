/*
 * Reads and writes a free field's raw XSL-FO text and its location index on the FreeFieldModel,
 * delegating any other property id to BaseAdapter.
 */
package com.peltanor.fo2.model.adapters;

import com.peltanor.fo2.model.FreeFieldModel;

public class FreeFieldAdapter extends BaseAdapter {
	
	private FreeFieldModel model=null;
	
	/**
	 * Public list of six location labels, while the location itself is set as an Integer in
	 * setPropertyValue.
	 */
	public static final String [] locationLabels={"Cell","Cell attributes","Rows attributes","Table attributes","Table before","Table after"};
	
	public FreeFieldAdapter (FreeFieldModel model)
	{
	 	super(model);
	 	this.model=model;
	}

	public Object getEditableValue() {
		return null;
	}

	public Object getPropertyValue(Object propertyId) {
		if ("Object.FreeXSLFO".equals(propertyId))
		{
			return model.getFreeXSLFO();
		}
		if ("Object.FreeLocation".equals(propertyId))
		{
			return model.getFreeLocation();
		}
		return super.getPropertyValue(propertyId);
	}

	public boolean isPropertySet(Object id) {
		return false;
	}

	public void resetPropertyValue(Object id) {
	}

	public void setPropertyValue(Object propertyId, Object value) {
		if ("Object.FreeXSLFO".equals(propertyId))
		{
			model.setFreeXSLFO((String) value);
		}
		else if ("Object.FreeLocation".equals(propertyId))
		{
			// The location must be an Integer, so passing one of the label strings fails the cast
			// with ClassCastException.
			model.setFreeLocation((Integer) value);
		}
		else
		{
			super.setPropertyValue(propertyId, value);
		}
	}

}
