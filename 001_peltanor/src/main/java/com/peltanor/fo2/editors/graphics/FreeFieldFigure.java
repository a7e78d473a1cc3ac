package com.peltanor.fo2.editors.graphics;

import com.peltanor.fo2.model.FreeFieldModel;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.RectangleFigure;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Figure of a free code field. Its XSL-FO is only known at output time, so the designer shows a
 * dashed frame with the name of the field.
 */
public class FreeFieldFigure extends Figure {

	private Label label;
	
	private RectangleFigure rectangle;
	
	private FreeFieldModel model;
	
	public FreeFieldFigure( FreeFieldModel freeModel ) {
		
		model=freeModel;
		
		setLayoutManager(new XYLayout());
		
		rectangle=new RectangleFigure();
		
		add( rectangle );
		label = new Label();
		
		label.setOpaque( false );
		
		add( label );
			
		setPreferredSize(50, 50);
		
		// These are placeholder bounds until the editor places the figure.
		setBounds(new Rectangle(0, 0, 10, 10));

		rectangle.setFill( false );
		
	}

	protected void paintFigure(Graphics graphics) {
		
		rectangle.setForegroundColor( ColorConstants.darkGray );
		rectangle.setLineStyle(Graphics.LINE_DASH);

		Rectangle r = getBounds().getCopy();
		
		// Constraints are reset on every paint so both children always fill the figure at its
		// current size.
		setConstraint(rectangle, new Rectangle(0, 0, r.width, r.height));

		setConstraint(label, new Rectangle(0, 0, r.width, r.height));
		
	}

	public Label getLabel() {
		return label;
	}
}
