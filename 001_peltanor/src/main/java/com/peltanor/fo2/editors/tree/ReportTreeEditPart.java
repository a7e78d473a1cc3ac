/*
 * Shows the report as an outline node whose children are the report's own child list, with a fixed
 * icon and the report's toString as its label. While active, it listens to the report. It adds or
 * removes child parts on "Report.ChildAdded" and "Report.ChildRemoved" events and only redraws its
 * own row for any other change. The icon is loaded once on demand and disposed in deactivate.
 */
package com.peltanor.fo2.editors.tree;

import com.peltanor.fo2.editors.EditorPaletteFactory;
import com.peltanor.fo2.model.BaseModel;
import com.peltanor.fo2.model.ReportModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.editparts.AbstractTreeEditPart;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

/**
 * Tree edit part for the report
 *
 */
public class ReportTreeEditPart extends AbstractTreeEditPart implements PropertyChangeListener {

    /**
     * @param model ReportModel
     */
    public ReportTreeEditPart(ReportModel model) {
        super(model);
    }

    /**
     * Icon cache shared by getImage and deactivate; it is null until the node is first drawn and
     * again after disposal.
     */
    private Image image;

    /**
     * Registers this part as a listener on the model
     */
    public void activate() {
        if (!isActive()) {
            super.activate();
            ((BaseModel) getModel()).addPropertyChangeListener(this);
        }
    }

    protected void createEditPolicies() {
        installEditPolicy(EditPolicy.COMPONENT_ROLE, new ReportTreeEditPolicy());
    }

    /**
     * Unregisters this part as a listener on the model
     */
    public void deactivate() {
        if (isActive()) {
            super.deactivate();
            ((BaseModel) getModel()).removePropertyChangeListener(this);
            if (image != null) {
                image.dispose();
                image = null;
            }
        }
    }

    /**
     * Return the model cast to ReportModel
     * @return
     */
    private ReportModel getCastedModel() {
        return (ReportModel) getModel();
    }

    /**
     * Utility method
     * @param child
     * @return
     */
    private EditPart getEditPartForChild(Object child) {
        return (EditPart) getViewer().getEditPartRegistry().get(child);
    }

    protected Image getImage() {
        if (image == null) {
            // Loaded only when the cache is empty, so every refreshVisuals after the first reuses
            // the same Image until deactivate frees it.
            ImageDescriptor descriptor = ImageDescriptor.createFromFile(EditorPaletteFactory.class, "icons/RReportVB.gif");
            image = descriptor.createImage();
        }
        return image;
    }

    protected String getText() {
        return getCastedModel().toString();
    }

    /**
     * Returns the children of the report model.
     */
    protected List getModelChildren() {

        // GEF builds one child part per entry of this list, in list order, and refreshChildren
        // compares against it.
        return getCastedModel().getChildren();
    }

    /**
     * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
     */
    public void propertyChange(PropertyChangeEvent evt) {
        String prop = evt.getPropertyName();
        if ("Report.ChildAdded".equals(prop)) {
            // Index -1 appends the new part after the existing ones. refreshChildren then brings
            // the parts into line with the order of getModelChildren.
            addChild(createChild(evt.getNewValue()), -1);
            refreshChildren();
        }
        else
            if ("Report.ChildRemoved".equals(prop)) {
                // The removed model arrives as the event's new value, and its part is found
                // through the viewer's registry before being detached.
                removeChild(getEditPartForChild(evt.getNewValue()));
                refreshChildren();
            }
            else
            	refreshVisuals();
    }
}
