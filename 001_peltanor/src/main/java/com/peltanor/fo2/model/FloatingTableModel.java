/*
 * Models a table as a grid of cells kept row by row in one flat list, with column widths and row
 * heights held as percentages of the table's own width and height. Changing the column or row
 * count rebuilds the cell list and rescales the percentage lists. Resizing one cell moves the
 * shared edge with its neighbour, so the sum of the two stays the same. Cells hold a back
 * reference to this table and forward their resize requests here. changeNumCols and changeNumRows
 * keep the numCols and numRows counters in step with the lists.
 */
package com.peltanor.fo2.model;

import com.peltanor.fo2.model.adapters.FloatingTableAdapter;
import com.peltanor.fo2.model.jaxb.ColorAdapter;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.swt.graphics.Color;

public class FloatingTableModel extends BaseModel
{
	
@XmlTransient
FloatingTableAdapter adapter;

private static final long serialVersionUID = 1L;
  //Color
	Color lineColor=ColorConstants.black;
    int line=0,lineWidth=0, lineStyle=0;
    boolean roundCorners=false;
    /**
     * Defaults match the constructor: two columns of 50 percent and one row of 100 percent.
     */
    int numCols=2;
    int numRows=1;
    /**
     * Percentages, one per column from left to right; index c is the width of column c.
     */
    ArrayList<Double> columns=new ArrayList<Double>();
    ArrayList<Double> rows=new ArrayList<Double>();
    /**
     * Row-major order: the cell at row r and column c sits at index r*columns.size()+c, so the
     * list length must equal rows.size()*columns.size().
     */
    ArrayList<FloatingTableCellModel> cellList=new ArrayList<FloatingTableCellModel>();
    
  
	
    /**
     * Builds the default grid of one row and two columns; each cell gets this table as owner, plus
     * its row and column, before it is added in row-major order.
     */
    public FloatingTableModel() 
	{
    	adapter=new FloatingTableAdapter(this);
	    setName("table frame");

	    columns.add(new Double(50));
	    columns.add(new Double(50));

	    rows.add(new Double(100.0));
	    
	    FloatingTableCellModel cell=new FloatingTableCellModel();
	    cell.setTable(this);
	    cell.setRow(0);
	    cell.setCol(0);
	    cell.setName("Cell "+0+" "+0);
	    cellList.add(cell);

	    cell=new FloatingTableCellModel();
	    cell.setTable(this);
	    cell.setRow(0);
	    cell.setCol(1);
	    cell.setName("Cell "+0+" "+1);
	    cellList.add(cell);
	}
	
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
	 * Starts from a fresh table, so the two default cells made by the constructor are replaced by
	 * copies of this table's cells.
	 */
	public BaseModel createCopy(){
		FloatingTableModel m=new FloatingTableModel();	
		
		m.lineColor=lineColor;
	    m.lineWidth=lineWidth;
	    m.lineStyle=lineStyle;
	    // Cells are copied one by one through their createCopy, so the copied cells are then
	    // given the new table.
	    m.cellList=cloneCellList(true);
	    for(int j=0;j<m.cellList.size();j++)
	    	m.cellList.get(j).setTable(m);
	    
	    m.numCols=numCols;
	    m.numRows=numRows;
	    
	    // New lists of the same Double values, so later width edits on the copy leave this table's
	    // lists unchanged.
	    ArrayList<Double> tmp=new ArrayList<Double>();
	    for(int j=0;j<columns.size();j++)
	    	tmp.add(columns.get(j));
	    m.columns=tmp;
	    tmp=new ArrayList<Double>();
	    for(int j=0;j<rows.size();j++)
	    	tmp.add(rows.get(j));
	    m.rows=tmp;
	    
//		now copy the figure fields
		m.copyFrom(this);

		return m;
	}

	public boolean isRoundCorners() {
		return roundCorners;
	}

	public void setRoundCorners(boolean roundCorners) {
		Object old=this.roundCorners;
		this.roundCorners = roundCorners;
		firePropertyChange("Object.BoxRound", old, roundCorners);
	}
	
	public ArrayList<FloatingTableCellModel> getCellList() {
		return cellList;
	}

	/**
	 * Stores the given list itself; the caller must keep it consistent with the row and column
	 * lists.
	 */
	public void setCellList(ArrayList<FloatingTableCellModel> cells) {
		this.cellList = cells;
	}
	
	public ArrayList<Double> getColumns() {
		return columns;
	}

	public ArrayList<Double> getRows() {
		return rows;
	}

	public void setColumns(ArrayList<Double> columns) {
		this.columns = columns;
	}

	public void setRows(ArrayList<Double> rows) {
		this.rows = rows;
	}

	//Copies the cell list; the cells themselves are copied when cloneCells is set
	private ArrayList<FloatingTableCellModel> cloneCellList(boolean cloneCells) {

        // With cloneCells false, the new list holds the very same cell objects.
        ArrayList<FloatingTableCellModel> r=new ArrayList<FloatingTableCellModel>(cellList.size());
		
		for(int i=0;i<cellList.size();i++)
		{
			if (!cloneCells)
				r.add(cellList.get(i));
			else
			{
			   FloatingTableCellModel cloned=(FloatingTableCellModel)cellList.get(i).createCopy();
			   r.add(cloned);
			}
		}
		return r;
	}

	/**
	 * Returns the stored cell while r and c are inside the current row and column lists; otherwise
	 * it makes a new, unstored cell for that position, owned by this table. With 2 columns,
	 * getCell(1,0) reads index 2.
	 */
	public FloatingTableCellModel getCell(int r,int c)
	{
		if (r<rows.size() && c<columns.size())
		{
			return cellList.get(r*columns.size()+c);
		}
		FloatingTableCellModel cell=new FloatingTableCellModel();
		cell.setRow(r);
		cell.setCol(c);
		
		cell.setTable(this);
		cell.setName("Cell "+r+" "+c);

		return cell;
	}
	
	private void changeRows(int count)
	{
		// Builds the new cell list before touching rows, because getCell picks between stored and
		// new cells from the current row count. Kept rows reuse their cells and added rows get new
		// ones.
		ArrayList<FloatingTableCellModel> cells=new ArrayList<FloatingTableCellModel>(count*columns.size());
		for(int row=0;row<count;row++)
		{
		  for(int c=0;c<columns.size();c++)
		  {
			  cells.add(getCell(row,c));
		  }
		}
		// Kept rows keep their heights and share equally what the dropped rows held. For rows 30,
		// 30, 40 cut to 2, the sum 60 leaves 40, so each kept row becomes 50.
		if (count<rows.size())// removing rows
		{
          ArrayList<Double> newRows=new ArrayList(count);
          double w=0;
          for(int i=0;i<count;i++)
          {
        	  newRows.add(rows.get(i));
        	  w+=rows.get(i);
          }
//          Account for leftover
          w=100-w;
          // If the kept rows already add up to more than 100, nothing is added.
          if (w<0)
        	  w=0;
          w=w/count;
          
          for(int i=0;i<count;i++)
          {
        	  double tmp=newRows.get(i);
        	  newRows.remove(i);
        	  newRows.add(i,(tmp+w));
          }
          rows=newRows;
		} 
        else if (count>rows.size()) // Adding rows
        {
			 int size=rows.size(); 
			 
			 // First readjust the length of original rows
	          double defRowSize=100.0/count;
			  double restRowPerc=defRowSize*size;
			  
//	          We need to readjust the rows
	          for(int i=0;i<rows.size();i++)
	          {
	        	  // Removing and re-adding at index i replaces the value in place.
	        	  double tmp=rows.get(i);
	        	  rows.remove(i);
	        	  rows.add(i,(tmp*restRowPerc/100));
	          }
	          
              for(int i=0;i<count-size;i++)
              {
 	        	  rows.add(new Double(defRowSize));
        	    }
        }
		
		cellList=cells;
	}
	
	private void changeCols(int count)
	{
		// Reads cells while the old column count is still in place. When shrinking, the columns
		// past count are dropped from every row; when growing, getCell supplies new cells for the
		// extra columns.
		ArrayList<FloatingTableCellModel> cells=new ArrayList<FloatingTableCellModel>(rows.size()*count);
		int curColCount=columns.size();
		FloatingTableCellModel cell;
		
		for(int row=0;row<rows.size();row++)
			for(int c=0;c<count;c++)
			{
				cell=getCell(row,c);
				cells.add(cell);
			}
		
		// Same rule as for rows. Columns 20, 30, 50 cut to 2 keep 20 and 30, and each gains 25,
		// giving 45 and 55.
		if (count<columns.size())// removing
        {
          ArrayList<Double> newCols=new ArrayList<Double>(count);
          double w=0;
          for(int i=0;i<count;i++)
          {
          	  newCols.add(columns.get(i));	  
          	  w+=columns.get(i);
          }
          //          Account for leftover
                    w=100-w;
                    if (w<0)
                  	  w=0;
                    
        w=w/count;
        for(int i=0;i<count;i++)
        {
      	  double tmp=newCols.get(i);
      	  newCols.remove(i);
      	  newCols.add(i,(tmp+w));
        }          
      columns=newCols;
        } 
		else if (count>columns.size()) // Adding
        {
			 int size=columns.size(); 
			 
			 // First readjust the width of original columns
	          double defColSize=100.0/count;
			  // Going from 2 columns of 50 to 3, def=33.3 and rest=66.7, so the old columns become
			  // 33.3 each plus a new 33.3.
			  double restColPerc=defColSize*size;
			  
//	          We need to readjust the columns
	          for(int i=0;i<columns.size();i++)
	          {
	        	  double tmp=columns.get(i);
	        	  columns.remove(i);
	        	  columns.add(i,(tmp*restColPerc/100));
	          }
	          
              for(int i=0;i<count-size;i++)
              {
 	        	  columns.add(new Double(defColSize));
        	  }
        }

		
		cellList=cells;
	}

	
	//This will modify the width of this cell and readjust accordingly the neighbour in the drag direction
	public void setCellWith(FloatingTableCellModel cell,double width,boolean draggedToLeft)
	{
		// we need to adjust at the coord of cell
		int colPos=cell.getCol();
		
		// The requested width is in the table's width unit and is turned into a percentage of
		// getWidth(). With a table width of 10, columns 50 and 50, and width 6 for column 0,
		// newCellW is 60 and diff is 10.
		double oldW=columns.get(colPos);
		double newCellW=(width/getWidth())*100.0;
		double diff=newCellW-oldW;
		
		if (diff>100)
			diff=100-oldW;
		
		// The neighbour is the next column when dragging right and the previous one when dragging
		// left. At the table edge it stays colPos, and nothing changes.
		int colToAdjust=colPos;
		if (!draggedToLeft)
		{
			if (colPos<columns.size()-1)
			   colToAdjust=colPos+1;
		}
		else
		{
			if (colPos>0)
			    colToAdjust=colPos-1;
		}
		
		if (colToAdjust!=colPos && colToAdjust>=0)
		{
		    double adjustW=columns.get(colToAdjust);		
		    // The neighbour cannot drop below zero, so diff is cut to its full width. In the
		    // example, column 1 drops to 40 and column 0 rises to 60; a negative diff shrinks the
		    // cell and widens the neighbour.
		    if (diff>adjustW)
		    {
		    	diff=adjustW;
		    	adjustW=0;
		    }
		    else
		    {
		    	adjustW=adjustW-diff;
		    }
		
		    // Each remove and add at the same index replaces one value without shifting the
		    // others.
		    columns.remove(colToAdjust);
		    columns.add(colToAdjust,adjustW);
		    columns.remove(colPos);
		    columns.add(colPos,(oldW+diff));
		    firePropertyChange("Object.CellWidth", oldW, oldW+diff);
		}
	}
	
	//This will modify the height of this cell and readjust accordingly the neighbour in the drag direction
	public void setCellHeight(FloatingTableCellModel cell,double height,boolean draggedToTop)
	{
		// we need to adjust at the coord of cell
		int rowPos=cell.getRow();
		
		// Same steps as setCellWith, applied to the row list with getHeight(). Dragging up takes
		// from the row above, and dragging down takes from the row below.
		double oldH=rows.get(rowPos);
		double newCellH=(height/getHeight())*100.0;
		double diff=newCellH-oldH;
		
		if (diff>100)
			diff=100-oldH;
		
		int rowToAdjust=rowPos;
		if (!draggedToTop)
		{
			if (rowPos<rows.size()-1)
			   rowToAdjust=rowPos+1;
		}
		else
		{
			if (rowPos>0)
			    rowToAdjust=rowPos-1;
		}	
		
		if (rowToAdjust!=rowPos && rowToAdjust>=0)
		{
		    double adjustH=rows.get(rowToAdjust);		
		    if (diff>adjustH)
		    {
		    	diff=adjustH;
		    	adjustH=0;
		    }
		    else
		    {
		    	adjustH=adjustH-diff;
		    }
		
		    rows.remove(rowToAdjust);
		    rows.add(rowToAdjust,adjustH);
		    rows.remove(rowPos);
		    rows.add(rowPos,(oldH+diff));
		    firePropertyChange("Object.CellHeight", oldH, (oldH+diff));
		}
	}

	public double getColWidthCM(int c)
	{
		// Turns column c's percentage into the unit of getWidth(); a width of 20 at 25 percent
		// gives 5.
		return super.getWidth()/100.0*columns.get(c);
	}
	
	public double getRowHeighCM(int r)
	{
		return super.getHeight()/100.0*rows.get(r);
	}

	
	public int getNumCols() {
		return numCols;
	}

	public int getNumRows() {
		return numRows;
	}

	public void changeNumCols(int numCols) {
		// Rebuilds cells and widths first, then updates the counter and fires Object.TableCols
		// with the old and new counts.
		int old=this.numCols;
		changeCols(numCols);
		this.numCols = numCols;
		firePropertyChange("Object.TableCols", old, this.numCols);
	}
	
	public void setNumCols(int numCols) {
		// Stores the count only; unlike changeNumCols, it leaves columns and cellList as they are.
		this.numCols = numCols;
	}
	
	public void setNumRows(int numRows) {
		this.numRows = numRows;
	}

	public void changeNumRows(int numRows) {
		    int old=this.numRows;
			changeRows(numRows);
			this.numRows = numRows;
			firePropertyChange("Object.TableRows", old, this.numRows);
			
		}
}
