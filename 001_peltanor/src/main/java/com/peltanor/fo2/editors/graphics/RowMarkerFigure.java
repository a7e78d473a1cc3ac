/*
 * Draws a row marker inside an area figure as a MarkerLabel rectangle with a dash-dot-dot outline
 * in the inactive title colour. Each paint rewrites its own layout constraint in the parent
 * AreaFigure so the marker spans the parent's full width, and sizes the inner rectangle to match.
 */
package com.peltanor.fo2.editors.graphics;

import com.peltanor.fo2.model.AreaModel;
import com.peltanor.fo2.model.RowMarkerModel;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.RectangleFigure;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.draw2d.geometry.Rectangle;

public class RowMarkerFigure extends Figure {

	private RectangleFigure rectangle;
	private RowMarkerModel model;
	private AreaModel area;

	public RowMarkerFigure(RowMarkerModel m, AreaModel areaModel) {

		model = m;
		this.area=areaModel;
		setLayoutManager(new XYLayout());

		rectangle=new MarkerLabel(m);

		add(rectangle);
		setPreferredSize(8, 8);
		setBounds(new Rectangle(0,0,8,8));
	  	setOpaque(false);

	}

	  public void paint(Graphics graphics){
	  	super.paint(graphics);
	  }
	  	
	protected void paintFigure(Graphics graphics) {
    rectangle.setForegroundColor(ColorConstants.titleInactiveBackground);

    rectangle.setLineStyle(Graphics.LINE_DASHDOTDOT);
	// Stretch the marker over the full width of the parent area
	AreaFigure parent = ((AreaFigure)getParent());
	// The constraint object is changed in place and then set back, so the parent must be an
	// AreaFigure whose layout holds a Rectangle constraint for this figure.
	Object con = parent.getLayoutManager().getConstraint(this);
	((Rectangle)con).width=parent.getSize().width;
	((Rectangle)con).x=parent.getBounds().x;
	parent.getLayoutManager().setConstraint(this, con);
	Rectangle r =  getBounds().getCopy();
	  setConstraint(rectangle, new Rectangle(0, 0, r.width,r.height));
	}
	
	
	
	

}
