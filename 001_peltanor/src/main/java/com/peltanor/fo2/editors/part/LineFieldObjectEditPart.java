/*
 * Links a line field model to its LineFieldFigure. The figure's bounds and the parent's layout
 * constraint both come from the model's location and size. Once active, the part listens to the
 * model and redraws when a listed position, colour, line style or content table property changes.
 * Deactivation is inherited from ObjectEditPart.
 */
package com.peltanor.fo2.editors.part;

import com.peltanor.fo2.editors.graphics.LineFieldFigure;
import com.peltanor.fo2.model.LineFieldModel;

import java.beans.PropertyChangeEvent;
import java.util.Random;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.GraphicalEditPart;

public class LineFieldObjectEditPart extends ObjectEditPart {
	Random rand = new Random();

	@Override
	protected IFigure createFigure() {
		IFigure f = null;
		// A model of any other type gives a null figure, and the cast in refreshVisuals then needs
		// a LineFieldFigure.
		if (getModel() instanceof LineFieldModel) {
			f = new LineFieldFigure((LineFieldModel) getModel());
		}
		return f;
	}

	@Override
	protected void createEditPolicies() {
		// allow removal of the associated model element
		installEditPolicy("ComponentEditPolicy", new BaseComponentEditPolicy());
	}

	protected void refreshVisuals() {
		LineFieldFigure figure = (LineFieldFigure) getFigure();
		LineFieldModel model = (LineFieldModel) getModel();

		// Unlike the image and link parts, no label is touched here; only position and size are
		// refreshed from the model.
		Rectangle bounds = new Rectangle(model.getLocationFigure(), model.getSizeFigure());
		figure.setBounds(bounds);

		((GraphicalEditPart) getParent()).setLayoutConstraint(this, figure, bounds);
	}

	@Override
	public void activate() {
		// Registers on the LineFieldModel only on the first activation, so each model event
		// triggers one refresh.
		if (!isActive()) {
			super.activate();
			((LineFieldModel) getModel()).addPropertyChangeListener(this);
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		String prop = evt.getPropertyName();

		// Besides position and size, line colour, direction, width, style and the content table
		// trigger a redraw; any other property name is ignored.
		if ("Object.Size".equals(prop) || "Object.xPos".equals(prop) || "Object.yPos".equals(prop)
				|| "Object.Width".equals(prop) || "Object.Height".equals(prop) || "Object.BackColor".equals(prop)
				|| "Object.BackOpaque".equals(prop) || "Object.Name".equals(prop) || "Object.FlavourName".equals(prop)
				|| "Object.FlavourCondition".equals(prop) || "Object.Flavour".equals(prop)

				|| "Object.LineColor".equals(prop) || "Object.LineDirection".equals(prop)
				|| "Object.LineDirection".equals(prop) || "Object.LineWidth".equals(prop)
				|| "Object.LineStyle".equals(prop)

				|| "Object.ContentTable".equals(prop)

				|| "Object.BackColorYesNo".equals(prop) || "Object.BackOpaque".equals(prop)) {
			refreshVisuals();
		}

	}

	@SuppressWarnings("unchecked")
	@Override
	public Object getAdapter(Class type) {
		return super.getAdapter(type);
	}

}
