/*
 * Tree-view edit part for an area model, labelled with the model's toString and a shared area
 * icon, whose tree children are the area's children with its header area first and its footer area
 * last. While active it listens to the model, adding or removing child parts on child events and
 * refreshing its label on any other change.
 */
package com.peltanor.fo2.editors.tree;

import com.peltanor.fo2.editors.EditorPaletteFactory;
import com.peltanor.fo2.model.AreaModel;
import com.peltanor.fo2.model.BaseModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.editparts.AbstractTreeEditPart;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

public class AreaTreeEditPart extends AbstractTreeEditPart implements PropertyChangeListener {

	/**
	 * Shared by all instances; it is only created again when it is missing or has been disposed.
	 */
	private static Image areaImage;

	public AreaTreeEditPart(AreaModel model) {
		super(model);
	}

	@Override
	public void activate() {
		// The guard keeps the listener from being registered twice when activate is called again.
		if (!isActive()) {
			super.activate();
			((BaseModel) getModel()).addPropertyChangeListener(this);
		}
	}

	@Override
	protected void createEditPolicies() {
		installEditPolicy(EditPolicy.COMPONENT_ROLE, new AreaTreeEditPolicy());
	}

	@Override
	public void deactivate() {
		if (isActive()) {
			super.deactivate();
			((BaseModel) getModel()).removePropertyChangeListener(this);
		}
	}

	private AreaModel getCastedModel() {
		return (AreaModel) getModel();
	}

	@Override
	protected Image getImage() {
		if (areaImage == null || areaImage.isDisposed())
			areaImage = ImageDescriptor.createFromFile(EditorPaletteFactory.class, "icons/RArea.gif").createImage();
		return areaImage;
	}

	@Override
	protected String getText() {
		return getCastedModel().toString();
	}

	public void propertyChange(PropertyChangeEvent evt) {
		String prop = evt.getPropertyName();
		if ("Report.ChildAdded".equals(prop)) {
			// The new child part is appended at the end, then refreshChildren reorders the parts
			// to match getModelChildren.
			addChild(createChild(evt.getNewValue()), -1);
			refreshChildren();
		} else if ("Report.ChildRemoved".equals(prop)) {
			// The removed child is carried in the event's new value, not in its old value.
			removeChild(getEditPartForChild(evt.getNewValue()));
			refreshChildren();
		} else {
			refreshVisuals();
		}
	}

	/**
	 * Returns the EditPart for the given child model object.
	 * 
	 * @param child
	 * @return the edit part for the child
	 */
	private EditPart getEditPartForChild(Object child) {
		return (EditPart) getViewer().getEditPartRegistry().get(child);
	}

	@Override
	protected List getModelChildren() {
		List children = getCastedModel().getChildren();
		AreaModel header = getCastedModel().getHeaderArea();
		AreaModel footer = getCastedModel().getFooterArea();

		// A copy is made so the header and footer are not added to the model's own list, which
		// must be an ArrayList for this cast; children [a, b] with header h and footer f give [h,
		// a, b, f].
		ArrayList modelChildren = (ArrayList) ((ArrayList) children).clone();

		if (header != null)
			modelChildren.add(0, header);
		if (footer != null)
			modelChildren.add(footer);

		return modelChildren;
	}
}
