/*
 * Base edit part for 2D barcode objects that leaves the figure and refreshVisuals to subclasses.
 * On first activation it registers itself as a listener on its BaseBarcodeComponent2D model. ECI,
 * module size and encoding changes call refreshVisuals, which runs the subclass version.
 */
package com.peltanor.fo2.editors.part;

import com.peltanor.fo2.model.bc.BaseBarcodeComponent2D;

import java.beans.PropertyChangeEvent;
import java.util.Random;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.EditPolicy;

public class Barcode2DObjectEditPart extends ObjectEditPart {

	Random rand = new Random();

	protected IFigure createFigure() {

		return null;
	}

	protected void createEditPolicies() {
		installEditPolicy(EditPolicy.COMPONENT_ROLE, new BaseComponentEditPolicy());
	}

	protected void refreshVisuals() {
	}

	public void activate() {
		// The guard keeps the listener from being registered twice.
		if (!isActive()) {
			super.activate();
			((BaseBarcodeComponent2D) getModel()).addPropertyChangeListener(this);
		}
	}

	public void propertyChange(PropertyChangeEvent evt) {
		String prop = evt.getPropertyName();

		if ("Object.BarcodeECI".equals(prop) || "Object.BarcodeModuleSize".equals(prop)
				|| "Object.BarcodeEncoding".equals(prop))
			refreshVisuals();

	}

	public Object getAdapter(Class type) {
		return super.getAdapter(type);
	}

}
