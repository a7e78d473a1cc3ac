package com.peltanor.fo2.editors.tree;

import com.peltanor.fo2.editors.part.BaseComponentEditPolicy;
import com.peltanor.fo2.model.BaseModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.editparts.AbstractTreeEditPart;
import org.eclipse.swt.graphics.Image;

/**
 * Tree edit part for a ruler
 *
 */
public class RulerTreeEditPart extends AbstractTreeEditPart implements PropertyChangeListener {

    /**
     * @param component
     */
    public RulerTreeEditPart(BaseModel component) {
        super(component);
    }
    /**
     * Registers this part as a listener on the model
     */
    public void activate() {
        // The isActive guard keeps the part from registering itself on the model twice.
        if (!isActive()) {
            super.activate();
            ((BaseModel) getModel()).addPropertyChangeListener(this);
        }
    }

    protected void createEditPolicies() {
        // Allow removal of the associated model element
        installEditPolicy(EditPolicy.COMPONENT_ROLE, new BaseComponentEditPolicy());
    }

    /**
     * Unregisters this part as a listener on the model
     */
    public void deactivate() {
        if (isActive()) {
            super.deactivate();
            ((BaseModel) getModel()).removePropertyChangeListener(this);
        }
    }

    /**
     * Return the model cast to BaseModel
     * @return
     */
    private BaseModel getCastedModel() {
        return (BaseModel) getModel();
    }

    /* (non-Javadoc)
     * @see org.eclipse.gef.editparts.AbstractTreeEditPart#getImage()
     */
    protected Image getImage() {
        // With a null image the node is shown without an icon.
        return null;
    }

    /* (non-Javadoc)
     * @see org.eclipse.gef.editparts.AbstractTreeEditPart#getText()
     */
    protected String getText() {
        // The label is always the fixed text "Title", so refreshVisuals on a property change never
        // changes it.
        return "Title";
    }

    /* (non-Javadoc)
     * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
     */
    public void propertyChange(PropertyChangeEvent evt) {
        // Any property change refreshes the node, though its label and icon here do not depend on
        // the model.
        refreshVisuals();
    }

    /**
     * Utility method
     * @param child
     * @return
     */
    private EditPart getEditPartForChild(Object child) {
        return (EditPart) getViewer().getEditPartRegistry().get(child);
    }

    /* (non-Javadoc)
     * @see org.eclipse.gef.editparts.AbstractTreeEditPart#getModelChildren()
     */
    protected List getModelChildren() {
        // A new empty list on each call keeps the ruler a leaf in the outline.
        return new ArrayList();
    }
}
