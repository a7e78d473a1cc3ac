/*
 * Base edit part for report objects: it installs the deletion policy, registers as a property
 * listener on activation and redraws for a short list of position, font and colour properties. Its
 * own figure is a TestFigure and its refreshVisuals does nothing, so the subclasses supply the
 * real figure, refresh logic and property lists. Deactivation, which every subclass here inherits,
 * removes the listener from the model.
 */
package com.peltanor.fo2.editors.part;

import com.peltanor.fo2.editors.graphics.TestFigure;
import com.peltanor.fo2.model.BaseModel;
import com.peltanor.fo2.model.ModelObject;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Random;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.Request;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;

public class ObjectEditPart extends AbstractGraphicalEditPart implements PropertyChangeListener {
	Random rand = new Random();

	protected IFigure createFigure() {

		IFigure f = null;

		// Models that are not ModelObject get a null figure.
		if (getModel() instanceof ModelObject) {
			f = new TestFigure();
		}

		return f;

	}

	protected void createEditPolicies() {
		installEditPolicy("ComponentEditPolicy", new BaseComponentEditPolicy());
	}

	/**
	 * Left empty: the subclasses rebuild bounds and labels from their own model types.
	 */
	protected void refreshVisuals() {

	}

	public void performRequest(Request req) {
		super.performRequest(req);
	}

	public void activate() {
		if (!isActive()) {
			super.activate();
			// Only a ModelObject gets the listener here; subclasses also add one on their specific
			// model type.
			if (getModel() instanceof ModelObject) {
				((ModelObject) getModel()).addPropertyChangeListener(this);
			}
		}
	}

	public void deactivate() {
		if (isActive()) {
			// Subclasses register on their own BaseModel types, so the listener is removed from any
			// BaseModel, not only from a ModelObject.
			if (getModel() instanceof BaseModel) {
				((BaseModel) getModel()).removePropertyChangeListener(this);
			}
			super.deactivate();
		}
	}

	public void propertyChange(PropertyChangeEvent evt) {
		String prop = evt.getPropertyName();

		// Eleven position, size, font, colour, text and alignment names trigger a refresh; every
		// other property change is ignored.
		if ("Object.Size".equals(prop) || "Object.xPos".equals(prop) || "Object.yPos".equals(prop)
				|| "Object.Width".equals(prop) || "Object.Height".equals(prop) || "Object.Font".equals(prop)
				|| "Object.FontColor".equals(prop) || "Object.Constant".equals(prop) || "Object.Align".equals(prop)
				|| "Object.BackOpaque".equals(prop) || "Object.BackColor".equals(prop)

		) {
			refreshVisuals();
		}

	}

	@SuppressWarnings("unchecked")
	@Override
	public Object getAdapter(Class type) {

		return super.getAdapter(type);

	}

	/**
	 * Every object part can be selected in the editor.
	 */
	public boolean isSelectable() {
		return true;
	}

}
