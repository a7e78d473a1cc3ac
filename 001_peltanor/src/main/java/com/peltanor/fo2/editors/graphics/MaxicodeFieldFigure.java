package com.peltanor.fo2.editors.graphics;

import com.peltanor.fo2.model.bc.maxicode.MaxicodeComponent;

/**
 * Figure of a MaxiCode: the symbol is drawn by the MaxicodeLabel child, with a label on top of it.
 */
public class MaxicodeFieldFigure extends SymbolFieldFigure {

	public MaxicodeFieldFigure( MaxicodeComponent component ) {
		super( new MaxicodeLabel( component ) );
	}
}
