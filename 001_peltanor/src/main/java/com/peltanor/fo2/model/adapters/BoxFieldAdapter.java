/*
 * Adds line colour, line width, line style and rounded-corner settings for a box element on top of
 * BaseAdapter's shared keys. The getter and setter test these four keys first and pass every other
 * id to BaseAdapter on the same model.
 */
package com.peltanor.fo2.model.adapters;

import com.peltanor.fo2.model.BoxFieldModel;

import org.eclipse.swt.graphics.Color;

public class BoxFieldAdapter extends BaseAdapter {
	
	/**
	 * Same object passed to super, kept under its BoxFieldModel type so the box accessors need no
	 * cast.
	 */
	private BoxFieldModel model = null;
	
	/**
	 * If these arrays back combo editors, the Integer passed to setLineWidth or setLineStyle is a
	 * position in them, for example 2 for Thick or for Dots.
	 */
	public final static String[] lineWidth = {
		"Thin",     
		"Medium",
		"Thick"};  
	public final static String[] lineStyle = {
		"Solid",     
		"Dashed",
		"Dots"};  

	public BoxFieldAdapter(BoxFieldModel model) {
		super(model);

		this.model = model;
	}

	

	@Override
	public Object getEditableValue() {

		return null;
	}
	
	@Override
	public Object getPropertyValue(Object id) {
		if ("Object.LineColor".equals(id)) {
			return model.getLineColor();
		}
		
		if ("Object.LineWidth".equals(id)) {
			return model.getLineWidth();
		}

		if ("Object.LineStyle".equals(id)) {
			return model.getLineStyle();
		}

		if ("Object.BoxRound".equals(id)) {
			return model.isRoundCorners();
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
		if ("Object.LineColor".equals(id)) {
			model.setLineColor((Color) value);
		} else
		
		if ("Object.LineWidth".equals(id)) {
			model.setLineWidth((Integer) value);
		} else
			
		if ("Object.LineStyle".equals(id)) {
			model.setLineStyle((Integer) value);
		} else

		if ("Object.BoxRound".equals(id)) {
			model.setRoundCorners((Boolean) value);
		} else

		{
			super.setPropertyValue(id, value);
		}
	}

	

}
