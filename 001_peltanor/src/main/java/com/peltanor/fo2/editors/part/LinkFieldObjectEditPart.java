/*
 * Links a link field model to its LinkFieldFigure. On each refresh the figure's label shows the
 * model's name, and the figure is placed at the model's location and size, with the same rectangle
 * given to the parent as layout constraint. Once active, the part listens to the model and redraws
 * when a listed property changes, including text, font, value and border settings. Deactivation is
 * inherited from ObjectEditPart.
 */
package com.peltanor.fo2.editors.part;

import com.peltanor.fo2.editors.graphics.LinkFieldFigure;
import com.peltanor.fo2.model.LinkFieldModel;

import java.beans.PropertyChangeEvent;
import java.util.Random;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.GraphicalEditPart;

public class LinkFieldObjectEditPart extends ObjectEditPart {

	Random rand = new Random();

	@Override
	protected IFigure createFigure() {
		IFigure f = null;
		// Returns null unless the model is a LinkFieldModel; refreshVisuals relies on the figure
		// being a LinkFieldFigure.
		if (getModel() instanceof LinkFieldModel) {
			f = new LinkFieldFigure((LinkFieldModel) getModel());
		}
		return f;
	}

	@Override
	protected void createEditPolicies() {
		// allow removal of the associated model element
		installEditPolicy("ComponentEditPolicy", new BaseComponentEditPolicy());
	}

	protected void refreshVisuals() {
		LinkFieldFigure figure = (LinkFieldFigure) getFigure();
		LinkFieldModel model = (LinkFieldModel) getModel();

		// The caption is the model's name, so a change to the name is shown only because
		// Object.Name is in the refresh list below.
		figure.getLabel().setText(model.getName());
		Rectangle bounds = new Rectangle(model.getLocationFigure(), model.getSizeFigure());
		figure.setBounds(bounds);

		((GraphicalEditPart) getParent()).setLayoutConstraint(this, figure, bounds);
	}

	@Override
	public void activate() {
		// Adds the listener only on the first activation, so repeated calls cannot add it twice.
		if (!isActive()) {
			super.activate();
			((LinkFieldModel) getModel()).addPropertyChangeListener(this);
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		String prop = evt.getPropertyName();

		// Text content, font, link label, value and border properties all trigger a full refresh;
		// since refreshVisuals rereads everything from the model, which property fired does not
		// matter.
		if ("Object.Size".equals(prop) || "Object.xPos".equals(prop) || "Object.yPos".equals(prop)
				|| "Object.Width".equals(prop) || "Object.Height".equals(prop) || "Object.Font".equals(prop)
				|| "Object.Constant".equals(prop) || "Object.Align".equals(prop) || "Object.XPath".equals(prop)
				|| "Object.XPathType".equals(prop) || "Object.BackColor".equals(prop)
				|| "Object.BackOpaque".equals(prop) || "Object.Name".equals(prop) || "Object.LinkLabel".equals(prop)
				|| "Object.FOAttributes".equals(prop) || "Object.Value".equals(prop)

				|| "Object.BackColorYesNo".equals(prop) || "Object.BackOpaque".equals(prop)
				|| "Object.BorderColor".equals(prop) || "Object.BorderStyle".equals(prop)
				|| "Object.Border".equals(prop) || "Object.BorderType".equals(prop)
				|| "Object.BorderWidth".equals(prop))

		{
			refreshVisuals();
		}

	}

	@SuppressWarnings("unchecked")
	@Override
	public Object getAdapter(Class type) {
		return super.getAdapter(type);
	}

}
