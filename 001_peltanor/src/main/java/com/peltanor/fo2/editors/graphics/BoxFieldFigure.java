/*
 * A figure for a box field that stacks a drawing and a transparent label in an XYLayout and sizes
 * both to fill its bounds on each paint. The public constructor supplies a BoxLabel for the model;
 * the protected one accepts any RectangleFigure.
 */
package com.peltanor.fo2.editors.graphics;

import com.peltanor.fo2.model.BoxFieldModel;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.RectangleFigure;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.draw2d.geometry.Rectangle;

public class BoxFieldFigure extends Figure {

	private Label label;
	
	private RectangleFigure rectangle;
	
	private BoxFieldModel model;
	
	public BoxFieldFigure( BoxFieldModel boxModel ) {
		
		this( new BoxLabel( boxModel ) );
		
		// Assigned after this(...), which must come first, so the model is still null while the
		// protected constructor runs.
		model=boxModel;
	}

	/**
	 * Frames another drawing the way a box is framed (LineFieldFigure draws a LineLabel).
	 */
	protected BoxFieldFigure( RectangleFigure drawing ) {
		
		setLayoutManager(new XYLayout());
		
		rectangle=drawing;
		
		// Added before the label, so the label paints on top of the drawing.
		add( rectangle );
		label = new Label();
		
		label.setOpaque( false );
		
		add( label );
			
		setPreferredSize(50, 50);
		
		setBounds(new Rectangle(0, 0, 10, 10));

		rectangle.setFill( false );
		
	}

	protected void paintFigure(Graphics graphics) {
		
		rectangle.setForegroundColor( ColorConstants.titleInactiveBackground );
		rectangle.setLineStyle(Graphics.LINE_DASHDOTDOT);

		Rectangle r = getBounds().getCopy();
		
		// Constraints are reset on every paint so both children follow resizing of the figure.
		setConstraint(rectangle, new Rectangle(0, 0, r.width, r.height));

		setConstraint(label, new Rectangle(0, 0, r.width, r.height));
		
	}

	public Label getLabel() {
		return label;
	}
}
