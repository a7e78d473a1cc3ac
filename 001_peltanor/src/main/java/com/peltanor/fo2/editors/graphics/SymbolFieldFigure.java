package com.peltanor.fo2.editors.graphics;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.RectangleFigure;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Figure of a barcode: the symbol is drawn by the given *Label child, with a label on top of it.
 */
public class SymbolFieldFigure extends Figure {

	private Label label;
	
	private RectangleFigure rectangle;
	
	public SymbolFieldFigure( RectangleFigure symbol ) {
		
		setLayoutManager(new XYLayout());
		
		rectangle=symbol;
		
		add( rectangle );
		label = new Label();
		
		
		add( label );
		
		setPreferredSize(50, 50);
		
		setBounds(new Rectangle(0, 0, 10, 10));
		
		// The figure is transparent, so only its children paint anything.
		super.setOpaque( false );
	}

	/**
	 * The children use coordinates relative to this figure: the symbol is rendered from (0,0) of
	 * its own bounds.
	 */
	protected boolean useLocalCoordinates() {
		return true;
	}

	protected void paintFigure(Graphics graphics) {
		
		Rectangle r = getBounds().getCopy();
		
		// Constraints are reset on every paint so both children fill the figure at its current
		// size.
		setConstraint(rectangle, new Rectangle(0, 0, r.width, r.height));
		setConstraint(label, new Rectangle(0, 0, r.width, r.height));
	}

	public Label getLabel() {
		return label;
	}
}
