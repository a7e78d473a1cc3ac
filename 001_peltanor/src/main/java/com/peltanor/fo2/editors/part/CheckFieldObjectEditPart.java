/*
 * Edit part for a check field: it builds a CheckFieldFigure, shows the model's name in its label,
 * and positions it from the model's location and size. activate subscribes the part to model
 * property events once. propertyChange reruns refreshVisuals for geometry, data binding, colour,
 * flavour, initial-value, border and input names, keeping label and bounds in step with the model.
 */
package com.peltanor.fo2.editors.part;

import com.peltanor.fo2.editors.graphics.CheckFieldFigure;
import com.peltanor.fo2.model.CheckFieldModel;

import java.beans.PropertyChangeEvent;
import java.util.Random;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.GraphicalEditPart;

public class CheckFieldObjectEditPart extends ObjectEditPart {
	
	Random rand = new Random();

	@Override
	protected IFigure createFigure() {
		IFigure f = null;
		if (getModel() instanceof CheckFieldModel) {
			// Left null for a model of any other type; refreshVisuals casts without checking, so
			// the types must match.
			f = new CheckFieldFigure((CheckFieldModel) getModel());
		}
		return f;
	}

	@Override
	protected void createEditPolicies() {
		/** Specify Edittool for Component */
		installEditPolicy(EditPolicy.COMPONENT_ROLE, new BaseComponentEditPolicy());
	}

	@Override
	protected void refreshVisuals() {
		CheckFieldFigure figure = (CheckFieldFigure) getFigure();
		CheckFieldModel model = (CheckFieldModel) getModel();
		
		// The label mirrors the model name, so a "Object.Name" event changes the visible text.
		figure.getLabel().setText(model.getName());

		// Bounds are set on the figure and registered with the parent's layout; location (12, 60)
		// and size 16x16 give x=12, y=60, w=16, h=16.
		Rectangle bounds = new Rectangle(model.getLocationFigure(), model.getSizeFigure());
		figure.setBounds(bounds);
		((GraphicalEditPart) getParent()).setLayoutConstraint(this, figure, bounds);
	}

	@Override
	public void activate() {
		// The isActive check makes activation idempotent, so the listener is added at most once.
		if (!isActive()) {

			super.activate();
			((CheckFieldModel) getModel()).addPropertyChangeListener(this);
		}
	}

	@Override
	public void propertyChange(final PropertyChangeEvent evt) {
		final String prop = evt.getPropertyName();
		// Names must match the model's event names character for character, including
		// "Object.CheckboxIntitialValue" as spelled here; any other name is ignored.
		if ("Object.Size".equals(prop) || "Object.xPos".equals(prop)|| "Object.yPos".equals(prop)
				|| "Object.Width".equals(prop) || "Object.Height".equals(prop)
				|| "Object.Constant".equals(prop)	|| "Object.XPath".equals(prop)
				|| "Object.XPathType".equals(prop) || "Object.BackColor".equals(prop) 
				|| "Object.BackOpaque".equals(prop) || "Object.Name".equals(prop)
				|| "Object.FlavourName".equals(prop)|| "Object.FlavourCondition".equals(prop)
				|| "Object.Flavour".equals(prop)
				|| "Object.CheckboxIntitialValue".equals(prop) 
				|| "Object.BorderColor".equals(prop) || "Object.InputField".equals(prop) 
				|| "Object.InputMandatory".equals(prop)
				)
		{

			refreshVisuals();
		}
	}

	@Override
	@SuppressWarnings("unchecked")
    public Object getAdapter(final Class type) {
		return super.getAdapter(type);
	}

	public CheckFieldObjectEditPart() {
		super();
	}
	
}
