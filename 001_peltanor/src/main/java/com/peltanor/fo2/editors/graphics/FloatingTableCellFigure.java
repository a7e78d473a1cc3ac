/*
 * Shows a cell of a floating table as a FloatingTableCellLabel, which draws the cell's edges, plus
 * an empty see-through label, placed with XYLayout. On each paint the cell's fill follows the
 * model's background setting and the cell rectangle is stretched to the figure's bounds. Cells
 * joined from above or from the left skip all of this.
 */
package com.peltanor.fo2.editors.graphics;

import com.peltanor.fo2.model.FloatingTableCellModel;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.RectangleFigure;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.draw2d.geometry.Rectangle;

public class FloatingTableCellFigure extends Figure {

	private Label label;
	private RectangleFigure rectangle;
	private FloatingTableCellModel model;

	public FloatingTableCellFigure(FloatingTableCellModel model) {
		this.model = model;

		setLayoutManager(new XYLayout());
		// The cell rectangle is a FloatingTableCellLabel, so it also draws the model's bottom and
		// right edge lines.
		rectangle = new FloatingTableCellLabel(model);

		add(rectangle);

		label = new Label();
		label.setOpaque(false);
		add(label);
		setPreferredSize(50, 50);
		setBounds(new Rectangle(0, 0, 10, 10));
		rectangle.setFill(false);
	}

	protected void paintFigure(Graphics graphics) {

		// A joined cell leaves its fill and constraint as they were; its label draws nothing
		// either.
		if (!model.isJoinedCellFromAbove() && !model.isJoinedCellFromLeft()) {
			// This switches the background fill on or off to match the model.
			if (model.isBackOpaque()) {
				rectangle.setBackgroundColor(model.getBackColor());
				rectangle.setOpaque(true);
				rectangle.setFill(true);
			} else {
				rectangle.setOpaque(false);
				rectangle.setFill(false);
			}

			// Grey dash-dot-dot styling for the rectangle's own outline.
			rectangle
					.setForegroundColor(ColorConstants.titleInactiveBackground);
			rectangle.setLineStyle(Graphics.LINE_DASHDOTDOT);

			Rectangle r = getBounds().getCopy();
			setConstraint(rectangle, new Rectangle(0, 0, r.width, r.height));
		}

	}

	public Label getLabel() {
		return label;
	}

}
