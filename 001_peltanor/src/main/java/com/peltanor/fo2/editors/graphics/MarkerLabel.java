/*
 * Paints a column or row marker in red: a one-to-three-pixel line that is solid, dashed or dotted
 * per the model, then an icon at the figure's top-left corner. Column markers draw a vertical line
 * on the left edge; any other marker draws a horizontal line along the top. A row marker whose
 * xpath is non-empty gets a conditional icon instead of the plain row icon.
 */
package com.peltanor.fo2.editors.graphics;

import com.peltanor.fo2.model.BaseModel;
import com.peltanor.fo2.model.ColumnMarkerModel;
import com.peltanor.fo2.model.MarkerModel;
import com.peltanor.fo2.model.RowMarkerModel;

import org.eclipse.draw2d.Border;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.RectangleFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;

public class MarkerLabel extends RectangleFigure
{
	
    static final Border BORDER = new MarginBorder(2, 0, 2, 2);
		public int lineWidth = 1;
		public int lineHeight = 1;	
		private MarkerModel model;		
		
		 public MarkerLabel(MarkerModel model) {
	       this.model = model;	       
	       this.setOpaque(false);

	    }
		 
		
		/**
		 * The three icons are static, loaded once from resources beside ColumnMarkerFigure, and
		 * shared by every marker instance.
		 */
		private static final Image COL_ICON = new Image(null,ColumnMarkerFigure.class.getResourceAsStream("markercol.png"));
		private static final Image ROW_ICON = new Image(null,ColumnMarkerFigure.class.getResourceAsStream("markerrow.png"));
		private static final Image ROW_COND_ICON = new Image(null,ColumnMarkerFigure.class.getResourceAsStream("markerrowCondRed.png"));
		
	    public void paintFigure(Graphics g)
	    {		    									
			Rectangle r = getBounds();
			
			g.setLineWidth(1);
			g.setForegroundColor(ColorConstants.red);
						
			if ( model.getLineWidth() == BaseModel.LINE_WIDTH_2PT)
			{
				g.setLineWidth(2);					
			}				

			if ( model.getLineWidth() == BaseModel.LINE_WIDTH_3PT)
			{
				g.setLineWidth(3);					
			}
			
			
			g.setLineStyle(SWT.LINE_SOLID);

			// Style codes here differ from the other labels: 2 means dashed, 3 means dotted, and
			// any other value, including 1, is solid.
			if ( model.getLineStyle() == 2)
			{					
				g.setLineStyle(SWT.LINE_DASH);
			}


			if ( model.getLineStyle() == 3)
			{					
				g.setLineStyle(SWT.LINE_DOT);
			}					
			int marginX = 0;
			
			if ( model instanceof ColumnMarkerModel)
				g.drawLine( r.x ,r.y,r.x+0 ,r.y+r.height);
			else
				g.drawLine( r.x+marginX ,r.y,r.x+marginX+r.width ,r.y);
				
			// The icon is drawn after the line, so it sits on top of the line's start.
			if ( model instanceof RowMarkerModel)
			{
				if (model.getXpath().length()>0)
					g.drawImage(ROW_COND_ICON,r.x+marginX, r.y);
				else
					g.drawImage(ROW_ICON,r.x+marginX, r.y);
			}
			else
				g.drawImage(COL_ICON,r.x, r.y);
		}
	    
	    
}
