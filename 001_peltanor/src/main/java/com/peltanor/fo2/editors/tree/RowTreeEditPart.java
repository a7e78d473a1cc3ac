/*
 * Shows one model element as a leaf row in the outline tree. The label is the model's toString,
 * and the icon is chosen by testing the model's runtime type against a fixed list of field, marker
 * and barcode classes. While active, the part listens to its own model and redraws its row on
 * every property change. getImage builds the icon once, through createIcon, and keeps it in the
 * image field; deactivate disposes it, so activate and deactivate must be paired for the SWT image
 * to be freed. No child parts are ever created under this node.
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

/**
 * Acts both as the tree node and as the PropertyChangeListener registered on its own model, so the
 * listener's lifetime is bounded by activate and deactivate.
 */
public class RowTreeEditPart extends BaseTreeEditPart implements PropertyChangeListener {

    /**
     * Cached icon owned by this part. It is null until getImage first runs, and it is set back to
     * null after disposal so that a reactivated part builds a fresh one.
     */
    private Image image;

    /**
     * @param component
     */
    public RowTreeEditPart(BaseModel component) {
        // Only stores the model through the superclass; listening starts later, in activate.
        super(component);
    }

    /**
     * Registers this part as a listener on the model
     */
    public void activate() {
        // The isActive check keeps a second activate call from adding this part to the model's
        // listeners twice, which would make each change refresh the row twice.
        if (!isActive()) {
            // GEF activation runs before the listener is added, so property events only reach a
            // part that GEF already treats as active.
            super.activate();
            ((BaseModel) getModel()).addPropertyChangeListener(this);
        }
    }

    /**
     * Installing under COMPONENT_ROLE means that requests for this element's own commands are
     * answered by BaseComponentEditPolicy.
     */
    protected void createEditPolicies() {
        // Allow removal of the associated model element
        installEditPolicy(EditPolicy.COMPONENT_ROLE, new BaseComponentEditPolicy());
    }

    /**
     * Unregisters this part as a listener on the model
     */
    public void deactivate() {
        // Only an active part unhooks itself, so a repeated deactivate neither removes the
        // listener twice nor disposes the image twice.
        if (isActive()) {
            super.deactivate();
            ((BaseModel) getModel()).removePropertyChangeListener(this);
            // SWT images hold native resources that garbage collection does not release, so the
            // cached icon is disposed here. Clearing the field afterwards makes getImage build a
            // new icon instead of handing out a disposed one.
            if (image != null) {
                image.dispose();
                image = null;
            }
        }
    }

    /**
     * Return the model cast to BaseModel
     * @return
     */
    private BaseModel getCastedModel() {
        // Throws ClassCastException if the part was built around something that is not a
        // BaseModel.
        return (BaseModel) getModel();
    }

    /* (non-Javadoc)
     * @see org.eclipse.gef.editparts.AbstractTreeEditPart#getImage()
     */
    protected Image getImage() {
        // The first call loads the icon, and later calls, including each refreshVisuals, reuse it.
        // If createIcon returns null, the field stays null and the type tests run again on the
        // next call.
        if (image == null)
            image = createIcon();
        return image;
    }

    /**
     * Returns a newly created Image for the model's runtime type. getImage stores the result,
     * which makes deactivate responsible for disposing it.
     */
    private Image createIcon() {

        // The tests run top to bottom and the first match wins, so a model that is an instance of
        // several listed types gets the icon of the earliest one. A model that matches none yields
        // null, and its row shows no icon.
        if (getModel() instanceof ImageFieldModel) {

            // Builds a new SWT Image that getImage keeps. The path is resolved relative
            // to the package of EditorPaletteFactory, not this class.
            ImageDescriptor descriptor = ImageDescriptor.createFromFile(EditorPaletteFactory.class, "icons/RVPicture.png");
            return descriptor.createImage();
        }
        else
            if (getModel() instanceof ColumnMarkerModel) {

                ImageDescriptor descriptor = ImageDescriptor.createFromFile(EditorPaletteFactory.class, "icons/col.png");
                return descriptor.createImage();
            }
            else
                if (getModel() instanceof RowMarkerModel) {

                    ImageDescriptor descriptor = ImageDescriptor.createFromFile(EditorPaletteFactory.class, "icons/row.png");
                    return descriptor.createImage();
                }
                else
                    if (getModel() instanceof FieldModel) {

                        // Reached for any FieldModel not caught above. Because this test comes
                        // before the combo, check, line, link and button tests, a model of one of
                        // those types that is also a FieldModel would get this icon instead.
                        ImageDescriptor descriptor = ImageDescriptor.createFromFile(EditorPaletteFactory.class, "icons/RVField.png");
                        return descriptor.createImage();
                    }
                    else
                        if (getModel() instanceof ComboFieldModel) {

                            ImageDescriptor descriptor = ImageDescriptor.createFromFile(EditorPaletteFactory.class, "icons/RVCombo.png");
                            return descriptor.createImage();
                        }
                        else
                            if (getModel() instanceof CheckFieldModel) {

                                ImageDescriptor descriptor = ImageDescriptor.createFromFile(EditorPaletteFactory.class, "icons/RVCheck.png");
                                return descriptor.createImage();
                            }
                            else
                                if (getModel() instanceof LineFieldModel) {

                                    ImageDescriptor descriptor = ImageDescriptor.createFromFile(EditorPaletteFactory.class, "icons/RVLine.png");
                                    return descriptor.createImage();
                                }
                                else
                                    if (getModel() instanceof LinkFieldModel) {

                                        ImageDescriptor descriptor = ImageDescriptor.createFromFile(EditorPaletteFactory.class, "icons/RVLink.png");
                                        return descriptor.createImage();
                                    }
                                    else
                                        if (getModel() instanceof ButtonFieldModel) {

                                            ImageDescriptor descriptor = ImageDescriptor.createFromFile(EditorPaletteFactory.class, "icons/RVButton.png");
                                            return descriptor.createImage();
                                        }
                                        else
                                            if (getModel() instanceof ChartModel) {

                                                ImageDescriptor descriptor = ImageDescriptor.createFromFile(EditorPaletteFactory.class, "icons/RVGraph.png");
                                                return descriptor.createImage();
                                            }
                                            else
                                                if (getModel() instanceof FreeFieldModel) {

                                                    ImageDescriptor descriptor = ImageDescriptor.createFromFile(EditorPaletteFactory.class, "icons/RVFree.png");
                                                    return descriptor.createImage();
                                                }
                                                else
                                                    if (getModel() instanceof Barcode1DComponent) {

                                                        ImageDescriptor descriptor = ImageDescriptor.createFromFile(EditorPaletteFactory.class, "icons/bc16.png");
                                                        return descriptor.createImage();
                                                    }
                                                    else
                                                        if (getModel() instanceof PDF417Component) {

                                                            ImageDescriptor descriptor = ImageDescriptor.createFromFile(EditorPaletteFactory.class, "icons/PDF417.png");
                                                            return descriptor.createImage();
                                                        }
                                                        else
                                                            if (getModel() instanceof DatamatrixComponent) {

                                                                // The only icon loaded from a GIF. ImageDescriptor
                                                                // reads the format from the file itself, so only the
                                                                // name has to match the resource.
                                                                ImageDescriptor descriptor = ImageDescriptor.createFromFile(EditorPaletteFactory.class, "icons/Datamatrix.gif");
                                                                return descriptor.createImage();
                                                            }
                                                            else
                                                                if (getModel() instanceof QRCodeComponent) {

                                                                    ImageDescriptor descriptor = ImageDescriptor.createFromFile(EditorPaletteFactory.class, "icons/QRCode.png");
                                                                    return descriptor.createImage();
                                                                }

                                                                else
                                                                    if (getModel() instanceof AztecCodeComponent) {

                                                                        ImageDescriptor descriptor = ImageDescriptor.createFromFile(EditorPaletteFactory.class, "icons/AztecCode.png");
                                                                        return descriptor.createImage();
                                                                    }
                                                                    else
                                                                        if (getModel() instanceof MaxicodeComponent) {

                                                                            ImageDescriptor descriptor = ImageDescriptor.createFromFile(EditorPaletteFactory.class, "icons/Maxicode.png");
                                                                            // Last type tested; a model that gets past this test
                                                                            // ends in the null return below.
                                                                            return descriptor.createImage();
                                                                        }

                                                                        else
                                                                            return null;
    }

    /* (non-Javadoc)
     * @see org.eclipse.gef.editparts.AbstractTreeEditPart#getText()
     */
    protected String getText() {
        // The label comes straight from the model's toString, so the text the outline shows for
        // this element is controlled by the model class.
        return getCastedModel().toString();
    }

    /* (non-Javadoc)
     * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
     */
    public void propertyChange(PropertyChangeEvent evt) {
        // Every property change, whatever its name, triggers refreshVisuals, which re-reads
        // getText and getImage. Because a built icon stays cached, a change can update the label
        // but never swap the icon.
        refreshVisuals();
    }

    /**
     * Utility method
     * @param child
     * @return
     */
    private EditPart getEditPartForChild(Object child) {
        // Looks the model object up in the viewer's edit part registry, which maps models to the
        // parts GEF created for them. Returns null when the object has no part.
        return (EditPart) getViewer().getEditPartRegistry().get(child);
    }

    /* (non-Javadoc)
     * @see org.eclipse.gef.editparts.AbstractTreeEditPart#getModelChildren()
     */
    protected List getModelChildren() {
        // A new empty list on every call makes this part a leaf: refreshChildren finds nothing to
        // create, so the node cannot be expanded.
        return new ArrayList();
    }
}
