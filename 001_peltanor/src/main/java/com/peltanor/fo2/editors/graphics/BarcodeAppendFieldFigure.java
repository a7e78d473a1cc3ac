package com.peltanor.fo2.editors.graphics;

import org.eclipse.draw2d.RectangleFigure;

/**
 * Figure of a structured-append field: the frame of a box with a label showing the name.
 */
public class BarcodeAppendFieldFigure extends BoxFieldFigure {

	public BarcodeAppendFieldFigure() {
		super( new RectangleFigure() );
	}
}
