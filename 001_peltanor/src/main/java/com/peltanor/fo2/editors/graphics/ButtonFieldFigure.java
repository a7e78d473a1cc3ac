/*
 * A figure for a button field: an unfilled rectangle and a Draw2d Button labelled with the model's
 * caption, both sized to the figure's bounds on every paint.
 */
package com.peltanor.fo2.editors.graphics;

import com.peltanor.fo2.model.ButtonFieldModel;

import org.eclipse.draw2d.Button;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.RectangleFigure;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.draw2d.geometry.Rectangle;

public class ButtonFieldFigure extends Figure {

	private Label label;
	private Button btn;
	
	private RectangleFigure rectangle;
	
	private ButtonFieldModel model;
	
	public ButtonFieldFigure( ButtonFieldModel buttonModel ) {
		
		model=buttonModel;
		
		setLayoutManager(new XYLayout());
		
		rectangle=new RectangleFigure();
		
		add( rectangle );
		label = new Label();
		
		// The caption is read once here; paintFigure does not refresh it.
		btn = new Button(buttonModel.getButtonCaption());
		add( btn );
		
		rectangle.setFill( false );
		
		setPreferredSize(50, 50);
		
		setBounds(new Rectangle(0, 0, 10, 10));
		
	}

	protected void paintFigure(Graphics graphics) {
		
		Rectangle r = getBounds().getCopy();
		
		// Constraints are reset on each paint so both children track the figure's current size.
		setConstraint(rectangle, new Rectangle(0, 0, r.width, r.height));

		setConstraint(btn, new Rectangle(0, 0, r.width, r.height));
		
	}

	public Label getLabel() {
		return label;
	}
}
