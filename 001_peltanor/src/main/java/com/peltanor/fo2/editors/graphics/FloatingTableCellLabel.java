/*
 * Paints one floating table cell: the normal rectangle fill and outline, then the bottom and right
 * edges in the model's line colour, width and style. Cells joined from above or from the left draw
 * nothing at all.
 */
package com.peltanor.fo2.editors.graphics;

import com.peltanor.fo2.model.FloatingTableCellModel;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.RectangleFigure;
import org.eclipse.draw2d.geometry.Rectangle;

public class FloatingTableCellLabel extends RectangleFigure {


	private FloatingTableCellModel model;

	public FloatingTableCellLabel(FloatingTableCellModel model) {

		this.model = model;

	}

	public void paintFigure(Graphics g) {
		
        // Joined cells skip even the default fill and outline.
        if (model.isJoinedCellFromAbove() || model.isJoinedCellFromLeft() ) {
        	return ;
        }
		
		super.paintFigure(g);
		
		Rectangle r = getBounds();

		g.setForegroundColor(model.getLineColor());
		// Width mapping: model width 2 draws 3 pixels, and every other value draws 2.
		g.setLineWidth(2);
		if (model.getLineWidth() == 1) g.setLineWidth(2);
		if (model.getLineWidth() == 2) g.setLineWidth(3);
		g.setLineStyle(Graphics.LINE_SOLID);		
		// Line style 1 is dashed, 2 is dotted, and any other value is solid.
		if (model.getLineStyle() == 1) g.setLineStyle(Graphics.LINE_DASH);
		if (model.getLineStyle() == 2) g.setLineStyle(Graphics.LINE_DOT);
		// Each cell draws only its bottom and right edges.
		r = new Rectangle(r.x,r.y,r.width,r.height);
		// Draw only the bottom and right edges of the cell
		g.drawLine(r.x, r.y+r.height, r.x+r.width, r.y+r.height);	
		g.drawLine(r.x+r.width, r.y, r.x+r.width, r.y+r.height);	
	}
	
	

}
