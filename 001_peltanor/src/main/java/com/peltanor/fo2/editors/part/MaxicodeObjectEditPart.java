/*
 * Links a Maxicode barcode component to its MaxicodeFieldFigure. Each refresh clears the label and
 * places the figure at the component's location and size, with the same rectangle given to the
 * parent as layout constraint. propertyChange redraws for position, size, name and the listed
 * Maxicode settings, such as country, mode, service, postcode, rotation, resolution and code.
 */
package com.peltanor.fo2.editors.part;

import com.peltanor.fo2.editors.graphics.MaxicodeFieldFigure;
import com.peltanor.fo2.model.bc.maxicode.MaxicodeComponent;

import java.beans.PropertyChangeEvent;
import java.util.Random;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.GraphicalEditPart;

public class MaxicodeObjectEditPart extends Barcode2DObjectEditPart {
	Random rand = new Random();

	@Override
	protected IFigure createFigure() {
		IFigure f = null;
		// Returns null for any other model type; refreshVisuals casts to MaxicodeFieldFigure and
		// MaxicodeComponent.
		if (getModel() instanceof MaxicodeComponent) {
			f = new MaxicodeFieldFigure((MaxicodeComponent) getModel());
		}
		return f;
	}

	@Override
	protected void createEditPolicies() {
		// allow removal of the associated model element
		installEditPolicy("ComponentEditPolicy", new BaseComponentEditPolicy());
	}

	protected void refreshVisuals() {
		MaxicodeFieldFigure figure = (MaxicodeFieldFigure) getFigure();
		MaxicodeComponent model = (MaxicodeComponent) getModel();

		// The label is emptied on every refresh, so no caption text is drawn over the barcode.
		figure.getLabel().setText("");
		Rectangle bounds = new Rectangle(model.getLocationFigure(), model.getSizeFigure());
		figure.setBounds(bounds);

		((GraphicalEditPart) getParent()).setLayoutConstraint(this, figure, bounds);
	}

	@Override
	public void activate() {
		// Adds no listener of its own; it only keeps activation from running twice.
		if (!isActive()) {
			super.activate();
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		String prop = evt.getPropertyName();

		// Maxicode settings and the barcode code values trigger a redraw along with position, size
		// and name; other names are ignored.
		if ("Object.Size".equals(prop) || "Object.xPos".equals(prop) || "Object.yPos".equals(prop)
				|| "Object.Width".equals(prop) || "Object.Height".equals(prop) || "Object.Name".equals(prop)

				|| "Object.MXCountry".equals(prop) || "Object.MXMode".equals(prop)

				|| "Object.MXService".equals(prop) || "Object.MXzip".equals(prop)

				|| "Object.BarcodeRotate".equals(prop)

				|| "Object.MXresolution".equals(prop)

				|| "Object.BarcodeCode".equals(prop) || "Object.BarcodeCodeTest".equals(prop)) {
			refreshVisuals();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object getAdapter(Class type) {
		return super.getAdapter(type);
	}

}
