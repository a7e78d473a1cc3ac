package com.peltanor.fo2.editors.graphics;

import com.peltanor.fo2.model.ChartModel;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.RectangleFigure;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.draw2d.geometry.Rectangle;

public class ChartFieldFigure extends Figure {

	private Label label;
	
	private RectangleFigure rectangle;
	
	private ChartModel model;
	
	public ChartFieldFigure( ChartModel chartModel ) {
		
		// The chart drawing is delegated to the ChartLabel child; this figure only sizes its
		// children.
		this( new ChartLabel( chartModel ) );
		
		model=chartModel;
	}

	/**
	 * Sizes another drawing the way a chart is sized (SymbolFieldFigure draws a barcode).
	 */
	protected ChartFieldFigure( RectangleFigure drawing ) {
		
		setLayoutManager(new XYLayout());
		
		rectangle=drawing;
		
		add( rectangle );
		label = new Label();
		
		
		add( label );
		
		setPreferredSize(50, 50);
		
		setBounds(new Rectangle(0, 0, 10, 10));
		
		// The figure is transparent, so only its children paint anything.
		super.setOpaque( false );
	}

	/**
	 * The children use coordinates relative to this figure: the chart is rendered from (0,0) of
	 * its own bounds.
	 */
	protected boolean useLocalCoordinates() {
		return true;
	}

	protected void paintFigure(Graphics graphics) {
		
		Rectangle r = getBounds().getCopy();
		
		if (model != null)
			label.setText( model.getName() );
		label.setText( "" );
		
		// Constraints are reset on every paint so both children fill the figure at its current
		// size.
		setConstraint(rectangle, new Rectangle(0, 0, r.width, r.height));
		setConstraint(label, new Rectangle(0, 0, r.width, r.height));
	}

	public void paint(Graphics graphics){
		super.paint( graphics );
	}
	
	public Label getLabel() {
		return label;
	}
}
