/*
 * Draws the floating table's border inside its bounds from the model's line width, line style,
 * line colour and corner setting, after the inherited RectangleFigure painting. Line-width codes 1
 * and 2 give 2- and 3-pixel pens and any other value gives 1 pixel; style codes 1 and 2 give
 * dashed and dotted, and any other value gives solid.
 */
package com.peltanor.fo2.editors.graphics;

import com.peltanor.fo2.model.FloatingTableModel;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.RectangleFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;

public class FloatingTableLabel extends RectangleFigure
{
	private FloatingTableModel model;
	public FloatingTableLabel(FloatingTableModel model)
	{
		super();
		this.model = model;
		
	}
	
	public void paintFigure(Graphics g)
	{
		super.paintFigure(g);
		Rectangle r = getBounds();															
												
						
		g.setLineWidth(1);			
		int margin = 1;
		// The margin matches the pen width, and the rectangle shrinks by it on each side so the
		// stroke stays inside the bounds; for example, 100x40 bounds with code 2 draw a 94x34
		// rectangle offset by 3 pixels.
		if ( model.getLineWidth() == 1)
		{
			g.setLineWidth(2);	
			margin=2;
		}				

		if ( model.getLineWidth() == 2)
		{
			g.setLineWidth(3);	
			margin=3;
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

		
			r = new Rectangle(r.x+margin,r.y+margin,r.width-(margin*2),r.height-(margin*2));
			
			g.setForegroundColor( model.getLineColor());															
			if(model.isRoundCorners())
				g.drawRoundRectangle( r, 10,10);
			else		
				g.drawRectangle( r);						
			
	}									


}
