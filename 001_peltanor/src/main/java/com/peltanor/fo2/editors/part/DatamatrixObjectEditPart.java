/*
 * Edit part for a Data Matrix barcode, built on the 2D barcode edit part. It creates a
 * DatamatrixFieldFigure, keeps its label empty, and sizes it from the model's location and size.
 * Each property event goes first to the superclass, then redraws here when it names geometry, the
 * name or one of the barcode settings.
 */
package com.peltanor.fo2.editors.part;

import com.peltanor.fo2.editors.graphics.DatamatrixFieldFigure;
import com.peltanor.fo2.model.bc.datamatrix.DatamatrixComponent;

import java.beans.PropertyChangeEvent;
import java.util.Random;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.GraphicalEditPart;

public class DatamatrixObjectEditPart extends Barcode2DObjectEditPart {
	
	Random rand = new Random();

	@Override
	protected IFigure createFigure() {
		IFigure f = null;
		// Null unless the model is a DatamatrixComponent; the cast in refreshVisuals depends on
		// it.
		if (getModel() instanceof DatamatrixComponent) {
			f = new DatamatrixFieldFigure((DatamatrixComponent) getModel());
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
		DatamatrixFieldFigure figure = (DatamatrixFieldFigure) getFigure();
		DatamatrixComponent model = (DatamatrixComponent) getModel();
		
		// The label is cleared on each refresh, so the model name is not shown in it.
		figure.getLabel().setText("");

		// The rectangle is given to the figure and registered with the parent's layout; location
		// (10, 10) and size 64x64 yield a 64x64 box at (10, 10).
		Rectangle bounds = new Rectangle(model.getLocationFigure(), model.getSizeFigure());
		figure.setBounds(bounds);
		((GraphicalEditPart) getParent()).setLayoutConstraint(this, figure, bounds);
	}

	@Override
	public void activate() {
		// Only the superclass activation runs here; unlike the other field parts, this method adds
		// no listener itself.
		if (!isActive()) {
			super.activate();
		}
		
	}

	@Override
	public void propertyChange(final PropertyChangeEvent evt) {
		// The superclass receives every event first, and the check below runs whatever the
		// superclass did with it.
		super.propertyChange(evt);
		final String prop = evt.getPropertyName();
		// Besides the 2D properties handled by super, only geometry, name and the barcode properties
		// listed here trigger a redraw.
		if ("Object.Size".equals(prop) || "Object.xPos".equals(prop)|| "Object.yPos".equals(prop)
				|| "Object.Width".equals(prop) || "Object.Height".equals(prop) || "Object.Name".equals(prop)
				|| "Object.DMFormat".equals(prop)|| "Object.BarcodeEncoding".equals(prop)				
				|| "Object.BarcodeCodeTest".equals(prop)|| "Object.BarcodeRotate".equals(prop)
			){
			refreshVisuals();
		}
	}

	@Override
	@SuppressWarnings("unchecked")
    public Object getAdapter(final Class type) {
		return super.getAdapter(type);
	}

}
