package com.peltanor.fo2.editors.graphics;

import com.peltanor.fo2.model.bc.datamatrix.DatamatrixComponent;

/**
 * Figure of a Data Matrix code: the symbol is drawn by the DatamatrixLabel child, with a label on top of it.
 */
public class DatamatrixFieldFigure extends SymbolFieldFigure {

	public DatamatrixFieldFigure( DatamatrixComponent component ) {
		super( new DatamatrixLabel( component ) );
	}
}
