/*
 * Gives a line field's colour, length, direction, width, style and table-contents flag string
 * property ids, forwarding reads and writes to the LineFieldModel and leaving other ids to
 * BaseAdapter.
 */
package com.peltanor.fo2.model.adapters;

import com.peltanor.fo2.model.LineFieldModel;

import org.eclipse.swt.graphics.Color;

/**
 * 
 * This adapter is used to control the properties of a line.
 * 
 */

public class LineFieldAdapter extends BaseAdapter {
	
	private LineFieldModel model=null;
	/**
	 * Public label lists for width, direction and style, whose settings the setters below receive
	 * as Integers.
	 */
	public static final String [] lineWidth= {"1 PT","2 PT","3 PT"};
	public static final String [] lineDirection= {"HORIZONTAL","VERTICAL"};
	
	public static final String [] lineStyle= {"SOLID","DASHED","DOTS","DOUBLE","GROOVE","RIDGE","INSET","OUTSET"};
	
	public LineFieldAdapter (LineFieldModel model)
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
		if ("Object.LineColor".equals(propertyId))
		{
			return model.getLineColor();
		}
		if ("Object.LineLength".equals(propertyId))
		{
			// The length property is backed by the model's dirLen value, which the setter fills
			// from a String.
			return model.getDirLen();
		}
		if ("Object.LineDirection".equals(propertyId))
		{
			return model.getLineDirection();
		}
		if ("Object.LineWidth".equals(propertyId))
		{
			return model.getLineWidth();
		}

		if ("Object.ContentTable".equals(propertyId))
		{
			return model.isTableContents();
		}
		if ("Object.LineStyle".equals(propertyId))
		{
			return model.getLineStyle();
		}
		return super.getPropertyValue(propertyId);
	}

	/**
	 * Answers false for every id, and resetPropertyValue below does nothing.
	 */
	public boolean isPropertySet(Object id) {
		return false;
	}

	public void resetPropertyValue(Object id) {
	}

	public void setPropertyValue(Object propertyId, Object value) {
		if ("Object.LineColor".equals(propertyId))
		{
			model.setLineColor((Color) value);
		}
		else if ("Object.LineLength".equals(propertyId))
		{
			// Length is stored as the String given, without parsing.
			model.setDirLen((String) value);
		}
		else if ("Object.LineDirection".equals(propertyId))
		{
			model.setLineDirection((Integer) value);
		}
		else if ("Object.LineWidth".equals(propertyId))
		{
			model.setLineWidth((Integer) value);
		}
		else if ("Object.ContentTable".equals(propertyId))
		{
			model.setTableContents((Boolean) value);
		}
		else if ("Object.LineStyle".equals(propertyId))
		{
			model.setLineStyle((Integer) value);
		}
		else
		{
			super.setPropertyValue(propertyId, value);
		}
	}

}
