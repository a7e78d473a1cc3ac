/*
 * Holds the same line properties and "Object.*" change events as LineFieldModel, plus a list of
 * children. Each setter records the old value, stores the new one and fires a property change, so
 * views listening for those event names treat markers and line fields alike. copyMarkerFrom copies
 * one marker's line settings into this existing instance and then calls copyFrom. It does not copy
 * children and fires no events, unlike the setters.
 */
package com.peltanor.fo2.model;

import com.peltanor.fo2.model.adapters.MarkerAdapter;
import com.peltanor.fo2.model.jaxb.ColorAdapter;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.swt.graphics.Color;

public class MarkerModel extends BaseModel {

	Color lineColor = ColorConstants.black;
	int lineDirection = 0;
	int lineWidth = 0;
	String dirLen = "100%";
	int lineStyle = 1;
	boolean tableContents = false;

	/**
	 * getChildren returns this live list, and setChildren replaces the reference without copying
	 * or notifying anyone.
	 */
	ArrayList children = new ArrayList();
	
	@XmlTransient
	MarkerAdapter adapter =null;

	/** Constructor */
	public MarkerModel() {

	}

	public ArrayList getChildren() {
		return children;
	}
	
	public void setChildren(ArrayList l) {
		children=l;
	}

	@Override
	public Object getAdapter(Class adapter) {
		return this.adapter;
	}

	/**
	 * Color is serialized through ColorAdapter like other models.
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
		// The old value is kept so listeners receive both old and new values.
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

		// The event is named LineLength for the dirLen field.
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
		// The event is named ContentTable for the tableContents flag.
		firePropertyChange("Object.ContentTable", old, this.tableContents);

	}

	/**
	 * Overwrites this marker's line settings from orig by direct assignment, so no change events
	 * fire. The children list and adapter are left unchanged.
	 */
	public void copyMarkerFrom(MarkerModel orig) {

		this.lineColor = orig.lineColor;
		this.lineDirection = orig.lineDirection;
		this.lineWidth = orig.lineWidth;
		this.dirLen = orig.dirLen;
		this.lineStyle = orig.lineStyle;
		this.tableContents = orig.tableContents;

		super.copyFrom(orig);

	}
}
