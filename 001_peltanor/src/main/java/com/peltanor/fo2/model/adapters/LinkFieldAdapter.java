/*
 * Exposes a link field's label as the property Object.LinkLabel on the LinkFieldModel and leaves
 * every other id to BaseAdapter.
 */
package com.peltanor.fo2.model.adapters;

import com.peltanor.fo2.model.LinkFieldModel;

public class LinkFieldAdapter extends BaseAdapter {
	
	private LinkFieldModel model=null;
	
	public LinkFieldAdapter (LinkFieldModel model)
	{
	 	super(model);
	 	this.model=model;
	}
	
	/**
	 * Returns null on every call.
	 */
	public Object getEditableValue() {
		return null;
	}


	public Object getPropertyValue(Object propertyId) {
		if ("Object.LinkLabel".equals(propertyId))
		{
			return model.getLinkLabel();
		}
		
		return super.getPropertyValue(propertyId);
	}

  

	/**
	 * Answers false for every id, and the reset below is empty.
	 */
	public boolean isPropertySet(Object id) {
		return false;
	}


	public void resetPropertyValue(Object id) {
	}

	public void setPropertyValue(Object propertyId, Object value) {
		if ("Object.LinkLabel".equals(propertyId))
		{
			model.setLinkLabel((String) value);
		}
		else
		{
			super.setPropertyValue(propertyId, value);
		}
	}
}
