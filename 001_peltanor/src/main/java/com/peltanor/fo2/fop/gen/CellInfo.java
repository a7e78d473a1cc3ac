/*
 * Holds layout data for one table cell: its content objects, margin, width, column and row span,
 * and a type code. The two factory methods build empty one-by-one placeholder cells whose type
 * marks them as covered by a spanning cell above or to the left.
 */
package com.peltanor.fo2.fop.gen;

import java.util.ArrayList;
import java.util.Vector;

/**
 * This class stores information of a XSL cell. 
 */
public class CellInfo {
	
	@SuppressWarnings("rawtypes")
	private Vector objects;
	private double margin=0;
	private double width=0;
	private int colSpan=1;
	private int rowSpan=1;
	private int type = TYPE_NORMAL;
	
	public static int TYPE_NORMAL=0;
	public static int TYPE_ROW_ABOVE_EXPANDS=1;
	public static int TYPE_COL_LEFT_EXPANDS=2;
	
	public static  CellInfo createSpanCell(){
		
		CellInfo ci = new CellInfo(new Vector(), 0,0,1,1);
		ci.setType(TYPE_ROW_ABOVE_EXPANDS);
		return ci;
	}
	
	public static  CellInfo createColSpanCell(){
		
		CellInfo ci = new CellInfo(new Vector(), 0,0,1,1);
		ci.setType(TYPE_COL_LEFT_EXPANDS);
		return ci;
	}
	
	@SuppressWarnings("rawtypes")
	public CellInfo(Vector vector, double margin, double width, int colSpan, int rowSpan) {
		super();
		// Keeps the caller's vector itself, not a copy, so later changes by the caller show
		// through getObjects.
		this.objects = vector;
		this.colSpan=colSpan;
		this.width = width;
		this.margin = margin;
		this.rowSpan = rowSpan;
		this.colSpan = colSpan;
	}
	@SuppressWarnings("rawtypes")
	public Vector getObjects() {
		return objects;
	}
	public ArrayList getObjectList() {
		@SuppressWarnings("rawtypes")
		ArrayList list  = new ArrayList();
		// Copies element by element into a fresh list, so adding to the result leaves the cell's
		// vector unchanged; objects must not be null here.
		for (int t=0; t<objects.size(); t++)
			list.add(objects.get(t));
		return list;
	}
	@SuppressWarnings("rawtypes")
	public void setObjects(Vector objects) {
		this.objects = objects;
	}
	public double getMargin() {
		return margin;
	}
	public void setMargin(double margin) {
		this.margin = margin;
	}
	public double getWidth() {
		return width;
	}
	public void setWidth(double width) {
		this.width = width;
	}
	public int getColSpan() {
		return colSpan;
	}
	public void setColSpan(int colSpan) {
		this.colSpan = colSpan;
	}
	public int getRowSpan() {
		return rowSpan;
	}
	public void setRowSpan(int rowSpan) {
		this.rowSpan = rowSpan;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}	
	
	
}
