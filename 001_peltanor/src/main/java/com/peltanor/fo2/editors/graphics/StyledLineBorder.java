package com.peltanor.fo2.editors.graphics;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.LineBorder;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.swt.graphics.Color;

/**
 * A line border drawn in a given line style (Graphics.LINE_*): draw2d's own LineBorder takes no
 * style.
 */
public class StyledLineBorder extends LineBorder {

	private int style;

	public StyledLineBorder(Color color, int width, int style) {
		super(color, width);
		this.style = style;
	}

	public void paint(IFigure figure, Graphics graphics, Insets insets) {
		graphics.setLineStyle(style);
		super.paint(figure, graphics, insets);
	}
}
