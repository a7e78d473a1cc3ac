/*
 * Shows the structured-append part of a FreeFieldModel as a BarcodeAppendFieldFigure labeled with
 * the model's name. The figure is placed from the model's figure location and size. On first
 * activation the part registers as a model listener, and matching property events redraw it.
 */
package com.peltanor.fo2.editors.part;

import com.peltanor.fo2.editors.graphics.BarcodeAppendFieldFigure;
import com.peltanor.fo2.model.FreeFieldModel;

import java.beans.PropertyChangeEvent;
import java.util.Random;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.GraphicalEditPart;

public class BarcodeAppendObjectEditPart extends ObjectEditPart {

	Random rand = new Random();

	protected IFigure createFigure() {
		// Stays null when the model is not a FreeFieldModel.
		IFigure f = null;

		if (getModel() instanceof FreeFieldModel)
			f = new BarcodeAppendFieldFigure();

		return f;
	}

	protected void createEditPolicies() {
		installEditPolicy(EditPolicy.COMPONENT_ROLE, new BaseComponentEditPolicy());
	}

	protected void refreshVisuals() {

		BarcodeAppendFieldFigure figure = (BarcodeAppendFieldFigure) getFigure();
		FreeFieldModel model = (FreeFieldModel) getModel();

		// Unlike the barcode parts, this figure's label shows the object name, so a name change
		// must trigger a redraw.
		figure.getLabel().setText(model.getName());

		Rectangle bounds = new Rectangle(model.getLocationFigure(), model.getSizeFigure());

		figure.setBounds(bounds);
		((GraphicalEditPart) getParent()).setLayoutConstraint(this, figure, bounds);

	}

	public void activate() {
		// Registers as listener only on the first activation.
		if (!isActive()) {
			super.activate();
			((FreeFieldModel) getModel()).addPropertyChangeListener(this);
		}
	}

	public void propertyChange(PropertyChangeEvent evt) {
		String prop = evt.getPropertyName();

		// The structured-append counter, index and on/off properties, geometry and name cause a
		// redraw.
		if ("Object.BarcodeStructuredAppendCounter".equals(prop) || "Object.BarcodeStructuredAppendIndex".equals(prop) 
				|| "Object.BarcodeStructuredAppend".equals(prop)
				|| "Object.Size".equals(prop) || "Object.xPos".equals(prop) || "Object.yPos".equals(prop)
				|| "Object.Width".equals(prop) || "Object.Height".equals(prop) || "Object.Name".equals(prop))
			refreshVisuals();

	}

	public Object getAdapter(Class type) {
		return super.getAdapter(type);
	}

}
