/*
 * Links a memo model to its MemoFigure, which is built with the viewer's shell. On each refresh
 * the figure's label shows the model's name, and the figure is placed at the model's location and
 * size. Once active, the part listens to the model and redraws when a listed text, font, value or
 * border property changes. Besides the deletion policy it installs SnapFeedbackPolicy, which in
 * GEF shows snapping guides while the memo is dragged.
 */
package com.peltanor.fo2.editors.part;

import com.peltanor.fo2.editors.graphics.MemoFigure;
import com.peltanor.fo2.model.MemoModel;

import java.beans.PropertyChangeEvent;
import java.util.Random;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.editpolicies.SnapFeedbackPolicy;

public class MemoObjectEditPart extends ObjectEditPart {
	Random rand = new Random();

	@Override
	protected IFigure createFigure() {
		IFigure f = null;
		// A model of any other type gives a null figure, while refreshVisuals casts to MemoFigure.
		if (getModel() instanceof MemoModel) {
			// The viewer's own shell: no shell is active yet when the editor is restored at start-up.
			f = new MemoFigure((MemoModel) getModel(), getViewer().getControl().getShell());
		}
		return f;
	}

	@Override
	public void setModel(Object model) {
		// Passes the model straight to the GEF base class, which only stores it; the figure is not
		// built until createFigure.
		super.setModel(model);
	}

	@Override
	protected void createEditPolicies() {
		// allow removal of the associated model element
		installEditPolicy("ComponentEditPolicy", new BaseComponentEditPolicy());
		// The snap feedback role is installed only on memo parts among these field parts.
		installEditPolicy("Snap Feedback", new SnapFeedbackPolicy());
	}

	protected void refreshVisuals() {
		MemoFigure figure = (MemoFigure) getFigure();
		MemoModel model = (MemoModel) getModel();

		figure.getLabel().setText(model.getName());
		Rectangle bounds = new Rectangle(model.getLocationFigure(), model.getSizeFigure());
		// The parent gets a copy, so the layout constraint and the rectangle handed to setBounds
		// are separate Rectangle instances.
		Rectangle constraint = bounds.getCopy();
		figure.setBounds(bounds);
		((GraphicalEditPart) getParent()).setLayoutConstraint(this, figure, constraint);
	}

	@Override
	public void activate() {
		if (!isActive()) {
			// The listener is added only once per activation; deactivate is inherited from
			// ObjectEditPart.
			super.activate();
			((MemoModel) getModel()).addPropertyChangeListener(this);
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		String prop = evt.getPropertyName();

		// Uses the same property list as the link field part; every listed change rereads the
		// whole model, so which one fired does not matter.
		if ("Object.Size".equals(prop) || "Object.xPos".equals(prop) || "Object.yPos".equals(prop)
				|| "Object.Width".equals(prop) || "Object.Height".equals(prop) || "Object.Font".equals(prop)
				|| "Object.Constant".equals(prop) || "Object.Align".equals(prop) || "Object.XPath".equals(prop)
				|| "Object.XPathType".equals(prop) || "Object.BackColor".equals(prop)
				|| "Object.BackOpaque".equals(prop) || "Object.Name".equals(prop) || "Object.LinkLabel".equals(prop)
				|| "Object.FOAttributes".equals(prop) || "Object.Value".equals(prop)

				|| "Object.BackColorYesNo".equals(prop) || "Object.BackOpaque".equals(prop)
				|| "Object.BorderColor".equals(prop) || "Object.BorderStyle".equals(prop)
				|| "Object.Border".equals(prop) || "Object.BorderType".equals(prop)
				|| "Object.BorderWidth".equals(prop))

		{
			refreshVisuals();
		}
	}

	@Override
	public Object getAdapter(Class key) {
		return super.getAdapter(key);
	}

}
