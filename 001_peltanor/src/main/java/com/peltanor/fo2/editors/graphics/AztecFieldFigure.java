package com.peltanor.fo2.editors.graphics;

import com.peltanor.fo2.model.bc.azteccode.AztecCodeComponent;

/**
 * Figure of an Aztec code: the symbol is drawn by the AztecLabel child, with a label on top of it.
 */
public class AztecFieldFigure extends SymbolFieldFigure {

	public AztecFieldFigure( AztecCodeComponent component ) {
		super( new AztecLabel( component ) );
	}
}
