package com.peltanor.fo2.editors.graphics;

import com.peltanor.fo2.model.FreeFieldModel;

/**
 * Figure of a free code field. Its XSL-FO is only known at output time, so the designer shows the
 * same dashed frame with the name of the field as for a structured-append field.
 */
public class FreeFieldFigure extends BarcodeAppendFieldFigure {

	public FreeFieldFigure( FreeFieldModel freeModel ) {
		super();
	}
}
