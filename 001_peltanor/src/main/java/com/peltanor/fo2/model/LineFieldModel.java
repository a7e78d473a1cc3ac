/*
 * Holds the drawing properties of a line element: color, direction, width, length text, style and
 * a table-of-contents flag. Each setter captures the old value, stores the new one, then fires a
 * property change under an "Object.*" name. Some event names differ from the field names, so
 * listeners must match the event strings. getAdapter hands out the single LineFieldAdapter built
 * in the constructor. createCopy duplicates the line fields and then calls copyFrom for the
 * inherited state.
 */
package com.peltanor.fo2.model;

import com.peltanor.fo2.model.adapters.LineFieldAdapter;
import com.peltanor.fo2.model.jaxb.ColorAdapter;

import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.swt.graphics.Color;

public class LineFieldModel extends BaseModel {
	private static final long serialVersionUID = 1L;

	Color lineColor = ColorConstants.black;
	int lineDirection = 0;
	int lineWidth = 0;
	/**
	 * Length kept as text, defaulting to the full extent, "100%".
	 */
	String dirLen = "100%";
	int lineStyle = 1;
	boolean tableContents = false;

	
	/**
	 * Each instance builds its own adapter around itself; it is excluded from XML.
	 */
	@XmlTransient
	LineFieldAdapter adapter;

	/** Constructor */
	public LineFieldModel() {
		adapter = new LineFieldAdapter(this);

	}

	/**
	 * The requested class is ignored, so every call returns the same adapter.
	 */
	@Override
	public Object getAdapter(Class adapter) {
		return this.adapter;
	}


	/**
	 * SWT Color is mapped to XML through ColorAdapter.
	 */
	@XmlJavaTypeAdapter(value = ColorAdapter.class, type = Color.class)
	public Color getLineColor() {
		return lineColor;
	}

	public int getLineDirection() {
		return lineDirection;
	}

	public int getLineWidth() {
		return lineWidth;
	}

	public String getDirLen() {
		return dirLen;
	}

	public int getLineStyle() {
		return lineStyle;
	}

	public void setLineColor(Color lineColor) {
		// The old value is read before assignment so the event carries both values; primitive
		// setters box ints and booleans into objects.
		Object old = this.lineColor;
		this.lineColor = lineColor;

		firePropertyChange("Object.LineColor", old, lineColor);

	}

	public void setLineDirection(int lineDirection) {
		Object old = this.lineDirection;
		this.lineDirection = lineDirection;
		firePropertyChange("Object.LineDirection", old, lineDirection);

	}

	public void setLineWidth(int lineWidth) {
		Object old = this.lineWidth;
		this.lineWidth = lineWidth;
		firePropertyChange("Object.LineWidth", old, lineWidth);

	}

	public void setDirLen(String dirLen) {
		Object old = this.dirLen;
		this.dirLen = dirLen;

		// The event is named LineLength, not DirLen.
		firePropertyChange("Object.LineLength", old, dirLen);

	}

	public void setLineStyle(int lineStyle) {
		Object old = this.lineStyle;
		this.lineStyle = lineStyle;
		firePropertyChange("Object.LineStyle", old, lineStyle);

	}

	public boolean isTableContents() {
		return tableContents;
	}

	
	public String toString() {
		return "Object " + getName();
	}

	public void setTableContents(boolean tableContents) {
		Object old = this.tableContents;
		this.tableContents = tableContents;
		// The event name "Object.ContentTable" differs from the field name.
		firePropertyChange("Object.ContentTable", old, this.tableContents);

	}

	public BaseModel createCopy() {
		// The constructor gives the copy its own adapter. The Color reference is shared, not
		// duplicated.
		LineFieldModel m = new LineFieldModel();
		// Fields are set directly, so no property-change events fire while copying.
		m.lineColor = this.lineColor;
		m.lineDirection = this.lineDirection;
		m.lineWidth = this.lineWidth;
		m.dirLen = this.dirLen;
		m.lineStyle = this.lineStyle;
		m.tableContents = this.tableContents;

		m.copyFrom(this);

		return m;
	}
}
