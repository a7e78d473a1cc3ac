/*
 * Edit part for a button field: it creates a ButtonFieldFigure, shows the model's name in the
 * figure's label, and positions the figure from the model's location and size. Once activate has
 * registered the part as a model listener, each matching property event reruns refreshVisuals,
 * which updates the label text and the bounds together.
 */
package com.peltanor.fo2.editors.part;

import com.peltanor.fo2.editors.graphics.ButtonFieldFigure;
import com.peltanor.fo2.model.ButtonFieldModel;

import java.beans.PropertyChangeEvent;
import java.util.Random;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.GraphicalEditPart;

public class ButtonFieldObjectEditPart extends ObjectEditPart {
	
	Random rand = new Random();

	@Override
	protected IFigure createFigure() {
		IFigure f = null;
		if (getModel() instanceof ButtonFieldModel) {
			// Stays null for any other model type; refreshVisuals then casts the figure unchecked,
			// so the model must be a ButtonFieldModel.
			f = new ButtonFieldFigure((ButtonFieldModel) getModel());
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
		ButtonFieldFigure figure = (ButtonFieldFigure) getFigure();
		ButtonFieldModel model = (ButtonFieldModel) getModel();
		
		// The label text comes from the model name, which is why "Object.Name" is among the names
		// that trigger a refresh.
		figure.getLabel().setText(model.getName());

		// Bounds are given both to the figure and to the parent as a layout constraint; location
		// (5, 40) with size 80x24 yields x=5, y=40, w=80, h=24.
		Rectangle bounds = new Rectangle(model.getLocationFigure(), model.getSizeFigure());
		figure.setBounds(bounds);
		((GraphicalEditPart) getParent()).setLayoutConstraint(this, figure, bounds);
	}

	@Override
	public void activate() {
		// Guarding on isActive keeps repeated activation from adding this listener to the model
		// more than once.
		if (!isActive()) {

			super.activate();
			((ButtonFieldModel) getModel()).addPropertyChangeListener(this);
		}
	}

	@Override
	public void propertyChange(final PropertyChangeEvent evt) {
		final String prop = evt.getPropertyName();
		
		// Besides the shared geometry and colour names, this list covers the button's action,
		// format, submit URL and caption. Each match reruns all of refreshVisuals, resetting label
		// and bounds, and unlisted names cause no redraw.
		if ("Object.Size".equals(prop) || "Object.xPos".equals(prop)|| "Object.yPos".equals(prop)
				|| "Object.Width".equals(prop) || "Object.Height".equals(prop)
				|| "Object.Font".equals(prop) || "Object.Align".equals(prop)
				|| "Object.XPath".equals(prop) || "Object.XPathType".equals(prop)
				|| "Object.BackColor".equals(prop) || "Object.BackOpaque".equals(prop)
				|| "Object.Name".equals(prop)|| "Object.FlavourName".equals(prop)
				|| "Object.FlavourCondition".equals(prop)|| "Object.Flavour".equals(prop)
				|| "Object.ButtonAction".equals(prop) 
				|| "Object.ButtonFormat".equals(prop)
				|| "Object.ButtonSubmitURL".equals(prop) 
				|| "Object.ButtonCaption".equals(prop)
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

	public ButtonFieldObjectEditPart() {
		super();
	}
	
}
