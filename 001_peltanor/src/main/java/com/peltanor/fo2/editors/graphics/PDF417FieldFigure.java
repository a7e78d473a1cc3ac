package com.peltanor.fo2.editors.graphics;

import com.peltanor.fo2.model.bc.pdf417.PDF417Component;

/**
 * Figure of a PDF417 code: the symbol is drawn by the PDF417Label child, with a label on top of it.
 */
public class PDF417FieldFigure extends SymbolFieldFigure {

	public PDF417FieldFigure( PDF417Component component ) {
		super( new PDF417Label( component ) );
	}
}
