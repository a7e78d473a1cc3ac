/*
 * Models one cell of a floating table. The cell keeps its own border line settings, its row and
 * column index, how many columns and rows it spans, and a back reference to its owning
 * FloatingTableModel. Resize calls are forwarded to that table, which owns the column and row
 * percentage lists, so a cell must have its table set before any resize call. Span changes are
 * announced through the table's property change events rather than the cell's own.
 */
package com.peltanor.fo2.model;

import com.peltanor.fo2.Util;
import com.peltanor.fo2.model.adapters.FloatingTableCellAdapter;
import com.peltanor.fo2.model.jaxb.ColorAdapter;

import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.swt.graphics.Color;

public class FloatingTableCellModel extends BaseModel
{

	/**
	 * Marked XmlTransient so the adapter is left out of the JAXB XML; the constructor creates a
	 * fresh one for every instance.
	 */
	@XmlTransient
	  FloatingTableCellAdapter adapter;
	
	 
	
private static final long serialVersionUID = 1L;
  //Color
	Color lineColor=ColorConstants.black;
    int line=0,lineWidth=0, lineStyle=0;

    /**
     * Span counts, where 1 means the cell covers only its own column or row.
     */
    int expandCol=1;
    int expandRow=1;
    int row=0;
    int col=0;
    
    /**
     * Kept out of the XML so marshalling does not follow the back reference from cell to table; it
     * stays null until setTable is called.
     */
    @XmlTransient
    FloatingTableModel table=null;
    
    //Joined cells
    
    @XmlTransient
    boolean joinedCellFromLeft=false;
    
    @XmlTransient
    boolean joinedCellFromAbove=false;
    

	public FloatingTableCellModel() 
	{
	    	adapter=new FloatingTableCellAdapter(this);
	}
	
	/**
	 * Returns the same adapter whatever class is asked for.
	 */
	public Object getAdapter(Class adapter) 
	{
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
		Object old=this.lineColor;
		this.lineColor = lineColor;
		firePropertyChange("Object.LineColor", old, lineColor);
	}
	public void setLineWidth(int lineWidth) {
		Object old=this.lineWidth;
		this.lineWidth = lineWidth;		
		firePropertyChange("Object.LineWidth", old, lineWidth);
	}
	public void setLineStyle(int lineStyle) {
		Object old=this.lineStyle;
		this.lineStyle = lineStyle;
		firePropertyChange("Object.LineStyle", old, lineStyle);
	}
	
	
	
	public String toString()
	{
		return "Object "+getName();
	}
		
	/**
	 * Converts the pixel width with Util.convertToUnit and lets the table recompute this cell's
	 * column and its neighbour; table must not be null here.
	 */
	public void setWidthByUserPixels(int width,boolean draggedToLeft)
	{
		table.setCellWith(this,Util.convertToUnit(width),draggedToLeft);
	}
	
	public void setWidthByUser(double width,boolean draggedToLeft)
	{
		table.setCellWith(this,width,draggedToLeft);
	}

	public void setHeightByUserPixels(int height,boolean draggedToTop)
	{
		table.setCellHeight(this,Util.convertToUnit(height),draggedToTop);
	}
	
	public void setHeightByUser(double height,boolean draggedToTop)
	{
		table.setCellHeight(this,height,draggedToTop);
	}

	/**
	 * The copy gets no table and its joined flags stay false; FloatingTableModel.createCopy sets
	 * the table on each copied cell afterwards.
	 */
	public BaseModel createCopy(){
		FloatingTableCellModel m=new FloatingTableCellModel();	
		
		m.lineColor=lineColor;
	    m.lineWidth=lineWidth;
	    m.lineStyle=lineStyle;
	    
	    m.expandCol=expandCol;
	    m.expandRow=expandRow;
	    
	    m.col=col;
	    m.row=row;
	    
//		now copy the figure fields
		m.copyFrom(this);

		return m;
	}

	
	@XmlTransient
	public FloatingTableModel getTable() {
		return table;
	}

	public void setTable(FloatingTableModel table) {
		this.table = table;
	}

	public int getExpandCol() {
		return expandCol;
	}

	public int getExpandRow() {
		return expandRow;
	}

	/**
	 * Fires on the table, not the cell, so listeners registered on the table see the change; with
	 * no table the value is stored without any event.
	 */
	public void setExpandCol(int expandCol) {
		int old=this.expandCol;
		this.expandCol = expandCol;
		
        if (table!=null)
        {
            table.firePropertyChange("Object.TableCellExpandCols", old, this.expandCol);
        }
	}

	public void setExpandRow(int expandRow) {
		int old=this.expandRow;
		this.expandRow = expandRow;
        if (table!=null)
        {
            table.firePropertyChange("Object.TableCellExpandRowa", old, this.expandRow);
        }
	}

	public int getRow() {
		return row;
	}

	public int getCol() {
		return col;
	}

	/**
	 * Changes only the index field. The table still finds the cell by its place in the cell list,
	 * so the two must agree.
	 */
	public void setRow(int row) {
		this.row = row;
	}

	public void setCol(int col) {
		this.col = col;
	}
	
	public boolean isJoinedCellFromLeft() {
		return joinedCellFromLeft;
	}
	public boolean isJoinedCellFromAbove() {
		return joinedCellFromAbove;
	}
	
	@XmlTransient
	public void setJoinedCellFromLeft(boolean joinedCellFromLeft) {
		this.joinedCellFromLeft = joinedCellFromLeft;
	}
	@XmlTransient
	public void setJoinedCellFromAbove(boolean joinedCellFromAbove) {
		this.joinedCellFromAbove = joinedCellFromAbove;
	}
}
