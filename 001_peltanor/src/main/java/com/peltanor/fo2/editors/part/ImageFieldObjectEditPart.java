/*
 * Links an image field model to its ImageFieldFigure in the graphical editor. The figure is built
 * from the model and placed at the model's location and size, and the parent gets the same
 * rectangle as its layout constraint. Once active, the part listens to the model and reruns
 * refreshVisuals when a listed position, colour, border or image property changes. Deletion goes
 * through BaseComponentEditPolicy, and deactivation is inherited from ObjectEditPart.
 */
package com.peltanor.fo2.editors.part;

import com.peltanor.fo2.editors.graphics.ImageFieldFigure;
import com.peltanor.fo2.model.ImageFieldModel;

import java.beans.PropertyChangeEvent;
import java.util.Random;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.GraphicalEditPart;

public class ImageFieldObjectEditPart extends ObjectEditPart {
	Random rand = new Random();

	@Override
	protected IFigure createFigure() {
		IFigure f = null;
		// Returns null for any other model type; refreshVisuals casts getFigure() to
		// ImageFieldFigure, so the model must be an ImageFieldModel.
		if (getModel() instanceof ImageFieldModel) {
			f = new ImageFieldFigure((ImageFieldModel) getModel());
		}
		return f;
	}

	@Override
	protected void createEditPolicies() {
		// allow removal of the associated model element
		installEditPolicy("ComponentEditPolicy", new BaseComponentEditPolicy());
	}

	protected void refreshVisuals() {
		ImageFieldFigure figure = (ImageFieldFigure) getFigure();
		ImageFieldModel model = (ImageFieldModel) getModel();

		// The label is always emptied, so an image field shows no caption text whatever its name
		// is.
		figure.getLabel().setText("");
		Rectangle bounds = new Rectangle(model.getLocationFigure(), model.getSizeFigure());
		// The same rectangle is stored as this child's constraint in the parent's layout, so a
		// later layout pass keeps the figure where the model says.
		figure.setBounds(bounds);

		((GraphicalEditPart) getParent()).setLayoutConstraint(this, figure, bounds);
	}

	@Override
	public void activate() {
		// The guard keeps a repeated activate from adding the listener a second time, which would
		// refresh twice for each event.
		if (!isActive()) {
			super.activate();
			((ImageFieldModel) getModel()).addPropertyChangeListener(this);
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		String prop = evt.getPropertyName();

		// Properties not named here are ignored, so a new model property that changes the drawing
		// must be added to this list or the figure stays stale.
		if ("Object.Size".equals(prop) || "Object.xPos".equals(prop) || "Object.yPos".equals(prop)
				|| "Object.Width".equals(prop) || "Object.Height".equals(prop) || "Object.Align".equals(prop)
				|| "Object.XPath".equals(prop) || "Object.XPathType".equals(prop) || "Object.BackColor".equals(prop)
				|| "Object.Name".equals(prop) || "Object.FlavourName".equals(prop)
				|| "Object.FlavourCondition".equals(prop) || "Object.Flavour".equals(prop)

				|| "Object.Image".equals(prop) || "Object.ImageConstant".equals(prop)
				|| "Object.ImageType".equals(prop) || "Object.ImageScaleToFit".equals(prop)
				|| "Object.ImageScaling".equals(prop) || "Object.FOAttributes".equals(prop)

				|| "Object.BackColorYesNo".equals(prop) || "Object.BackOpaque".equals(prop)
				|| "Object.BorderColor".equals(prop) || "Object.BorderStyle".equals(prop)
				|| "Object.Border".equals(prop) || "Object.BorderType".equals(prop)
				|| "Object.BorderWidth".equals(prop)) {
			refreshVisuals();
		}

	}

	@SuppressWarnings("unchecked")
	@Override
	public Object getAdapter(Class type) {
		return super.getAdapter(type);
	}

}
