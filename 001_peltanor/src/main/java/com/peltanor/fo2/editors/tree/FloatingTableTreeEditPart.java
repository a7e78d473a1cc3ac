/*
 * Shows a floating table as a node in a GEF tree viewer, labelled by the model's toString and
 * given a lazily loaded table icon. Activation subscribes the part to the model's property
 * changes, and deactivation unsubscribes it and frees the icon. Row or column changes rebuild the
 * cell children, while other changes only redraw the node.
 */
package com.peltanor.fo2.editors.tree;

import com.peltanor.fo2.editors.EditorPaletteFactory;
import com.peltanor.fo2.editors.part.BaseComponentEditPolicy;
import com.peltanor.fo2.model.BaseModel;
import com.peltanor.fo2.model.FloatingTableCellModel;
import com.peltanor.fo2.model.FloatingTableModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

public class FloatingTableTreeEditPart extends BaseTreeEditPart implements PropertyChangeListener {

	private Image tableImage;

	public FloatingTableTreeEditPart(BaseModel model) {
		super(model);
	}

	public void activate() {
		// The guard makes repeated activate calls register the listener only once.
		if (!isActive()) {
			super.activate();
			((BaseModel) getModel()).addPropertyChangeListener(this);
		}
	}

	protected void createEditPolicies() {
		installEditPolicy(EditPolicy.COMPONENT_ROLE, new BaseComponentEditPolicy());
	}

	public void deactivate() {
		if (isActive()) {
			super.deactivate();
			((BaseModel) getModel()).removePropertyChangeListener(this);
			// SWT images hold native resources, so the icon is disposed here. Nulling the field
			// lets getImage load a fresh one if the part is activated again.
			if (tableImage != null) {
				tableImage.dispose();
				tableImage = null;
			}
		}
	}

	private BaseModel getCastedModel() {
		return (BaseModel) getModel();
	}

	@Override
	protected Image getImage() {
		// Any model that is not a FloatingTableModel gets no icon (null).
		if (getModel() instanceof FloatingTableModel) {
			if (tableImage == null) {
				tableImage = ImageDescriptor.createFromFile(EditorPaletteFactory.class, "icons/table.png").createImage();
			}
			return tableImage;
		}

		return null;
	}

	protected String getText() {
		return getCastedModel().toString();
	}

	public void propertyChange(PropertyChangeEvent evt) {
		String prop = evt.getPropertyName();
		// a change in the table's rows or columns alters its children
		if ("Object.TableCols".equals(prop) || "Object.TableRows".equals(prop)) {
			refresh();
		} else {
			refreshVisuals();
		}
	}

	private EditPart getEditPartForChild(Object child) {
		return (EditPart) getViewer().getEditPartRegistry().get(child);
	}

	@Override
	protected List<FloatingTableCellModel> getModelChildren() {
		// Unlike getImage, this cast is unchecked, so reading children needs a FloatingTableModel.
		// Each returned cell becomes one child node.
		FloatingTableModel table = (FloatingTableModel) getModel();
		return table.getCellList();
	}
}
