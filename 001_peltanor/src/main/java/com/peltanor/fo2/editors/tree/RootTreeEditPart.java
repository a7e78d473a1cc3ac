package com.peltanor.fo2.editors.tree;

import com.peltanor.fo2.model.BaseModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.RootEditPart;
import org.eclipse.gef.editparts.AbstractTreeEditPart;
import org.eclipse.gef.editpolicies.RootComponentEditPolicy;

/**
 * The root tree edit part of the outline, its only child is the report.
 * 
 */
public class RootTreeEditPart extends AbstractTreeEditPart implements PropertyChangeListener {

	/**
	 * @param model
	 */
	public RootTreeEditPart(TreeRootModel model) {
		
		// TreeRootModel extends BaseModel, so the casts in activate and deactivate hold.
		super(model);
	}

	/**
	 * Registers this part as a listener on the model
	 */
	public void activate() {
		// The guard keeps the listener from being added twice.
		if (!isActive()) {
			super.activate();
			((BaseModel) getModel()).addPropertyChangeListener(this);
		}
	}

	protected void createEditPolicies() {
		
		// The component policy is installed only when this part sits directly under the viewer's
		// root edit part.
		if (getParent() instanceof RootEditPart) {
			installEditPolicy(EditPolicy.COMPONENT_ROLE, new RootComponentEditPolicy());
		}
	}

	/**
	 * Unregisters this part as a listener on the model
	 */
	public void deactivate() {
		
		if (isActive()) {
			super.deactivate();
			((BaseModel) getModel()).removePropertyChangeListener(this);
		}
	}

	/**
	 * Return the model cast to TreeRootModel
	 * 
	 * @return
	 */
	private TreeRootModel getCastedModel() {
		
		return (TreeRootModel) getModel();
	}

	/**
	 * Utility method
	 * 
	 * @param child
	 * @return
	 */
	private EditPart getEditPartForChild(Object child) {
		
		return (EditPart) getViewer().getEditPartRegistry().get(child);
	}

	protected String getText() {
		
		return getCastedModel().toString();
	}

	/**
	 * Returns the children of the root model.
	 */
	protected List getModelChildren() {

		// TreeRootModel builds a fresh list holding just the report on each call.
		return getCastedModel().getChildren();
	}

	/**
	 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		
		String prop = evt.getPropertyName();
	}
}
