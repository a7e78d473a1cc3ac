/*
 * Shows a combo box field as a label of text over an outline rectangle, with both filling the
 * figure through XYLayout constraints set on each paint. The text is the model's value, or its
 * name when the value is empty. Each paint builds a new SWT font from the model's font and
 * disposes the one before it; removeNotify disposes the last font when the figure leaves the
 * hierarchy. The outline takes the model's border colour, style and width, then is overridden with
 * dashed blue when there is no border and green for form input fields.
 */
package com.peltanor.fo2.editors.graphics;

import com.peltanor.fo2.Util;
import com.peltanor.fo2.model.BaseModel;
import com.peltanor.fo2.model.ComboFieldModel;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.RectangleFigure;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;

public class ComboFieldFigure extends Figure {

	private Label label;

	/**
	 * Font owned by this figure; at most one is alive at a time, and it is replaced on each paint.
	 */
	private Font labelFont;

	private RectangleFigure rectangle;

	private ComboFieldModel model;

	public ComboFieldFigure(ComboFieldModel model) {
		this.model = model;

		setLayoutManager(new XYLayout());

		rectangle = new RectangleFigure();

		add(rectangle);

		label = new Label();

		add(label);

		setPreferredSize(50, 50);
		setBounds(new Rectangle(0, 0, 10, 10));
		super.setOpaque(false);
		rectangle.setFill(false);

	}



	protected void paintFigure(Graphics graphics) {
		Rectangle r = getBounds().getCopy();

		setConstraint(rectangle, new Rectangle(0, 0, r.width, r.height));
		// getValue must not return null; an empty value shows the field name as a placeholder.
		String s = model.getValue();
		if (s.length() == 0)
			s = model.getName();

		label.setText(s);

		// SWT fonts hold system resources and a new one is made on every paint, so the old one
		// must be disposed first or each repaint would leak one.
		if (labelFont != null)
			labelFont.dispose();

		// Display.getCurrent() is non-null only on the UI thread, so this paint must run there.
		labelFont = new Font(Display.getCurrent(), new FontData(model.getFont()
						.getName() , 
				    Util.convertFontSize(model.getFont().getHeight()), model.getFont().getStyle()));

		label.setFont(labelFont);

		if (model.isBackOpaque()) {
			label.setBackgroundColor(model.getBackColor());
			label.setOpaque(true);
		} else {
			// The background is white but the label is not opaque, so nothing is filled.
			label.setBackgroundColor(ColorConstants.white);
			label.setOpaque(false);
		}
		label.setForegroundColor(model.getFontColor());

		// Text sits at the top and defaults to left alignment; right and center replace that
		// below.
		label.setTextPlacement(PositionConstants.NORTH);
		label.setTextAlignment(PositionConstants.LEFT);

		if (model.getAlign() == BaseModel.ALIGN_RIGHT)
			label.setTextAlignment(PositionConstants.RIGHT);
		if (model.getAlign() == BaseModel.ALIGN_CENTER)
			label.setTextAlignment(PositionConstants.CENTER);

		

		
		rectangle.setForegroundColor(model.getBorderColor());
		rectangle.setLineStyle(Graphics.LINE_SOLID);
		// Border style mapping: dashed and dots get their own line styles, and every other style
		// stays solid.
		if (model.getBorderStyle() == BaseModel.BORDER_STYLE_SOLID)
			rectangle.setLineStyle(Graphics.LINE_SOLID);
		if (model.getBorderStyle() == BaseModel.BORDER_STYLE_DASHED)
			rectangle.setLineStyle(Graphics.LINE_DASH);
		if (model.getBorderStyle() == BaseModel.BORDER_STYLE_DOUBLE)
			rectangle.setLineStyle(Graphics.LINE_SOLID);
		if (model.getBorderStyle() == BaseModel.BORDER_STYLE_GROOVE)
			rectangle.setLineStyle(Graphics.LINE_SOLID);
		if (model.getBorderStyle() == BaseModel.BORDER_STYLE_DOTS)
			rectangle.setLineStyle(Graphics.LINE_DOT);
		if (model.getBorderStyle() == BaseModel.BORDER_STYLE_INSET)
			rectangle.setLineStyle(Graphics.LINE_SOLID);
		if (model.getBorderStyle() == BaseModel.BORDER_STYLE_OUTSET)
			rectangle.setLineStyle(Graphics.LINE_SOLID);
		if (model.getBorderStyle() == BaseModel.BORDER_STYLE_RIDGE)
			rectangle.setLineStyle(Graphics.LINE_SOLID);
		
		
		
		// Decide width and line style
		
		
		rectangle.setLineWidth(model.getBorderWidth()+1);
		
		// Without a border, colour and style become dashed blue, but the width set above is kept.
		if (! model.isBorder()) {
			rectangle.setForegroundColor(ColorConstants.blue);
			rectangle.setLineStyle(Graphics.LINE_DASH);
		}
		
		// Applied last, so green wins over the border colour and the blue.
		if (model.isFormInputField()) {
			rectangle.setForegroundColor(ColorConstants.green);
		}
		
		setConstraint(label, new Rectangle(0, 0, r.width, r.height));
	}

	/**
	 * The label's font is cleared before disposal so the label never keeps a disposed font.
	 */
	public void removeNotify() {
		super.removeNotify();
		if (labelFont != null) {
			label.setFont(null);
			labelFont.dispose();
			labelFont = null;
		}
	}

	public Label getLabel() {
		return label;
	}
}
