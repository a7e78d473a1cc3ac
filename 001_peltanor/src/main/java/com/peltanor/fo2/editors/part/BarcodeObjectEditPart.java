/*
 * Displays one-dimensional barcode objects with a Barcode1DFieldFigure built from the
 * Barcode1DComponent. The figure is placed from the model's figure location and size. The part
 * listens to its model after activation. It redraws on geometry or name changes and on barcode
 * settings such as type, bar width, charset, code, supplements, checksum, text font and position,
 * UPC-E system and margin.
 */
package com.peltanor.fo2.editors.part;

import com.peltanor.fo2.editors.graphics.Barcode1DFieldFigure;
import com.peltanor.fo2.model.bc.barcode1d.Barcode1DComponent;

import java.beans.PropertyChangeEvent;
import java.util.Random;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.GraphicalEditPart;

public class BarcodeObjectEditPart extends ObjectEditPart {

	Random rand = new Random();

	protected IFigure createFigure() {
		// Stays null when the model is not a Barcode1DComponent, because the figure needs the
		// component.
		IFigure f = null;

		if (getModel() instanceof Barcode1DComponent)
			f = new Barcode1DFieldFigure((Barcode1DComponent) getModel());

		return f;
	}

	protected void createEditPolicies() {
		installEditPolicy(EditPolicy.COMPONENT_ROLE, new BaseComponentEditPolicy());
	}

	protected void refreshVisuals() {

		Barcode1DFieldFigure figure = (Barcode1DFieldFigure) getFigure();
		Barcode1DComponent model = (Barcode1DComponent) getModel();

		// The label is blanked, so the figure shows no name caption.
		figure.getLabel().setText("");

		Rectangle bounds = new Rectangle(model.getLocationFigure(), model.getSizeFigure());

		figure.setBounds(bounds);
		((GraphicalEditPart) getParent()).setLayoutConstraint(this, figure, bounds);

	}

	public void activate() {
		// The guard keeps the listener from being registered twice.
		if (!isActive()) {
			super.activate();
			((Barcode1DComponent) getModel()).addPropertyChangeListener(this);
		}
	}

	public void propertyChange(PropertyChangeEvent evt) {
		String prop = evt.getPropertyName();

		// Any property not listed is ignored and the figure keeps its last bounds and drawing.
		if ("Object.Size".equals(prop) || "Object.xPos".equals(prop) || "Object.yPos".equals(prop)
				|| "Object.Width".equals(prop) || "Object.Height".equals(prop) || "Object.Name".equals(prop)

				|| "Object.BarcodebarWidth".equals(prop) || "Object.Barcodecode128Charset".equals(prop)
				|| "Object.BarcodeCode".equals(prop) || "Object.BarcodeCodeTest".equals(prop)
				|| "Object.BarcodecodeTextExpression".equals(prop) || "Object.BarcodesuplementExpression".equals(prop)
				|| "Object.BarcodeN".equals(prop) || "Object.Barcode".equals(prop)
				|| "Object.BarcodeI".equals(prop) || "Object.BarcodetextFont".equals(prop)
				|| "Object.Barcodechecksum".equals(prop) || "Object.Barcodesupplement2".equals(prop)
				|| "Object.Barcodesupplement5".equals(prop) || "Object.BarcodetextOnTop".equals(prop)
				|| "Object.BarcodeType".equals(prop) || "Object.BarcodeupceSystem".equals(prop)
				|| "Object.BarcodeMargin".equals(prop))
			refreshVisuals();

	}

	public Object getAdapter(Class type) {
		return super.getAdapter(type);
	}

}
