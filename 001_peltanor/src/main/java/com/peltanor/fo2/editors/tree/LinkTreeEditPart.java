/*
 * Shows one report element as a leaf node in the outline tree. The node is labelled with the
 * model's toString and given an icon chosen from the model's runtime type. While active, the part
 * listens to the model and refreshes its label and icon on every property change. The icon is
 * built lazily on first request and kept in a field. It is disposed when the part is deactivated,
 * so the part owns that image for its active lifetime.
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

public class LinkTreeEditPart extends BaseTreeEditPart implements PropertyChangeListener {

	/**
	 * Cached icon built by createIcon; it is null until the first getImage call and again after
	 * deactivate disposes it.
	 */
	private Image image;

	public LinkTreeEditPart(BaseModel model) {
		super(model);
	}

	/**
	 * The isActive guard keeps the part from registering itself as a model listener twice if
	 * activate is called again.
	 */
	public void activate() {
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
			// Disposing releases the native SWT image, and resetting the field to null lets
			// getImage build a fresh one if the part is activated again.
			if (image != null) {
				image.dispose();
				image = null;
			}
		}
	}

	private BaseModel getCastedModel() {
		return (BaseModel) getModel();
	}

	protected Image getImage() {
		// If createIcon returns null for an unlisted model type, the field stays null, so every
		// later call runs the type checks again.
		if (image == null) {
			image = createIcon();
		}
		return image;
	}

	private Image createIcon() {
		// Types are tested in order and the first match wins, so a model that is an instance of
		// several listed types gets the earliest icon. For example, anything that is a FieldModel
		// gets RVField.png even if it is also one of the later types. Each call creates a new
		// image, which getImage stores and deactivate disposes.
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
		} else {
			// Models of none of the listed types get no icon.
			return null;
		}

	}

	@Override
	protected String getText() {
		// The label text is whatever the model's toString returns.
		return getCastedModel().toString();
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Any property, whichever one changed, just re-reads the label and icon. Because getImage
		// returns the cached image, the icon is not re-chosen after the first call.
		refreshVisuals();
	}

	private EditPart getEditPartForChild(Object child) {
		return (EditPart) getViewer().getEditPartRegistry().get(child);
	}

	@Override
	protected List getModelChildren() {
		// A fresh empty list on each call makes this node a leaf with no child edit parts.
		return new ArrayList();
	}
}
