/*
 * Shows one form element as a leaf node in a GEF tree viewer, labelled by the model's toString and
 * given an icon selected by testing the model's runtime type. Activation subscribes the part to
 * the model's property changes, and every change refreshes the node's label and icon.
 * createIconImage builds the icon on first use and keeps it in the image field. Deactivation
 * unsubscribes the part and disposes that icon.
 */
package com.peltanor.fo2.editors.tree;

import com.peltanor.fo2.editors.EditorPaletteFactory;
import com.peltanor.fo2.editors.part.BaseComponentEditPolicy;
import com.peltanor.fo2.model.BaseModel;
import com.peltanor.fo2.model.ButtonFieldModel;
import com.peltanor.fo2.model.ChartModel;
import com.peltanor.fo2.model.CheckFieldModel;
import com.peltanor.fo2.model.ColumnMarkerModel;
import com.peltanor.fo2.model.ComboFieldModel;
import com.peltanor.fo2.model.FieldModel;
import com.peltanor.fo2.model.FreeFieldModel;
import com.peltanor.fo2.model.ImageFieldModel;
import com.peltanor.fo2.model.LineFieldModel;
import com.peltanor.fo2.model.LinkFieldModel;
import com.peltanor.fo2.model.RowMarkerModel;
import com.peltanor.fo2.model.bc.azteccode.AztecCodeComponent;
import com.peltanor.fo2.model.bc.barcode1d.Barcode1DComponent;
import com.peltanor.fo2.model.bc.datamatrix.DatamatrixComponent;
import com.peltanor.fo2.model.bc.maxicode.MaxicodeComponent;
import com.peltanor.fo2.model.bc.pdf417.PDF417Component;
import com.peltanor.fo2.model.bc.qrcode.QRCodeComponent;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

public class LineTreeEditPart extends BaseTreeEditPart implements PropertyChangeListener {

	public LineTreeEditPart(BaseModel model) {
		super(model);
	}

	public void activate() {
		// Guarding with isActive means a second activate call adds no second listener.
		if (!isActive()) {
			super.activate();
			((BaseModel) getModel()).addPropertyChangeListener(this);
		}
	}

	protected void createEditPolicies() {
		installEditPolicy(EditPolicy.COMPONENT_ROLE, new BaseComponentEditPolicy());
	}

	public void deactivate() {
		// The listener is removed only if the part was active, matching the guarded add in
		// activate.
		if (isActive()) {
			super.deactivate();
			((BaseModel) getModel()).removePropertyChangeListener(this);
			// The icon holds a native SWT resource, so it must be disposed explicitly. Clearing
			// the field allows getImage to build a new icon after a later activation.
			if (image != null) {
				image.dispose();
				image = null;
			}
		}
	}

	/**
	 * Icon cache owned by this part. It stays null until getImage first runs and is reset to null
	 * on deactivate.
	 */
	private Image image;

	private BaseModel getCastedModel() {
		return (BaseModel) getModel();
	}

	@Override
	protected Image getImage() {
		// If createIconImage returns null for an unlisted type, the field remains null and the
		// type tests are repeated on each call.
		if (image == null) {
			image = createIconImage();
		}
		return image;
	}

	private Image createIconImage() {
		// The first matching instanceof wins, so the branch order decides the icon for a model
		// that matches several listed types. For example, a model that was both a ChartModel and a
		// FreeFieldModel would get RVGraph.png because the chart test comes first. Each call loads
		// the file and creates a new Image.
		if (getModel() instanceof ImageFieldModel) {
			return ImageDescriptor.createFromFile(EditorPaletteFactory.class, "icons/RVPicture.png").createImage();
		} else if (getModel() instanceof ColumnMarkerModel) {
			return ImageDescriptor.createFromFile(EditorPaletteFactory.class, "icons/col.png").createImage();
		} else if (getModel() instanceof RowMarkerModel) {
			return ImageDescriptor.createFromFile(EditorPaletteFactory.class, "icons/row.png").createImage();
		} else if (getModel() instanceof FieldModel) {
			return ImageDescriptor.createFromFile(EditorPaletteFactory.class, "icons/RVField.png").createImage();
		} else if (getModel() instanceof ComboFieldModel) {
			return ImageDescriptor.createFromFile(EditorPaletteFactory.class, "icons/RVCombo.png").createImage();
		} else if (getModel() instanceof CheckFieldModel) {
			return ImageDescriptor.createFromFile(EditorPaletteFactory.class, "icons/RVCheck.png").createImage();
		} else if (getModel() instanceof LineFieldModel) {
			return ImageDescriptor.createFromFile(EditorPaletteFactory.class, "icons/RVLine.png").createImage();
		} else if (getModel() instanceof LinkFieldModel) {
			return ImageDescriptor.createFromFile(EditorPaletteFactory.class, "icons/RVLink.png").createImage();
		} else if (getModel() instanceof ButtonFieldModel) {
			return ImageDescriptor.createFromFile(EditorPaletteFactory.class, "icons/RVButton.png").createImage();
		} else if (getModel() instanceof ChartModel) {
			return ImageDescriptor.createFromFile(EditorPaletteFactory.class, "icons/RVGraph.png").createImage();
		} else if (getModel() instanceof FreeFieldModel) {
			return ImageDescriptor.createFromFile(EditorPaletteFactory.class, "icons/RVFree.png").createImage();
		} else if (getModel() instanceof Barcode1DComponent) {
			return ImageDescriptor.createFromFile(EditorPaletteFactory.class, "icons/bc16.png").createImage();
		} else if (getModel() instanceof PDF417Component) {
			return ImageDescriptor.createFromFile(EditorPaletteFactory.class, "icons/PDF417.png").createImage();
		} else if (getModel() instanceof DatamatrixComponent) {
			return ImageDescriptor.createFromFile(EditorPaletteFactory.class, "icons/Datamatrix.gif").createImage();
		} else if (getModel() instanceof QRCodeComponent) {
			return ImageDescriptor.createFromFile(EditorPaletteFactory.class, "icons/QRCode.png").createImage();
		} else if (getModel() instanceof AztecCodeComponent) {
			return ImageDescriptor.createFromFile(EditorPaletteFactory.class, "icons/AztecCode.png").createImage();
		} else if (getModel() instanceof MaxicodeComponent) {
			return ImageDescriptor.createFromFile(EditorPaletteFactory.class, "icons/Maxicode.png").createImage();
		}

		// Models of none of the listed types get no icon.
		return null;
	}

	protected String getText() {
		// The label text is taken from the model's toString.
		return getCastedModel().toString();
	}

	public void propertyChange(PropertyChangeEvent evt) {
		// All property changes, whatever their name, lead only to refreshVisuals. The node has no
		// children to refresh.
		refreshVisuals();
	}

	private EditPart getEditPartForChild(Object child) {
		return (EditPart) getViewer().getEditPartRegistry().get(child);
	}

	@Override
	protected List getModelChildren() {
		// Returning a fresh empty list keeps the node a leaf in the tree.
		return new ArrayList();
	}
}
