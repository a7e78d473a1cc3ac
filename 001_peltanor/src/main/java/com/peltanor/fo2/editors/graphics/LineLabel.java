/*
 * Draws a line field as one horizontal or vertical stroke inside its bounds, inset by 3 pixels on
 * each side. The model supplies the background, the line colour and a width constant: the matching
 * constants give 2 or 3 pixels, and any other value gives 1. It also supplies a style code, where
 * 1 is dashed, 2 is dotted and any other value is solid. A vertical line runs down the right edge
 * of the inset area; otherwise the line runs along its top edge.
 */
package com.peltanor.fo2.editors.graphics;

import com.peltanor.fo2.model.BaseModel;
import com.peltanor.fo2.model.LineFieldModel;

import org.eclipse.draw2d.Border;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.RectangleFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;

public class LineLabel extends RectangleFigure
{
    static final Border BORDER = new MarginBorder(2, 0, 2, 2);
	public int lineWidth = 1;
	public int lineHeight = 1;
	private LineFieldModel model;
	public LineLabel(LineFieldModel model)
	{
       this.model = model;
	}
	
	public void paintFigure(Graphics g)
	{
		super.paintFigure(g);
		Rectangle r = getBounds();
		
		// For example, bounds at (10,10) of size 100x20 give an inset area at (13,13) of size
		// 94x14, so a horizontal line runs from (13,13) to (107,13).
		r = new Rectangle(r.x+3,r.y+3,r.width-(3*2),r.height-(3*2));
			

		if (model.isBackOpaque())
		{
			Rectangle rec = new Rectangle(bounds.x,bounds.y,bounds.width-1,bounds.height-1);
			g.setBackgroundColor(model.getBackColor() );
			// The background fill uses the inset rectangle r, not the full bounds.
			g.fillRectangle( r);			
		}
			
		g.setForegroundColor(model.getLineColor());
					
		g.setLineWidth(1);			
		if ( model.getLineWidth() == BaseModel.LINE_WIDTH_2PT)
		{
			g.setLineWidth(2);					
		}				

		if ( model.getLineWidth() == BaseModel.LINE_WIDTH_3PT)
		{
			g.setLineWidth(3);					
		}
		
		
		g.setLineStyle(SWT.LINE_SOLID);

		if ( model.getLineStyle() == 1)
		{					
			g.setLineStyle(SWT.LINE_DASH);
		}


		if ( model.getLineStyle() == 2)
		{					
			g.setLineStyle(SWT.LINE_DOT);
		}					

		
		
		if ( model.getLineDirection() == BaseModel.LINE_VERTICAL)
			g.drawLine( r.x + r.width,r.y,r.x+r.width ,r.y+r.height);
		else
			g.drawLine( r.x ,r.y,r.x+r.width ,r.y);
			
	}									
}
