/*
 * Draws the ruler grid over an AreaFigure's bounds: a solid light-gray line at every ruler unit in
 * each direction, with dashed subdivision lines between them. The spacing is read from Util's
 * ruler settings on each call.
 */
package com.peltanor.fo2.editors.graphics;

import com.peltanor.fo2.Util;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;

public class AreaGrid {

	AreaFigure area=null;
	
	int gridStartY, gridStartX;
	
	public AreaGrid(AreaFigure areaFigure) {
		area=areaFigure;
	}
	
	public void paintGrid (Graphics graphics) {
		
		
		int steps=Util.getRulerSteps();
		int unitPixels=Util.getPixelsPerRulerUnit();
		
		int aWidth=area.getBounds().width, aHeight=area.getBounds().height;

		// Stored on each call so the grid starts at the figure's current top-left corner.
		gridStartY=area.getBounds().y;
		gridStartX=area.getBounds().x;
		
		int i;
		for( i=0; i < aHeight; i+=unitPixels) {
			
			// Horizontal line
			graphics.setLineWidth( 1 );
			graphics.setForegroundColor( ColorConstants.lightGray );
			graphics.setLineStyle( Graphics.LINE_SOLID );
			graphics.drawLine( gridStartX+0, gridStartY+i, gridStartX+aWidth, gridStartY+i);
			
			// Y axis
			double step=(unitPixels/(double)steps);
			double j=i;
			for( int count=1; count < steps; count++) {
				j+=step;
					
				graphics.setLineWidth( 1 );
				graphics.setForegroundColor( ColorConstants.lightGray );
				graphics.setLineStyle( Graphics.LINE_DASH );
				graphics.drawLine( gridStartX+0, gridStartY+(int)j, gridStartX+aWidth, gridStartY+(int)j);
			}
			
		}
		
		// Vertical lines use the same unit and subdivision spacing as the horizontal ones above.
		for( i=0; i < aWidth ; i+=unitPixels) {
			
			// Vertical lines
			graphics.setLineWidth( 1 );
			graphics.setForegroundColor( ColorConstants.lightGray );
			graphics.setLineStyle( Graphics.LINE_SOLID );
			graphics.drawLine( gridStartX+i, gridStartY+0, gridStartX+i, gridStartY+aHeight);
			
			// X axis
			double step=(unitPixels/(double)steps);
			double j=i;
			for( int count=1; count < steps; count++) {
				j+=step;
					
				graphics.setLineWidth( 1 );
				graphics.setForegroundColor( ColorConstants.lightGray );
				graphics.setLineStyle( Graphics.LINE_DASH );
				graphics.drawLine( gridStartX+(int)j, gridStartY+0, gridStartX+(int)j, gridStartY+aHeight);
			}
		}
		
	}
	
	public void alignToGrid( Figure figure ) {
		
	}
	
}
