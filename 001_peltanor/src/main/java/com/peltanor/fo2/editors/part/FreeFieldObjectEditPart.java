package com.peltanor.fo2.editors.part;

import com.peltanor.fo2.editors.graphics.FreeFieldFigure;
import com.peltanor.fo2.model.FreeFieldModel;

import java.beans.PropertyChangeEvent;
import java.util.Random;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.GraphicalEditPart;

/**
 * Object editpart for free field model nodes. 
 */

public class FreeFieldObjectEditPart extends ObjectEditPart

{

    Random rand = new Random ();

    // override
    protected IFigure createFigure ()
    {
        IFigure f = null;
        // The figure stays null for any other model type, and refreshVisuals would then fail on
        // its cast.
        if (getModel () instanceof FreeFieldModel)
        {
            f = new FreeFieldFigure ((FreeFieldModel) getModel ());
        }

        return f;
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
        FreeFieldFigure figure = (FreeFieldFigure) getFigure ();

        FreeFieldModel model =
                (FreeFieldModel) getModel ();

        // Modify the figure based on the model
        figure.getLabel ().setText (model.getName ());

        //Modify the edit part in it's parent
        Rectangle bounds = new Rectangle (
                model.getLocationFigure (), model.getSizeFigure ());

        figure.setBounds (bounds);

        ((GraphicalEditPart) getParent ()).setLayoutConstraint (this, figure, bounds);

    }

    // Override

    public void activate ()
    {
        // The guard prevents registering this part as a listener twice when activate is called
        // again.
        if (!isActive ())
        {
            super.activate ();
            ((FreeFieldModel) getModel ()).addPropertyChangeListener (this);
        }
    }

    // Override
    // Function to receive changes from the model (PropertyChangeSupport)
    public void propertyChange (PropertyChangeEvent evt)
    {
        String prop = evt.getPropertyName ();

        // Only position, size, name and the free-field content and location properties redraw this
        // part; any other change is ignored.
        if ("Object.Size".equals (prop)
                || "Object.xPos".equals (prop)
                || "Object.yPos".equals (prop)
                || "Object.Width".equals (prop)
                || "Object.Height".equals (prop)
                || "Object.Name".equals (prop)
                || "Object.FreeXSLFO".equals (prop)
                || "Object.FreeLocation".equals (prop)

                )

            refreshVisuals ();
    }

    public Object getAdapter (Class type)
    {
        return super.getAdapter (type);
    }

}
