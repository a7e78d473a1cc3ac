/*
 * Shows a report element, here a Maxicode barcode, as a leaf node in the outline tree. The node is
 * labelled with the model's toString and given an icon chosen from the model's runtime type. While
 * active, the part listens to the model and refreshes its label and icon on any property change.
 * Only the Maxicode icon is kept in a field: it is rebuilt if missing or disposed and disposed on
 * deactivation. Every other branch of getImage returns a newly created image.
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

public class MaxicodeTreeEditPart extends BaseTreeEditPart implements PropertyChangeListener {

	/**
	 * Cached icon used only by the MaxicodeComponent branch; it is null before first use and after
	 * deactivate.
	 */
	private Image maxicodeImage;

	public MaxicodeTreeEditPart(BaseModel model) {
		super(model);
	}

	@Override
	public void activate() {
		// The guard makes the part register as a listener only once, however often activate is
		// called.
		if (!isActive()) {
			super.activate();
			((BaseModel) getModel()).addPropertyChangeListener(this);
		}
	}

	@Override
	protected void createEditPolicies() {
		installEditPolicy(EditPolicy.COMPONENT_ROLE, new BaseComponentEditPolicy());
	}

	@Override
	public void deactivate() {
		if (isActive()) {
			super.deactivate();
			((BaseModel) getModel()).removePropertyChangeListener(this);
			// Disposing releases the native image, and setting the field to null makes getImage
			// rebuild it if the part becomes active again.
			if (maxicodeImage != null) {
				maxicodeImage.dispose();
				maxicodeImage = null;
			}
		}
	}

	private BaseModel getCastedModel() {
		return (BaseModel) getModel();
	}

	@Override
	protected Image getImage() {
		// Types are tested in order and the first match wins, so a model that is an instance of
		// several listed types gets the earliest icon. A MaxicodeComponent reaches its own branch
		// only if it matched none of the earlier types.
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
			// isDisposed is checked as well, so an image disposed elsewhere is replaced instead of
			// being returned.
			if (maxicodeImage == null || maxicodeImage.isDisposed()) {
				maxicodeImage = ImageDescriptor.createFromFile(EditorPaletteFactory.class, "icons/Maxicode.png").createImage();
			}
			return maxicodeImage;
		} else {
			// Model types not listed show no icon.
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
		// Any property change re-reads the label and icon. In the Maxicode case, the cached image
		// is returned again rather than rebuilt.
		refreshVisuals();
	}

	private EditPart getEditPartForChild(Object child) {
		return (EditPart) getViewer().getEditPartRegistry().get(child);
	}

	@Override
	protected List getModelChildren() {
		// A new empty list on each call makes this node a leaf with no child edit parts.
		return new ArrayList();
	}
}
