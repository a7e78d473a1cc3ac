/*
 * Represents a master page node in the outline tree. Its children are arranged as page header,
 * header, the detail areas from the model's child list, footer, page footer and back. While
 * active, it listens to the master model: child-added and child-removed events change the child
 * edit parts, and any other property only refreshes the label and icon. The icon switches between
 * an empty image and a document image, depending on whether any listed area has children.
 */
package com.peltanor.fo2.editors.tree;

import com.peltanor.fo2.editors.EditorPaletteFactory;
import com.peltanor.fo2.model.AreaModel;
import com.peltanor.fo2.model.BaseModel;
import com.peltanor.fo2.model.MasterModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.RootEditPart;
import org.eclipse.gef.editparts.AbstractTreeEditPart;
import org.eclipse.gef.editpolicies.RootComponentEditPolicy;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

public class MasterTreeEditPart extends AbstractTreeEditPart implements PropertyChangeListener {

	/**
	 * Shared by all instances and created on first use in getImage; the same holds for docImage
	 * below.
	 */
	private static Image emptyImage;

	private static Image docImage;

	public MasterTreeEditPart(MasterModel model) {
		super(model);

	}

	@Override
	protected Image getImage() {
		// Only the areas from getChildren are inspected, not the areas fetched separately in
		// getModelChildren. The cast requires every listed child to be an AreaModel.
		boolean fields = false;

		// the master counts as empty when none of its areas has children
		List children = ((MasterModel) getModel()).getChildren();
		for (int i = 0; i < children.size(); i++) {
			AreaModel area = (AreaModel) children.get(i);
			List areaChildren = area.getChildren();
			if (areaChildren.size() > 0) {
				fields = true;
				break;
			}
		}
		if (!fields) {
			if (emptyImage == null) {
				emptyImage = ImageDescriptor.createFromFile(EditorPaletteFactory.class, "icons/empty.gif").createImage();
			}
			return emptyImage;
		} else {
			if (docImage == null) {
				docImage = ImageDescriptor.createFromFile(EditorPaletteFactory.class, "icons/doc1.gif").createImage();
			}
			return docImage;
		}
	}

	@Override
	public void activate() {
		if (!isActive()) {
			super.activate();
			((BaseModel) getModel()).addPropertyChangeListener(this);
		}
	}

	/**
	 * @see org.eclipse.gef.EditPart#createEditPolicies()
	 */
	@Override
	protected void createEditPolicies() {
		// Only the top-level master, whose parent is the root edit part, gets GEF's root component
		// policy, which refuses delete requests. Other masters get no component policy.
		if (getParent() instanceof RootEditPart) {
			installEditPolicy(EditPolicy.COMPONENT_ROLE, new RootComponentEditPolicy());
		}
	}

	@Override
	public void deactivate() {
		if (isActive()) {
			super.deactivate();
			((BaseModel) getModel()).removePropertyChangeListener(this);
		}
	}

	private MasterModel getCastedModel() {
		return (MasterModel) getModel();
	}

	private EditPart getEditPartForChild(Object child) {
		return (EditPart) getViewer().getEditPartRegistry().get(child);
	}

	@Override
	protected List getModelChildren() {
		List children = getCastedModel().getChildren();

		AreaModel pheader = getCastedModel().getPageHeaderArea();
		AreaModel header = getCastedModel().getHeaderArea();
		AreaModel footer = getCastedModel().getFooterArea();
		AreaModel pfooter = getCastedModel().getPageFooterArea();
		AreaModel back = getCastedModel().getBackArea();

		// page header and header first, then the detail areas, then footer, page footer and back
		children = (ArrayList) ((ArrayList) children).clone();
		children.add(0, header);
		children.add(0, pheader);
		children.add(footer);
		children.add(pfooter);
		children.add(back);

		return children;
	}

	@Override
	protected String getText() {
		return getCastedModel().toString();
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		String prop = evt.getPropertyName();
		// On an add, the new child's part goes before the trailing footer, page footer and back.
		// With 7 children, for example, it is inserted at index 4. refreshChildren then reconciles
		// the parts with getModelChildren.
		if ("Report.ChildAdded".equals(prop)) {
			// insert before the three trailing areas (footer, page footer, back)
			addChild(createChild(evt.getNewValue()), super.getChildren().size() - 3);
			// force child addition
			refreshChildren();
		} else if ("Report.ChildRemoved".equals(prop)) {
			// The removed model arrives as the event's new value and is looked up in the viewer's
			// registry to find its part.
			removeChild(getEditPartForChild(evt.getNewValue()));
			// force child removal
			refreshChildren();
		} else {
			// Other properties refresh the label and icon, which may switch between the empty
			// image and the document image.
			refreshVisuals();
		}
	}
}
