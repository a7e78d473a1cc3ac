/*
 * Vertical column marker inside an AreaFigure, drawn by a MarkerLabel with a grey dash-dot-dot
 * line. On each paint it rewrites its own constraint in the parent's layout, so that it runs from
 * just below the parent's top border down to the parent's bottom edge. Its child rectangle is then
 * stretched over the marker's bounds.
 */
package com.peltanor.fo2.editors.graphics;

import com.peltanor.fo2.model.AreaModel;
import com.peltanor.fo2.model.ColumnMarkerModel;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.RectangleFigure;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.draw2d.geometry.Rectangle;

public class ColumnMarkerFigure extends Figure {

	private RectangleFigure rectangle;
	private ColumnMarkerModel model;
	private AreaModel area=null;
	public ColumnMarkerFigure(ColumnMarkerModel model, AreaModel area) {
		this.model = model;
		this.area = area;
		setLayoutManager(new XYLayout());
		rectangle = new MarkerLabel(model);
		add(rectangle);

		// Default 8x8; the height is replaced with the parent's height on the first paint.
		setPreferredSize(8, 8);
		setBounds(new Rectangle(0, 0, 8, 8));
	}
	
	public void paint(Graphics graphics) {

		super.paint(graphics);
	}

	protected void paintFigure(Graphics graphics) {
		
		rectangle.setForegroundColor(ColorConstants.titleInactiveBackground);
		rectangle.setLineStyle(Graphics.LINE_DASHDOTDOT);

		// Stretch the marker over the full height of the parent area, below its top border
		AreaFigure parent = (AreaFigure) getParent();
		// Requires the parent to be an AreaFigure whose layout holds a Rectangle constraint for
		// this figure; that Rectangle is changed in place and then set again.
		Object con = parent.getLayoutManager().getConstraint(this);

		// Example: a parent 400 high with a top border 20 high gives a marker 380 high, starting
		// 20 below the parent's top.
		Rectangle r = getBounds().getCopy();
		((Rectangle)con).height=parent.getSize().height-parent.getBorder1().height;
		((Rectangle)con).y=parent.getBounds().y+parent.getBorder1().height;
		parent.getLayoutManager().setConstraint(this, con);

		// The width is kept; only the child rectangle is fitted to the marker's bounds.
		setConstraint(rectangle, new Rectangle(0, 0, r.width, r.height));
	}

}
