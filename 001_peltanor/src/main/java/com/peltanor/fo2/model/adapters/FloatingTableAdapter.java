/*
 * Exposes a floating table's line colour, width and style, corner rounding and row and column
 * counts as string-keyed properties, reading from and writing to the FloatingTableModel and
 * passing other ids to BaseAdapter. Row and column counts are clamped to 1..15 before the model is
 * resized.
 */
package com.peltanor.fo2.model.adapters;

import com.peltanor.fo2.model.FloatingTableModel;

import org.eclipse.swt.graphics.Color;

public class FloatingTableAdapter extends BaseAdapter {

	private FloatingTableModel model=null;
	public static final String [] lineWidth= {"Thin","Medium","Thick"};
	public static final String [] lineStyle= {"Solid","Dashed","Dots"};
	public FloatingTableAdapter (FloatingTableModel model)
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
		if ("Object.LineWidth".equals(propertyId))
		{
			return model.getLineWidth();
		}
		if ("Object.LineStyle".equals(propertyId))
		{
			return model.getLineStyle();
		}
		if ("Object.BoxRound".equals(propertyId))
		{
			return model.isRoundCorners();
		}
		if ("Object.TableRows".equals(propertyId))
		{
			return model.getNumRows();
		}
		if ("Object.TableCols".equals(propertyId))
		{
			return model.getNumCols();
		}
		
		
		
		return super.getPropertyValue(propertyId);
	}

	/**
	 * Answers false for every id.
	 */
	public boolean isPropertySet(Object id) {
		return false;
	}

	/**
	 * Empty, so resetting a property leaves the model as it is.
	 */
	public void resetPropertyValue(Object id) {
	}

	public void setPropertyValue(Object propertyId, Object value) {
		if ("Object.LineColor".equals(propertyId))
		{
			model.setLineColor((Color) value);
		}
		else if ("Object.LineWidth".equals(propertyId))
		{
			model.setLineWidth((Integer) value);
		}
		else if ("Object.LineStyle".equals(propertyId))
		{
			model.setLineStyle((Integer) value);
		}
		else if ("Object.BoxRound".equals(propertyId))
		{
			model.setRoundCorners((Boolean) value);
		}
		else if ("Object.TableRows".equals(propertyId))
		{
			// Accepts the row count as text or as an Integer, then clamps it into 1..15: "20"
			// becomes 15 and 0 becomes 1. The model is resized through changeNumRows rather than a
			// plain setter.
			int x=0;
			if (value instanceof String)
				x=Integer.parseInt((String) value);
			else
				x=(Integer)value;
			
			if (x<1){
				x=1;
			}
			else if (x>15)
			{
				x=15;
			}
			model.changeNumRows(x);
		}
		else if ("Object.TableCols".equals(propertyId))
		{
			// Uses the same parsing and 1..15 clamp as rows, applied to the column count via
			// changeNumCols.
			int x=0;
			if (value instanceof String)
				x=Integer.parseInt((String) value);
			else
				x=(Integer)value;
			
			if (x<1){
				x=1;
			}
			else if (x>15)
			{
				x=15;
			}
			model.changeNumCols(x);
		}
		else
		{
			super.setPropertyValue(propertyId, value);
		}
	}

	
}
