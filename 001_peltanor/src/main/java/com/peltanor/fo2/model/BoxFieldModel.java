/*
 * BoxFieldModel models a box object with line color, width and style and an optional
 * rounded-corner flag. Each setter fires an "Object.*" property change with the old and new value.
 * createCopy duplicates a box by copying these four settings and then the base properties.
 */
package com.peltanor.fo2.model;

import com.peltanor.fo2.model.adapters.BoxFieldAdapter;
import com.peltanor.fo2.model.jaxb.ColorAdapter;

import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.swt.graphics.Color;

public class BoxFieldModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	/**
	 * Not serialized; it is recreated by the constructor for each instance.
	 */
	@XmlTransient
	BoxFieldAdapter adapter;

	/**
	 * Defaults to black and is serialized through ColorAdapter on the getter.
	 */
	Color lineColor = ColorConstants.black;

	int line = 0;

	int lineWidth = 0;

	int lineStyle = 0;

	boolean roundCorners = false;

	public BoxFieldModel() {
		adapter = new BoxFieldAdapter(this);
	}

	/**
	 * Ignores the requested class and returns this box's adapter.
	 */
	public Object getAdapter(Class adapter) {
		return this.adapter;
	}

	@XmlJavaTypeAdapter(type = Color.class, value = ColorAdapter.class)
	public Color getLineColor() {
		return lineColor;
	}

	public int getLineWidth() {
		return lineWidth;
	}

	public int getLineStyle() {
		return lineStyle;
	}

	public void setLineColor(Color lineColor) {
		Object old = this.lineColor;
		this.lineColor = lineColor;
		firePropertyChange("Object.LineColor", old, lineColor);
	}

	public void setLineWidth(int lineWidth) {
		Object old = this.lineWidth;
		this.lineWidth = lineWidth;
		firePropertyChange("Object.LineWidth", old, lineWidth);
	}

	public void setLineStyle(int lineStyle) {
		Object old = this.lineStyle;
		this.lineStyle = lineStyle;
		firePropertyChange("Object.LineStyle", old, lineStyle);
	}

	public String toString() {
		return new StringBuilder("Object ").append(getName()).toString();
	}

	/**
	 * Copies the box-specific fields and then calls copyFrom for the inherited ones. The new
	 * instance shares the same Color reference, and its adapter is created by its own constructor.
	 */
	public BaseModel createCopy() {
		BoxFieldModel m = new BoxFieldModel();
		m.lineColor = this.lineColor;
		m.lineWidth = this.lineWidth;
		m.lineStyle = this.lineStyle;
		m.roundCorners = this.roundCorners;
		m.copyFrom(this);
		return m;
	}

	public boolean isRoundCorners() {
		return roundCorners;
	}

	public void setRoundCorners(boolean roundCorners) {
		Object old = this.roundCorners;
		this.roundCorners = roundCorners;
		// The event name "Object.BoxRound" is what listeners match on.
		this.firePropertyChange("Object.BoxRound", old, roundCorners);
	}

}
