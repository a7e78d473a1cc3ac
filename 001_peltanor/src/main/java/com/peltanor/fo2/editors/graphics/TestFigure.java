package com.peltanor.fo2.editors.graphics;

import org.eclipse.draw2d.RectangleFigure;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Figure of a plain report object (ModelObject): an empty outlined box.
 */
public class TestFigure extends RectangleFigure {

	public TestFigure() {
		
		setFill( false );
		
		setPreferredSize(50, 50);
		
		// These are placeholder bounds until the editor places the figure.
		setBounds(new Rectangle(0, 0, 10, 10));
	}
}
