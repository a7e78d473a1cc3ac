package com.peltanor.fo2.editors.graphics;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.LineBorder;
import org.eclipse.draw2d.geometry.Insets;

/**
 * Frame of an area figure: a one-pixel gray line round the area. Its label is the area name,
 * shown as the tool tip of the area.
 */
public class AreaBorder extends LineBorder {

	/**
	 * Thickness of the top edge. Column markers start just below it.
	 */
	public int height;

	private Label label;

	/**
	 * Creates the frame and sets it as the border of the given area figure.
	 */
	public AreaBorder(String text, AreaFigure figure) {
		super(ColorConstants.gray, 1);
		height = getWidth();
		label = new Label(text);
		figure.setToolTip(label);
		figure.setBorder(this);
	}

	/**
	 * The frame is drawn over the edge of the area, so it takes no room: objects and the grid keep
	 * the area's own coordinates and are not clipped by it.
	 */
	public Insets getInsets(IFigure figure) {
		return IFigure.NO_INSETS;
	}

	public void setLabel(String text) {
		label.setText(text);
	}

	public String getLabel() {
		return label.getText();
	}
}
