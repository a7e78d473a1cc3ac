/*
 * Tree-view leaf edit part for a report component, labelled with the model's toString and an icon
 * chosen by the model's class. While active it listens to the model and refreshes its label on
 * every property change. The icon is created once per instance when first asked for and disposed
 * on deactivation, and the node never has child nodes.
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

public class AztecTreeEditPart extends BaseTreeEditPart implements PropertyChangeListener {

	public AztecTreeEditPart(BaseModel model) {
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
		installEditPolicy(EditPolicy.COMPONENT_ROLE, new BaseComponentEditPolicy());
	}

	@Override
	public void deactivate() {
		// Resources are only released by an active part; the field is set to null so that getImage
		// builds a new icon after a later reactivation.
		if (isActive()) {
			super.deactivate();
			((BaseModel) getModel()).removePropertyChangeListener(this);
			if (image != null) {
				image.dispose();
				image = null;
			}
		}
	}

	private BaseModel getCastedModel() {
		return (BaseModel) getModel();
	}

	/**
	 * Icon owned by this instance alone, made lazily by getImage and disposed in deactivate.
	 */
	private Image image;

	@Override
	protected Image getImage() {
		// The field also stays null when no icon matches, so for such models createModelImage runs
		// again on every call.
		if (image == null)
			image = createModelImage();
		return image;
	}

	/**
	 * Each call allocates a new SWT image that must be disposed; here that happens through the
	 * image field. A ChartModel that is none of the types checked above it gets RVGraph.png.
	 */
	private Image createModelImage() {

		// The first matching instanceof wins, so a model type that extends another listed type
		// must sit above it to get its own icon. Unlisted types get null, which means no icon.
		if (getModel() instanceof ImageFieldModel)
			return ImageDescriptor.createFromFile(EditorPaletteFactory.class, "icons/RVPicture.png").createImage();
		else if (getModel() instanceof ColumnMarkerModel)
			return ImageDescriptor.createFromFile(EditorPaletteFactory.class, "icons/col.png").createImage();
		else if (getModel() instanceof RowMarkerModel)
			return ImageDescriptor.createFromFile(EditorPaletteFactory.class, "icons/row.png").createImage();
		else if (getModel() instanceof FieldModel)
			return ImageDescriptor.createFromFile(EditorPaletteFactory.class, "icons/RVField.png").createImage();
		else if (getModel() instanceof ComboFieldModel)
			return ImageDescriptor.createFromFile(EditorPaletteFactory.class, "icons/RVCombo.png").createImage();
		else if (getModel() instanceof CheckFieldModel)
			return ImageDescriptor.createFromFile(EditorPaletteFactory.class, "icons/RVCheck.png").createImage();
		else if (getModel() instanceof LineFieldModel)
			return ImageDescriptor.createFromFile(EditorPaletteFactory.class, "icons/RVLine.png").createImage();
		else if (getModel() instanceof LinkFieldModel)
			return ImageDescriptor.createFromFile(EditorPaletteFactory.class, "icons/RVLink.png").createImage();
		else if (getModel() instanceof ButtonFieldModel)
			return ImageDescriptor.createFromFile(EditorPaletteFactory.class, "icons/RVButton.png").createImage();
		else if (getModel() instanceof ChartModel)
			return ImageDescriptor.createFromFile(EditorPaletteFactory.class, "icons/RVGraph.png").createImage();
		else if (getModel() instanceof FreeFieldModel)
			return ImageDescriptor.createFromFile(EditorPaletteFactory.class, "icons/RVFree.png").createImage();
		else if (getModel() instanceof Barcode1DComponent)
			return ImageDescriptor.createFromFile(EditorPaletteFactory.class, "icons/bc16.png").createImage();
		else if (getModel() instanceof PDF417Component)
			return ImageDescriptor.createFromFile(EditorPaletteFactory.class, "icons/PDF417.png").createImage();
		else if (getModel() instanceof DatamatrixComponent)
			return ImageDescriptor.createFromFile(EditorPaletteFactory.class, "icons/Datamatrix.gif").createImage();
		else if (getModel() instanceof QRCodeComponent)
			return ImageDescriptor.createFromFile(EditorPaletteFactory.class, "icons/QRCode.png").createImage();
		else if (getModel() instanceof AztecCodeComponent)
			return ImageDescriptor.createFromFile(EditorPaletteFactory.class, "icons/AztecCode.png").createImage();
		else if (getModel() instanceof MaxicodeComponent)
			return ImageDescriptor.createFromFile(EditorPaletteFactory.class, "icons/Maxicode.png").createImage();

		else
			return null;
	}

	@Override
	protected String getText() {
		return getCastedModel().toString();
	}

	/**
	 * Any property change, whatever its name, refreshes text and icon; the cached icon is returned
	 * again, so only the text can change.
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		refreshVisuals();
	}

	/**
	 * Returns the EditPart for the given child model object.
	 * 
	 * @param child
	 * @return the edit part for the child
	 */
	private EditPart getEditPartForChild(Object child) {
		// The registry is keyed by model object and gives null when no part is registered for the
		// child.
		return (EditPart) getViewer().getEditPartRegistry().get(child);
	}

	@Override
	protected List getModelChildren() {
		// A new empty list is returned on each call, so this node never shows children.
		return new ArrayList();
	}

}
