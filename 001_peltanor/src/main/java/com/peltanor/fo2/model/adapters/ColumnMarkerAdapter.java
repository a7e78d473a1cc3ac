/*
 * Lets a property sheet read and edit a column marker's line color, length, direction, width,
 * style and table-contents flag through string ids, and forwards unknown ids to MarkerAdapter.
 * Color arrives as an SWT Color and length as a String. Direction, width and style arrive as
 * Integer, and the flag as Boolean.
 */
package com.peltanor.fo2.model.adapters;

import com.peltanor.fo2.model.ColumnMarkerModel;

import org.eclipse.swt.graphics.Color;

public class ColumnMarkerAdapter extends MarkerAdapter {
	private ColumnMarkerModel model = null;

	/**
	 * Label lists in index order for the width, direction and style properties, whose values are
	 * exchanged as Integer.
	 */
	static public final String[] lineWidth = { "1 PT", "2 PT", "3 PT" };

	static public final String[] lineDirection = { "HORIZONTAL", "VERTICAL" };

	static public final String[] lineStyle = { "SOLID", "DASHED", "DOTS" };

	public ColumnMarkerAdapter(ColumnMarkerModel model) {
		super(model);
		this.model = model;
	}

	public Object getPropertyValue(Object id) {
		if ("Object.LineColor".equals(id)) {
			return model.getLineColor();
		} else if ("Object.LineLength".equals(id)) {
			// The length property is backed by the model's dirLen value, which is set from text.
			return model.getDirLen();
		} else if ("Object.LineDirection".equals(id)) {
			return model.getLineDirection();
		} else if ("Object.LineWidth".equals(id)) {
			return model.getLineWidth();
		} else if ("Object.ContentTable".equals(id)) {
			return model.isTableContents();
		} else if ("Object.LineStyle".equals(id)) {
			return model.getLineStyle();
		} else
			return super.getPropertyValue(id);
	}

	public void setPropertyValue(Object id, Object value) {
		if ("Object.LineColor".equals(id)) {
			model.setLineColor((Color) value);
		} else if ("Object.LineLength".equals(id)) {
			model.setDirLen((String) value);
		} else if ("Object.LineDirection".equals(id)) {
			model.setLineDirection(((Integer) value).intValue());
		} else if ("Object.LineWidth".equals(id)) {
			model.setLineWidth(((Integer) value).intValue());
		} else if ("Object.ContentTable".equals(id)) {
			model.setTableContents(((Boolean) value).booleanValue());
		} else if ("Object.LineStyle".equals(id)) {
			model.setLineStyle(((Integer) value).intValue());
		} else
			super.setPropertyValue(id, value);
	}

	public void resetPropertyValue(Object id) {
	}

	public boolean isPropertySet(Object id) {
		return false;
	}

	/**
	 * Returns null, so no separate editable value stands in for this marker.
	 */
	public Object getEditableValue() {
		return null;
	}
}
