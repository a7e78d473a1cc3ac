package com.peltanor.fo2.editors.graphics;

import org.eclipse.draw2d.RectangleFigure;

/**
 * Figure of a barcode: the symbol is drawn by the given *Label child, with a label on top of it,
 * sized as a chart is.
 */
public class SymbolFieldFigure extends ChartFieldFigure {

	public SymbolFieldFigure( RectangleFigure symbol ) {
		super( symbol );
	}
}
