package com.peltanor.fo2.editors.graphics;

import com.peltanor.fo2.model.bc.barcode1d.Barcode1DComponent;

/**
 * Figure of a 1D barcode: the symbol is drawn by the Barcode1DLabel child, with a label on top of it.
 */
public class Barcode1DFieldFigure extends SymbolFieldFigure {

	public Barcode1DFieldFigure( Barcode1DComponent component ) {
		super( new Barcode1DLabel( component ) );
	}
}
