package com.peltanor.fo2.editors.part;

import com.peltanor.fo2.Util;
import com.peltanor.fo2.editors.DesignEditor;
import com.peltanor.fo2.editors.graphics.FloatingTableFigure;
import com.peltanor.fo2.model.FloatingTableCellModel;
import com.peltanor.fo2.model.FloatingTableModel;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editparts.ScalableFreeformRootEditPart;
import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.gef.requests.SelectionRequest;

/**  
 * Object editpart for table nodes. 
 */

public class FloatingTableObjectEditPart extends ObjectEditPart

{

    Random rand = new Random ();

    // override
    protected IFigure createFigure ()
    {
        IFigure f = null;
        if (getModel () instanceof FloatingTableModel)
        {
            f = new FloatingTableFigure ((FloatingTableModel) getModel ());
        }

        return f;
    }

    public Command getCommand (Request request)
    {
        return super.getCommand (request);
    }

    // Override
    protected void createEditPolicies ()
    {

        //Allows the removal of this edit part from its parent
        // The layout policy lets the cells inside the table be handled as the table's children.
        installEditPolicy (EditPolicy.COMPONENT_ROLE, new BaseComponentEditPolicy ());

        installEditPolicy (EditPolicy.LAYOUT_ROLE,
                new TableLayoutEditPolicy ());

    }

    //Method to be used when the underlaying data (the model) is changed
    // It will set the new values to the graphical representation (figure in
    // this case)
    // Override
    protected void refreshVisuals ()
    {
        FloatingTableFigure figure = (FloatingTableFigure) getFigure ();

        FloatingTableModel model =
                (FloatingTableModel) getModel ();


        Dimension size = model.getSizeFigure ();
        Point location = model.getLocationFigure ();
        // Only the table figure gets its bounds here; cell positions and sizes are computed below
        // in the cell models.
        Rectangle bounds = new Rectangle (location, size);

        figure.setBounds (bounds);

        // Now modify models and calculated properties
        ArrayList<FloatingTableCellModel> cells = model.getCellList ();
        FloatingTableCellModel cell, coveredCell;

        double locY, w, h, cellW, cellH;

        int cols = model.getColumns ().size ();
        int rows = model.getRows ().size ();

        ArrayList<Double> rowListPercent = model.getRows ();
        ArrayList<Double> rowList = new ArrayList<> ();

        // When we reduce the expansion of a row/column to 0
        // the space must be collapsed, which means
        // a row/col in this position gets new cells
        // and their position changes, determined by
        // the position before the collapse

        // To ensure this, we reset everything here
        for (int i = 0; i < cells.size (); i++)
        {
            // Join flags are recomputed from scratch on every refresh, so shrinking an expansion
            // frees the cells it no longer covers instead of leaving them marked as joined.
            cells.get (i).setJoinedCellFromLeft (false);
            cells.get (i).setJoinedCellFromAbove (false);
        }

        // Get height of rows in real mm (table height =100%
        for (int r = 0; r < rows; r++)
        {
            // Row sizes are stored as percentages of the table height, e.g. 25% of a 40 mm table
            // gives a 10 mm row.
            rowList.add (rowListPercent.get (r) * model.getHeight () / 100);

        }

        // Get width of columns in real mm
        ArrayList<Double> colListPercent = model.getColumns ();
        ArrayList<Double> colList = new ArrayList<Double> ();
        for (int c = 0; c < cols; c++)
        {
            // Column sizes are percentages of the table width, e.g. 30% of a 100 mm table gives a
            // 30 mm column.
            colList.add (colListPercent.get (c) * model.getWidth () / 100);
        }

        // Track in an array current with for each row
        // as we use the position in rows to get the position in cols
        // of the other adjacent cells (all empty cells in the same row have the same x position)
        double[] currentWidthInRow = new double[rows];

        // For each col from left to right
        for (int c = 0; c < cols; c++)
        {
            locY = 0;

            // For each row
            for (int r = 0; r < rows; r++)
            {

                // Cells are stored row by row: in a table with 3 columns, the cell at row 1,
                // column 2 has index 1*3+2 = 5.
                cell = cells.get (r * cols + c);

                cellH = rowList.get (r);
                cellW = colList.get (c);

                // When we have a floating table of any size, like 3x3
                // and we set one cell to extend to a single column 3 times
                // then instead of having a column of 1 cell followed by
                // a column with another of 3 cells, we combine the 3 cells
                // in one column

                // When a joined flag is set to true, it means that this cell
                // continues another cell, and thus its position and size is determined
                // by the other cell.


                if (cell.isJoinedCellFromAbove () || cell.isJoinedCellFromLeft ())
                {
                    // A covered cell gets only a position, from the sums of the rows above and the
                    // columns to its left; its width and height are left as they are.
                    double locY1 = 0;
                    double locX1 = 0;

                    // Position of this cell, obtained by adding up the sizes
                    // of the rows above and the columns to the left
                    for (int r1 = 0; r1 < r; r1++)
                    {
                        locY1 += rowList.get (r1);
                    }

                    for (int c1 = 0; c1 < c; c1++)
                    {
                        locX1 += colList.get (c1);
                    }

                    cell.setLocationY (locY1);
                    cell.setLocationX (locX1);

                    if (cell.isJoinedCellFromAbove () && cell.isJoinedCellFromLeft ())
                    {
                        // If both set to true, then we are joined up and left
                        locY = locY1 + cellH;
                        // Covered from both sides: this cell's space is not counted by the anchor
                        // in either this column or this row, so both the vertical position and the
                        // row width advance.
                        currentWidthInRow [r] += cellW;
                    }

                    if (cell.isJoinedCellFromLeft () && !cell.isJoinedCellFromAbove ())
                    {
                        // Joined only from the left: the anchor already added this width to row r,
                        // but this column's vertical position must still move past the cell.
                        locY = locY1 + cellH;
                    }

                    if (cell.isJoinedCellFromAbove () && !cell.isJoinedCellFromLeft ())
                    {
                        // Joined only from above: the anchor already advanced locY over this row,
                        // but row r still has to advance past this column.
                        currentWidthInRow [r] += cellW;
                    }
                }
                else
                {
                    // If this cell expands over more than 1 column or row
                    // we apply its properties to the whole size of the joined cell
                    // and set joinedCellFromLeft or joinedCellFromAbove
                    // to true in the covered cells

                    if (cell.getExpandCol () > 1)
                    {
                        int expand = 1;
                        // Expansion is clipped at the last column, e.g. a cell in column 1 of 3
                        // with expandCol 4 covers only columns 1 and 2; covered cells are reset to
                        // expandCol 1.
                        for (int h1 = 1; h1 < cell.getExpandCol () && h1 + cell.getCol () < cols; h1++)
                        {
                            coveredCell = cells.get (r * cols + (c + expand));
                            coveredCell.setJoinedCellFromLeft (true);
                            coveredCell.setExpandCol (1);
                            cellW += colList.get (c + expand);
                            expand++;
                        }
                    }

                    if (cell.getExpandRow () > 1)
                    {
                        int expand = 1;
                        // Expansion downward is clipped at the last row in the same way, and the
                        // covered heights are added to this cell.
                        for (int h1 = 1; h1 < cell.getExpandRow () && h1 + cell.getRow () < rows; h1++)
                        {
                            coveredCell = cells.get ((r + expand) * cols + c);
                            coveredCell.setJoinedCellFromAbove (true);
                            coveredCell.setExpandRow (1);
                            cellH += rowList.get (r + expand);

                            expand++;
                        }
                    }

                    // If both expanded
                    if (cell.getExpandCol () > 1 && cell.getExpandRow () > 1)
                    {
                        int expandR = 1, expandC = 1;
                        for (int c1 = 1; c1 < cell.getExpandCol () && c1 + cell.getCol () < cols; c1++)
                        {
                            expandR = 1;
                            for (int r1 = 1; r1 < cell.getExpandRow () && r1 + cell.getRow () < rows; r1++)
                            {
                                coveredCell = cells.get ((r + expandR) * cols + (c + expandC));
                                coveredCell.setJoinedCellFromLeft (true);
                                coveredCell.setExpandCol (1);
                                coveredCell.setJoinedCellFromAbove (true);
                                coveredCell.setExpandRow (1);
                                expandR++;
                            }
                            expandC++;
                        }
                    }

                    if (c > 0)
                    {
                        // With columns processed left to right, this is the sum of widths already
                        // placed in row r, e.g. 30 + 40 = 70 mm for the third column.
                        cell.setLocationX (currentWidthInRow [r]);
                    }
                    else
                    {
                        cell.setLocationX (0.0);
                        currentWidthInRow [r] = 0.0;
                    }

                    cell.setLocationY (locY);

                    // We set the size of the cell to the whole joined area
                    w = cellW;
                    h = cellH;

                    cell.setWidth (w);
                    cell.setHeight (h);

                    // The next cell in this column starts below the whole joined height, not just
                    // one row.
                    locY += h;

                    // Adds the full joined width to row r only; the other rows an expanded cell
                    // covers are advanced when their covered cells are visited.
                    currentWidthInRow [r] += cellW;
                }

            }
        }
    }

    // Override

    public void activate ()
    {
        if (!isActive ())
        {
            super.activate ();
            ((FloatingTableModel) getModel ()).addPropertyChangeListener (this);
        }
    }

    // Override
    // Function to receive changes from the model (PropertyChangeSupport)
    public void propertyChange (PropertyChangeEvent evt)
    {
        String prop = evt.getPropertyName ();

        // Only events whose source is the table model are handled here; events from other sources
        // are ignored.
        Object src = evt.getSource ();

        // Only react to notifications from the table model itself
        if (src instanceof FloatingTableModel)
        {

            if ("Object.Size".equals (prop)
                    || "Object.xPos".equals (prop)
                    || "Object.yPos".equals (prop)
                    || "Object.Width".equals (prop)
                    || "Object.Height".equals (prop)
                    || "Object.CellWidth".equals (prop)
                    || "Object.CellHeight".equals (prop)
                    || "Object.BackColor".equals (prop)
                    || "Object.BackOpaque".equals (prop)
                    || "Object.Name".equals (prop)
                    || "Object.LineColor".equals (prop)
                    || "Object.LineDirection".equals (prop)
                    || "Object.LineDirection".equals (prop)
                    || "Object.LineWidth".equals (prop)
                    || "Object.LineStyle".equals (prop)
                    || "Object.BackColorYesNo".equals (prop)
                    )

                refreshVisuals ();

            // Structural changes call refresh, which also rebuilds the child cell parts from
            // getModelChildren, while the property names above only redraw.
            if ("Object.TableCellExpandCols".equals (prop)
                    || "Object.TableCellExpandRowa".equals (prop)
                    || "Object.TableCols".equals (prop)
                    || "Object.TableRows".equals (prop)
                    )

                refresh ();
        }
    }


    protected List<FloatingTableCellModel> getModelChildren ()
    {
        FloatingTableModel table = (FloatingTableModel) getModel ();

        // Each cell in the table's cell list becomes a child edit part.
        return table.getCellList ();
    }

    // Override

    public Object getAdapter (Class type)
    {
        return super.getAdapter (type);
    }


    // Child edit part whose figure contains the point, only at zoom 1
    private ObjectEditPart getClickedChild (Point p)
    {
        // The click location is compared directly with the child figure bounds, so the lookup is
        // only attempted at zoom 1; at any other zoom it returns null.
        DesignEditor editor = Util.getCurrentEditor ();
        ZoomManager zoom = ((ScalableFreeformRootEditPart) (editor.getViewer ().getRootEditPart ())).getZoomManager ();
        double z = zoom.getZoom ();
        if (z != 1)
            return null;

        for (int i = 0; i < children.size (); i++)
        {

            ObjectEditPart c = (ObjectEditPart) children.get (i);
            if (c.getFigure () != null)
            {

                Rectangle r = c.getFigure ().getBounds ();
                if (r.contains (p))
                    return c;
            }
        }
        return null;
    }

    public void performRequest (Request req)
    {
        // A double-click selects the cell under the pointer; every request, including this one, is
        // still passed on to the superclass afterwards.
        if (req.getType ().equals (RequestConstants.REQ_OPEN))
        {


            // Get the point on which the mouse button was clicked
            Point clickPoint = ((SelectionRequest) req).getLocation ();

            // figure out which child's figure contains the clickPoint
            ObjectEditPart child = getClickedChild (clickPoint);

            if (child != null)
            {
                // select the ObjectEditPart and broadcast the results
                child.getViewer ().select (child);
            }
        }

        super.performRequest (req);

    }

}
