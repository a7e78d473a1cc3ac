package com.peltanor.fo2.editors.graphics;

import com.peltanor.fo2.model.LineFieldModel;

/**
 * Figure of a line: the line is drawn by LineLabel, framed and labelled as a box is.
 */
public class LineFieldFigure extends BoxFieldFigure {

	public LineFieldFigure( LineFieldModel lineModel ) {
		super( new LineLabel( lineModel ) );
	}
}
