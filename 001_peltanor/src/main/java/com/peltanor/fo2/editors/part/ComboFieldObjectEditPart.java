/*
 * Edit part for a combo field: it builds a ComboFieldFigure, puts the model's name in the figure's
 * label, and positions the figure from the model's location and size. activate registers the part
 * on the model once. propertyChange then reruns refreshVisuals for a broad list of names covering
 * geometry, font, alignment, data binding, values, colours, borders, format and input flags.
 */
package com.peltanor.fo2.editors.part;

import com.peltanor.fo2.editors.graphics.ComboFieldFigure;
import com.peltanor.fo2.model.ComboFieldModel;

import java.beans.PropertyChangeEvent;
import java.util.Random;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.GraphicalEditPart;

public class ComboFieldObjectEditPart extends ObjectEditPart {
	
	Random rand = new Random();

	@Override
	protected IFigure createFigure() {
		IFigure f = null;
		// Null for any model that is not a ComboFieldModel; refreshVisuals relies on this type
		// without checking.
		if (getModel() instanceof ComboFieldModel) {
			f = new ComboFieldFigure((ComboFieldModel) getModel());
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
		ComboFieldFigure figure = (ComboFieldFigure) getFigure();
		ComboFieldModel model = (ComboFieldModel) getModel();
		// The label shows the model name, updated on every refresh, so "Object.Name" is in the
		// list below.
		figure.getLabel().setText(model.getName());

		// The rectangle is set on the figure and given to the parent as its layout constraint, so
		// both agree; location (30, 90) and size 150x22 give x=30, y=90, w=150, h=22.
		Rectangle bounds = new Rectangle(model.getLocationFigure(), model.getSizeFigure());
		figure.setBounds(bounds);
		((GraphicalEditPart) getParent()).setLayoutConstraint(this, figure, bounds);
	}

	@Override
	public void activate() {
		// super.activate runs before the listener is added, and the isActive guard stops it being
		// added twice.
		if (!isActive()) {

			super.activate();
			((ComboFieldModel) getModel()).addPropertyChangeListener(this);
		}
	}

	@Override
	public void propertyChange(final PropertyChangeEvent evt) {
		final String prop = evt.getPropertyName();
		// Every listed name reruns the full refresh, resetting label and bounds, and names outside
		// this list leave the figure as it is. Names such as "Object.FORMAT" must match the
		// model's event names exactly, case included.
		if ("Object.Size".equals(prop) || "Object.xPos".equals(prop)|| "Object.yPos".equals(prop)
				|| "Object.Width".equals(prop) || "Object.Height".equals(prop)
				|| "Object.Font".equals(prop)|| "Object.Constant".equals(prop)
				|| "Object.Align".equals(prop)|| "Object.XPath".equals(prop)
				|| "Object.XPathType".equals(prop) || "Object.BackColor".equals(prop)
				|| "Object.BackOpaque".equals(prop) || "Object.Name".equals(prop)
				|| "Object.FlavourName".equals(prop)|| "Object.FlavourCondition".equals(prop)
				|| "Object.Flavour".equals(prop)
				|| "Object.Multiple".equals(prop)				
				|| "Object.FOAttributes".equals(prop)								
				|| "Object.Value".equals(prop)				
				|| "Object.BackColorYesNo".equals(prop) || "Object.BackOpaque".equals(prop)
				|| "Object.BorderColor".equals(prop)|| "Object.BorderStyle".equals(prop)
				|| "Object.Border".equals(prop)|| "Object.BorderType".equals(prop)
				|| "Object.BorderWidth".equals(prop)
				|| "Object.FORMAT".equals(prop)
				|| "Object.InputField".equals(prop)  || "Object.InputMandatory".equals(prop) 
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

	public ComboFieldObjectEditPart() {
		super();
	}
	
}
