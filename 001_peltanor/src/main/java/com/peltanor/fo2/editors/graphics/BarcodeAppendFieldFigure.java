package com.peltanor.fo2.editors.graphics;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.RectangleFigure;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Figure of a structured-append field: a dashed frame with a label showing the name.
 */
public class BarcodeAppendFieldFigure extends Figure {

	private Label label;
	
	private RectangleFigure rectangle;
	
	public BarcodeAppendFieldFigure() {
		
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
