/*
 * Shows a field model as a FieldFigure and keeps the figure in step with the model. After activate
 * registers the part as a property listener on its model, each listed property change calls
 * refreshVisuals. That method copies the model's name into the figure's label and pushes the
 * model's location and size onto the figure and into the parent's layout constraint. getAdapter
 * supplies snapping helpers built from the viewer's current snap and grid settings.
 */
package com.peltanor.fo2.editors.part;

import com.peltanor.fo2.editors.graphics.FieldFigure;
import com.peltanor.fo2.model.FieldModel;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.CompoundSnapToHelper;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.SnapToGeometry;
import org.eclipse.gef.SnapToGrid;
import org.eclipse.gef.SnapToHelper;

/**  
 * Object editpart for field model nodes. 
 */
public class FieldObjectEditPart extends ObjectEditPart

{

    Random rand = new Random ();

    // override
    protected IFigure createFigure ()
    {
        // Returns null when the model is not a FieldModel. refreshVisuals and activate cast to
        // FieldModel without this check, so they rely on the part holding only such models.
        IFigure f = null;
        if (getModel () instanceof FieldModel)
        {
            f = new FieldFigure ((FieldModel) getModel ());
        }

        return f;
    }

    @Override
    public void setModel (Object model)
    {
        // Only delegates to the superclass; the factory calls this right after constructing the
        // part.
        super.setModel (model);
    }

    // Override
    protected void createEditPolicies ()
    {

        //Allows the removal of this edit part from its parent
        installEditPolicy (EditPolicy.COMPONENT_ROLE, new
                BaseComponentEditPolicy ());

    }

    //Method to be used when the underlaying data (the model) is changed
    // It will set the new values to the graphical representation (figure in
    // this case)
    // Override
    protected void refreshVisuals ()
    {
        // Assumes the figure came from createFigure and that the parent is a GraphicalEditPart; if
        // either does not hold, the cast fails with a ClassCastException.
        FieldFigure figure = (FieldFigure) getFigure ();

        FieldModel model =
                (FieldModel) getModel ();

        // Modify the figure based on the model
        figure.getLabel ().setText (model.getName ());

        //Modify the edit part in it's parent
        Rectangle bounds = new Rectangle (
                model.getLocationFigure (), model.getSizeFigure ());

        // The constraint handed to the parent is a separate Rectangle from bounds, so the parent's
        // layout and the figure do not share one mutable object.
        Rectangle constraint = bounds.getCopy ();

        figure.setBounds (bounds);

        ((GraphicalEditPart) getParent ()).setLayoutConstraint (this, figure, constraint);

    }

    // Override from parent

    public void activate ()
    {
        // A second call while the part is already active does nothing, so the part is never
        // registered twice as a listener on the model.
        if (!isActive ())
        {
            super.activate ();
            ((FieldModel) getModel ()).addPropertyChangeListener (this);
        }
    }

    // Override
    // Function to receive changes from the model (PropertyChangeSupport)
    public void propertyChange (PropertyChangeEvent evt)
    {
        // Only the names tested below cause a redraw. Any other name is ignored, including null
        // from a bulk change event, so a new model property that affects the figure must be added
        // to this list.
        String prop = evt.getPropertyName ();

        if ("Object.Size".equals (prop)
                || "Object.xPos".equals (prop)
                || "Object.yPos".equals (prop)
                || "Object.Width".equals (prop)
                || "Object.Height".equals (prop)
                || "Object.Font".equals (prop)
                || "Object.Constant".equals (prop)
                || "Object.Align".equals (prop)

                || "Object.XPath".equals (prop)
                || "Object.XPathType".equals (prop)
                || "Object.BackColor".equals (prop)
                || "Object.BackOpaque".equals (prop)
                || "Object.Name".equals (prop)
                || "Object.FlavourName".equals (prop)
                || "Object.FlavourCondition".equals (prop)
                || "Object.Flavour".equals (prop)
                || "Object.Multiple".equals (prop)
                || "Object.FOAttributes".equals (prop)
                || "Object.Value".equals (prop)
                || "Object.BackColorYesNo".equals (prop)
                || "Object.BackOpaque".equals (prop)
                || "Object.BorderColor".equals (prop)
                || "Object.BorderStyle".equals (prop)
                || "Object.Border".equals (prop)
                || "Object.BorderType".equals (prop)
                || "Object.BorderWidth".equals (prop)
                || "Object.FORMAT".equals (prop)
                || "Object.Rotation".equals (prop)
                || "Object.PreserveLF".equals (prop)
                || "Object.SubtotalConstantLastPage".equals (prop)
                || "Object.SubtotalConstant".equals (prop)
                || "Object.SubtotalType".equals (prop)
                || "Object.UserForSubtotal".equals (prop)
                || "Object.InputField".equals (prop)
                || "Object.InputIsHidden".equals (prop)
                || "Object.InputMandatory".equals (prop)
                || "Object.InputReadOnly".equals (prop)
                || "Object.InputMaxLen".equals (prop)
                || "Object.InputMultiline".equals (prop)
                )

            refreshVisuals ();
    }

    // Override 

    public Object getAdapter (Class key)
    {
        // The helpers are rebuilt on every call, so the viewer's current snap settings always
        // apply.
        if (key == SnapToHelper.class)
        {
            List<SnapToHelper> helpers = new ArrayList<> ();
            // Boolean.TRUE.equals treats an unset (null) property as disabled. Geometry snapping
            // is added before grid snapping, which fixes the order of helpers inside the compound
            // helper.
            if (Boolean.TRUE.equals (getViewer ().getProperty (SnapToGeometry.PROPERTY_SNAP_ENABLED)))
                helpers.add (new SnapToGeometry (this));
            if (Boolean.TRUE.equals (getViewer ().getProperty (SnapToGrid.PROPERTY_GRID_ENABLED)))
                helpers.add (new SnapToGrid (this));
            // With both options off, the method returns null, meaning no snapping, rather than an
            // empty compound helper. For example, grid on and geometry off gives a compound
            // holding only SnapToGrid.
            if (helpers.size () == 0)
                return null;
            return new CompoundSnapToHelper (helpers.toArray (new SnapToHelper [0]));
        }
        // Any other adapter key is resolved by the superclass.
        return super.getAdapter (key);
    }
}
