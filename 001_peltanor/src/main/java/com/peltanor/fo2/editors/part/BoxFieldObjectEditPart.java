/*
 * Edit part for a box field: it builds a BoxFieldFigure from the model, places it from the model's
 * location and size, and redraws when the model reports one of a fixed set of property names.
 * activate registers the part as a listener on the model once. propertyChange then calls
 * refreshVisuals, which pushes new bounds to both the figure and the parent's layout.
 */
package com.peltanor.fo2.editors.part;

import com.peltanor.fo2.editors.graphics.BoxFieldFigure;
import com.peltanor.fo2.model.BoxFieldModel;

import java.beans.PropertyChangeEvent;
import java.util.Random;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;

public class BoxFieldObjectEditPart extends ObjectEditPart {
	
	Random rand = new Random();

	@Override
	protected IFigure createFigure() {
		// Stays null when the model is not a BoxFieldModel; refreshVisuals casts the figure
		// without a check, so it relies on the model type matching.
		IFigure f = null;
		if (getModel() instanceof BoxFieldModel) {
			f = new BoxFieldFigure((BoxFieldModel) getModel());
		}
		return f;
	}

	/**
	 * Commands come from the installed policies through the superclass; nothing is added here.
	 */
	@Override
	public Command getCommand(Request request) {
		return super.getCommand(request);
	}
	@Override
	protected void createEditPolicies() {
		/** Specify Edittool for Component */
		installEditPolicy(EditPolicy.COMPONENT_ROLE, new BaseComponentEditPolicy());
	}

	@Override
	protected void refreshVisuals() {
		BoxFieldFigure figure = (BoxFieldFigure) getFigure();
		BoxFieldModel model = (BoxFieldModel) getModel();

		// The same rectangle goes to the figure and is registered as its layout constraint with
		// the parent, so the parent's layout keeps the figure there on its next pass. For example,
		// location (10, 20) and size 100x30 give x=10, y=20, w=100, h=30.
		Rectangle bounds = new Rectangle(model.getLocationFigure(), model.getSizeFigure());
		figure.setBounds(bounds);
		((GraphicalEditPart) getParent()).setLayoutConstraint(this, figure, bounds);
	}

	@Override
	public void activate() {
		// The isActive guard stops a second activate call from registering the listener twice;
		// super.activate runs before the listener is added.
		if (!isActive()) {

			super.activate();
			((BoxFieldModel) getModel()).addPropertyChangeListener(this);
		}
	}

	@Override
	public void propertyChange(final PropertyChangeEvent evt) {
		final String prop = evt.getPropertyName();
		
		// Only the listed names trigger a redraw, matched exactly and case-sensitively; any other
		// name, such as "Object.Font", is ignored by this part.
		if ("Object.Size".equals(prop) || "Object.xPos".equals(prop)|| "Object.yPos".equals(prop)
				|| "Object.Width".equals(prop) || "Object.Height".equals(prop)
				|| "Object.BackColor".equals(prop) || "Object.BackOpaque".equals(prop)
				|| "Object.Name".equals(prop)|| "Object.FlavourName".equals(prop)
				|| "Object.FlavourCondition".equals(prop)|| "Object.Flavour".equals(prop)
				|| "Object.LineColor".equals(prop)|| "Object.LineDirection".equals(prop)
				|| "Object.LineDirection".equals(prop)|| "Object.LineWidth".equals(prop)
				|| "Object.LineStyle".equals(prop)|| "Object.ContentTable".equals(prop)
				|| "Object.BackColorYesNo".equals(prop)|| "Object.BackOpaque".equals(prop)
				)
		{

			refreshVisuals();
		}
	}

	@Override
    public Object getAdapter(final Class type) {
		return super.getAdapter(type);
	}

	public BoxFieldObjectEditPart() {
		super();
	}
	
}
