/*
 * Maps string ids to a single floating-table cell's line colour, width and style, its row and
 * column expansion, and its user-set height and width, with all other ids going to BaseAdapter.
 * Height and width are only written here: reads of those ids fall through to the superclass.
 */
package com.peltanor.fo2.model.adapters;

import com.peltanor.fo2.model.FloatingTableCellModel;

import org.eclipse.swt.graphics.Color;

public class FloatingTableCellAdapter extends BaseAdapter {

	private FloatingTableCellModel model=null;
	public static final String [] lineWidth= {"Thin","Medium","Thick"};
	public static final String [] lineStyle= {"Solid","Dashed","Dots"};
	public FloatingTableCellAdapter (FloatingTableCellModel model)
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
		if ("Object.TableCellExpandRowa".equals(propertyId))
		{
			return model.getExpandRow();
		}
		if ("Object.TableCellExpandCols".equals(propertyId))
		{
			return model.getExpandCol();
		}
		
		
		return super.getPropertyValue(propertyId);
	}

	/**
	 * Answers false for every id, and the reset below does nothing.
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
		else if ("Object.LineWidth".equals(propertyId))
		{
			model.setLineWidth((Integer) value);
		}
		else if ("Object.LineStyle".equals(propertyId))
		{
			model.setLineStyle((Integer) value);
		}
		else if ("Object.TableCellExpandRowa".equals(propertyId))
		{
			// Expansion counts are taken as text or Integer with no range check, so "2" and 2 both
			// set 2, and a non-numeric string throws NumberFormatException.
			int x=0;
			if (value instanceof String)
				x=Integer.parseInt((String) value);
			else
				x=(Integer)value;
			
			model.setExpandRow(x);
		}
		else if ("Object.TableCellExpandCols".equals(propertyId))
		{
			int x=0;
			if (value instanceof String)
				x=Integer.parseInt((String) value);
			else
				x=(Integer)value;
			
			model.setExpandCol(x);
		}
		else if ("Object.Height".equals(propertyId))
		{
			// Height and width must arrive as Strings and are parsed as doubles, so "12.5" gives
			// 12.5, which the model receives together with a false second argument.
			double height = Double.parseDouble((String) value)
					;
			model.setHeightByUser(height, false);
		}
		else if ("Object.Width".equals(propertyId))
		{
			double width = Double.parseDouble((String) value);
			model.setWidthByUser(width, false);
		}
		else
		{
			super.setPropertyValue(propertyId, value);
		}
	}

}
