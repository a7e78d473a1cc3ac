/*
 * Displays Aztec 2D barcode objects with an AztecFieldFigure sized and placed from the model.
 * Activation and listener registration come from Barcode2DObjectEditPart. propertyChange first
 * passes each event to that class, then redraws on geometry, name and Aztec settings.
 */
package com.peltanor.fo2.editors.part;

import com.peltanor.fo2.editors.graphics.AztecFieldFigure;
import com.peltanor.fo2.model.bc.azteccode.AztecCodeComponent;

import java.beans.PropertyChangeEvent;
import java.util.Random;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.GraphicalEditPart;

public class AztecObjectEditPart extends Barcode2DObjectEditPart {

	Random rand = new Random();

	protected IFigure createFigure() {
		// Stays null if the model is not an AztecCodeComponent.
		IFigure f = null;

		if (getModel() instanceof AztecCodeComponent)
			f = new AztecFieldFigure((AztecCodeComponent) getModel());

		return f;
	}

	protected void createEditPolicies() {
		installEditPolicy(EditPolicy.COMPONENT_ROLE, new BaseComponentEditPolicy());
	}

	protected void refreshVisuals() {

		AztecFieldFigure figure = (AztecFieldFigure) getFigure();
		AztecCodeComponent model = (AztecCodeComponent) getModel();

		// The label is blanked; the barcode figure shows no text caption.
		figure.getLabel().setText("");

		Rectangle bounds = new Rectangle(model.getLocationFigure(), model.getSizeFigure());

		figure.setBounds(bounds);
		((GraphicalEditPart) getParent()).setLayoutConstraint(this, figure, bounds);

	}

	public void activate() {
		if (!isActive()) {
			// Listener registration happens in the superclass activate.
			super.activate();
		}
	}

	public void propertyChange(PropertyChangeEvent evt) {
		// The superclass calls refreshVisuals for ECI, module size and encoding, which runs this
		// class's override, so those changes also redraw here.
		super.propertyChange(evt);
		String prop = evt.getPropertyName();

		if ("Object.Size".equals(prop) || "Object.xPos".equals(prop) || "Object.yPos".equals(prop)
				|| "Object.Width".equals(prop) || "Object.Height".equals(prop) || "Object.Name".equals(prop)
				|| "Object.AZECLevel".equals(prop) || "Object.AZConfig".equals(prop)
				|| "Object.AZAutoConfig".equals(prop) || "Object.AZConfigType".equals(prop)
				|| "Object.AZReaderInit".equals(prop) || "Object.AZRune".equals(prop)
				|| "Object.BarcodeCodeTest".equals(prop) || "Object.AZFileId".equals(prop))
			refreshVisuals();

	}

	public Object getAdapter(Class type) {
		return super.getAdapter(type);
	}

}
