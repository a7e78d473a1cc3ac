/*
 * Presents a report model as a leaf row in the outline tree, with its own versions of the
 * lifecycle, edit policy, label and icon methods of BaseTreeEditPart. The icon is built lazily by
 * createModelImage on the first getImage call and held in the image field. deactivate disposes it
 * and clears the field. Each model property event triggers refreshVisuals, which in GEF pushes
 * getText and getImage back onto the tree item, so the cached Image is shown again without
 * rereading the file.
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

public class ChartTreeEditPart extends BaseTreeEditPart implements
		PropertyChangeListener {

	/**
	 * The BaseModel parameter type is what keeps the casts in activate, deactivate and
	 * getCastedModel from failing.
	 */
	public ChartTreeEditPart(BaseModel model) {
		super(model);
	}

	public void activate() {
		// Guarded by isActive so a second activate does not run again. BaseTreeEditPart.activate
		// runs first, then this part subscribes to the model.
		if(!isActive()){
			super.activate();
			((BaseModel) getModel()).addPropertyChangeListener(this);
		}
	}

	protected void createEditPolicies() {
		// Registers BaseComponentEditPolicy in GEF's component role, replacing the inherited
		// method with the same policy.
		installEditPolicy(EditPolicy.COMPONENT_ROLE, new BaseComponentEditPolicy());
	}

	public void deactivate() {
		// Only an active part runs this body, so the listener removal and the Image disposal
		// happen at most once per activation.
		if(isActive()){
			super.deactivate();
			((BaseModel) getModel()).removePropertyChangeListener(this);
			// The Image must be disposed explicitly to free its native resources. Setting the
			// field to null makes a later getImage after reactivation create a fresh icon.
			if (image != null) {
				image.dispose();
				image = null;
			}
		}		
	}
	
	/**
	 * Holds the icon created by createModelImage. It is null before the first successful lookup
	 * and after deactivate.
	 */
	private Image image;

	private BaseModel getCastedModel() {
		// The cast holds as long as the model is the BaseModel given to the constructor.
		return (BaseModel) getModel();
	}

	/**
	 * Whichever instanceof matches first decides the icon. A model matching several listed types
	 * gets the earliest, so branch order matters. Any other model returns null and gets no icon.
	 * Paths are looked up relative to the EditorPaletteFactory class, and getImage keeps the Image
	 * until deactivate.
	 */
	private Image createModelImage() {
		// As a worked case, a Barcode1DComponent that fails the eleven earlier tests lands on
		// bc16.png. A Datamatrix model is the one case read from a .gif file instead of a .png.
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

		else return null;
	}

	/**
	 * Builds the icon on first call only. A null from createModelImage is not stored, so unmatched
	 * models repeat the type checks on every call.
	 */
	protected Image getImage() {
		if (image == null)
			image = createModelImage();
		return image;
	}

	protected String getText() {
		// The label text is whatever the model's toString returns at the time of the refresh.
		return getCastedModel().toString();
	}

	public void propertyChange(PropertyChangeEvent evt) {
		
		// Every event, regardless of which property changed, makes the row reapply its label and
		// icon.
		refreshVisuals();
	}
	
	private EditPart getEditPartForChild(Object child) {
		// Returns the edit part registered in the viewer for the given model object, or null if
		// the registry has no entry.
		return (EditPart) getViewer().getEditPartRegistry().get(child);
	}
	
	protected List getModelChildren() {
		// A fresh empty list per call, so GEF creates no children and the row stays a leaf.
		return new ArrayList();
	}
	
}
