package com.peltanor.legacy.xreport;

import java.awt.Color;

/**
 * Line style of borders, frames and lines. Types: 0 NONE, 1 SOLID, 2 DASHED, 3 DOTS, 4 DOUBLE,
 * 5 GROOVE, 6 RIDGE, 7 INSET, 8 OUTSET. Border layout 0 is a box, 1 a box open at the top.
 */
public class RLineStyle {
	private float width;
	private Color color;
	private int type;
	private int borderLayout=0;

	public RLineStyle(float width, Color color, int type) {
		this.width=width;
		this.color=color;
		this.type=type;
	}

	public float getWidth() {
		return width;
	}

	public void setWidth(float w) {
		width=w;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color c) {
		color=c;
	}

	public int getType() {
		return type;
	}

	public void setType(int t) {
		type=t;
	}

	public int getBorderLayout() {
		return borderLayout;
	}

	public void setBorderLayout(int l) {
		borderLayout=l;
	}
}
