/*
 * Edit part for a column marker inside an area: its figure is built from the marker model together
 * with the parent area's model, and it is always drawn as an 8x8 box at the model's location.
 * activate subscribes the part to marker property events once. propertyChange reruns
 * refreshVisuals for the listed names, updating figure bounds and the parent's layout constraint.
 */
package com.peltanor.fo2.editors.part;

import com.peltanor.fo2.editors.graphics.ColumnMarkerFigure;
import com.peltanor.fo2.model.AreaModel;
import com.peltanor.fo2.model.ColumnMarkerModel;

import java.beans.PropertyChangeEvent;
import java.util.Random;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.GraphicalEditPart;

public class ColumnMarkerObjectEditPart extends ObjectEditPart {
	
	Random rand = new Random();

	@Override
	protected IFigure createFigure() {
		IFigure f = null;
		if (getModel() instanceof ColumnMarkerModel) {
			// The figure also receives the parent edit part's model, cast to AreaModel, so this
			// part must sit under a parent whose model is an AreaModel or creation fails with a
			// ClassCastException.
			f = new ColumnMarkerFigure((ColumnMarkerModel) getModel(), (AreaModel) getParent().getModel());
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
		ColumnMarkerFigure figure = (ColumnMarkerFigure) getFigure();
		ColumnMarkerModel model = (ColumnMarkerModel) getModel();
		
		// The size is fixed at 8x8 whatever size the model holds; a marker at (40, 12) gets bounds
		// x=40, y=12, w=8, h=8, and only the location moves it.
		Rectangle bounds = new Rectangle(
				model.getLocationFigure(), new Dimension(8,8));
		figure.setBounds(bounds);
		((GraphicalEditPart) getParent()).setLayoutConstraint(this, figure, bounds);
	}

	@Override
	public void activate() {
		// Guarding on isActive prevents registering this listener on the marker model more than
		// once.
		if (!isActive()) {

			super.activate();
			((ColumnMarkerModel) getModel()).addPropertyChangeListener(this);
		}
	}

	@Override
	public void propertyChange(final PropertyChangeEvent evt) {
		final String prop = evt.getPropertyName();
		
		// Only the listed names trigger a redraw, and since the bounds ignore the model's size, a
		// size event can still change only position-based output.
		if ("Object.Size".equals(prop) || "Object.xPos".equals(prop)|| "Object.yPos".equals(prop)
				|| "Object.BackColor".equals(prop) || "Object.BackOpaque".equals(prop)
				|| "Object.Name".equals(prop)|| "Object.FlavourName".equals(prop)
				|| "Object.FlavourCondition".equals(prop)|| "Object.Flavour".equals(prop)
				|| "Object.LineColor".equals(prop)|| "Object.LineDirection".equals(prop)
				|| "Object.LineDirection".equals(prop)|| "Object.LineWidth".equals(prop)
				|| "Object.LineStyle".equals(prop)|| "Object.ContentTable".equals(prop)
				|| "Object.BackColorYesNo".equals(prop)|| "Object.BackOpaque".equals(prop)
				)
		{

			refreshVisuals();
		}
	}

	@Override
	@SuppressWarnings("unchecked")
    public Object getAdapter(final Class type) {
		return super.getAdapter(type);
	}

	public ColumnMarkerObjectEditPart() {
		super();
	}
	
}
