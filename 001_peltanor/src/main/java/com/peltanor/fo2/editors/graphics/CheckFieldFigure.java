/*
 * Shows a checkbox form field in the editor: a label with a checked or unchecked icon, laid over
 * an unfilled outline rectangle. Both children fill the figure through XYLayout constraints that
 * are reset on every paint. All model state is read again at paint time. When the model has no
 * border, a dashed blue outline marks the field's area; form input fields get a green outline;
 * otherwise the model's border is drawn as a StyledLineBorder on the label.
 */
package com.peltanor.fo2.editors.graphics;

import com.peltanor.fo2.Images;
import com.peltanor.fo2.model.BaseModel;
import com.peltanor.fo2.model.CheckFieldModel;

import org.eclipse.draw2d.Border;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.LineBorder;
import org.eclipse.draw2d.RectangleFigure;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.draw2d.geometry.Rectangle;

public class CheckFieldFigure extends Figure {

	private Label label;

	private RectangleFigure rectangle;

	private CheckFieldModel model;

	public CheckFieldFigure(CheckFieldModel model) {
		this.model = model;

		setLayoutManager(new XYLayout());

		rectangle = new RectangleFigure();

		add(rectangle);

		label = new Label();

		add(label);

		// These are only defaults; the real size comes from the parent's layout, and the paint
		// sizes the children to it.
		setPreferredSize(50, 50);
		setBounds(new Rectangle(0, 0, 10, 10));
		rectangle.setFill(false);
	}

	protected void paintFigure(Graphics graphics) {

		Rectangle r = getBounds().getCopy();
		// The returned value is not used; the icon depends only on the initial value.
		model.getValue();
		label.setText("");
		if (model.isInitialValue()) {
			label.setIcon(Images.CHECKED_ICON);
		} else {
			label.setIcon(Images.UNCHECKED_ICON);
		}
		if (model.isBackOpaque()) {
			label.setBackgroundColor(model.getBackColor());
			label.setOpaque(true);
		} else {
			label.setBackgroundColor(null);
			label.setOpaque(false);
		}

		// Outline colour: blue and dashed without a border, the default colour and solid with one;
		// the green for form input fields below overrides both.
		if (!model.isBorder()) {
			rectangle.setForegroundColor(ColorConstants.blue);
			rectangle.setLineStyle(Graphics.LINE_DASH);
		} else {
			rectangle.setForegroundColor(null);
			rectangle.setLineStyle(Graphics.LINE_SOLID);
		}
		if (model.isFormInputField()) {
			rectangle.setForegroundColor(ColorConstants.green);
		}


		// Map the model's border style to a line style
		int style = Graphics.LINE_SOLID;
		// Only dashed and dots give non-solid lines; every other style, including values not
		// listed, stays solid.
		if (model.getBorderStyle() == BaseModel.BORDER_STYLE_SOLID)
			style = Graphics.LINE_SOLID;
		if (model.getBorderStyle() == BaseModel.BORDER_STYLE_DASHED)
			style = Graphics.LINE_DASH;
		if (model.getBorderStyle() == BaseModel.BORDER_STYLE_DOUBLE)
			style = Graphics.LINE_SOLID;
		if (model.getBorderStyle() == BaseModel.BORDER_STYLE_GROOVE)
			style = Graphics.LINE_SOLID;
		if (model.getBorderStyle() == BaseModel.BORDER_STYLE_DOTS)
			style = Graphics.LINE_DOT;
		if (model.getBorderStyle() == BaseModel.BORDER_STYLE_INSET)
			style = Graphics.LINE_SOLID;
		if (model.getBorderStyle() == BaseModel.BORDER_STYLE_OUTSET)
			style = Graphics.LINE_SOLID;
		if (model.getBorderStyle() == BaseModel.BORDER_STYLE_RIDGE)
			style = Graphics.LINE_SOLID;

		// Width is the model width plus one, so a border width of 0 still draws a 1-pixel line.
		Border border = new StyledLineBorder(model.getBorderColor(),
				model.getBorderWidth() + 1, style);
		// Form input fields show only the green rectangle and never the styled border.
		if (model.isBorder() && !model.isFormInputField()) 
		    label.setBorder(border);
		else
			label.setBorder(null);

		// The children's constraints start at 0,0 and take the figure's current width and height,
		// so both cover the whole figure.
		setConstraint(rectangle, new Rectangle(0, 0, r.width, r.height));
		setConstraint(label, new Rectangle(0, 0, r.width, r.height));
	}

	public Label getLabel() {
		return label;
	}


}
