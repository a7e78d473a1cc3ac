package com.peltanor.fo2.editors.graphics;

import com.peltanor.fo2.model.BoxFieldModel;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.RectangleFigure;
import org.eclipse.draw2d.geometry.Rectangle;

public class BoxLabel extends RectangleFigure {

	private BoxFieldModel model;

	/**
	 * Creates a figure drawing the box of the given model.
	 */
	public BoxLabel( BoxFieldModel boxModel ) {
		
		model=boxModel;
	}

	/**
	 * Draws the box with the model's line color, width, style and corners.
	 * 
	 * @param g The graphics to paint on
	 */
	public void paintFigure(Graphics g) {
		
		super.paintFigure(g);
		
		Rectangle bounds = getBounds();

		g.setForegroundColor( model.getLineColor() );
		g.setLineWidth( 1 );
		
		// The inset grows with the stroke so thick lines stay inside the bounds. Example: line
		// width 2 on a 100x50 figure gives a 3 px stroke around a 94x44 rectangle.
		int inset=1;
		
		if( model.getLineWidth()==1 ) {
			g.setLineWidth( 2 );
			inset=2;
		}
		if( model.getLineWidth()==2 ) {
			g.setLineWidth( 3 );
			inset=3;
		}
		
		g.setLineStyle( Graphics.LINE_SOLID );
		
		// Style 1 is dashed and 2 is dotted; any other value stays solid.
		if( model.getLineStyle()==1)  g.setLineStyle( Graphics.LINE_DASH );
		if( model.getLineStyle()==2)  g.setLineStyle( Graphics.LINE_DOT );

		bounds=new Rectangle( bounds.x+inset, bounds.y+inset, bounds.width-inset*2, bounds.height-inset*2 );
		
		if( model.isRoundCorners() ) g.drawRoundRectangle( bounds, 10, 10);
		else
		g.drawRectangle( bounds
				);

	}
}
