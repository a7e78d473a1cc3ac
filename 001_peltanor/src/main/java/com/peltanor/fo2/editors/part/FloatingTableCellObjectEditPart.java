package com.peltanor.fo2.editors.part;

import com.peltanor.fo2.editors.graphics.FloatingTableCellFigure;
import com.peltanor.fo2.model.FloatingTableCellModel;

import java.beans.PropertyChangeEvent;
import java.util.Random;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.GraphicalEditPart;

/**  
 * Edit part for cells of a table.
 */
public class FloatingTableCellObjectEditPart extends ObjectEditPart

{

    Random rand = new Random ();

    // override
    protected IFigure createFigure ()
    {
        IFigure f = null;
        // The figure stays null for any other model type, and refreshVisuals would then fail on
        // its cast.
        if (getModel () instanceof FloatingTableCellModel)
        {
            f = new FloatingTableCellFigure ((FloatingTableCellModel) getModel ());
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
        FloatingTableCellFigure figure = (FloatingTableCellFigure) getFigure ();

        FloatingTableCellModel model =
                (FloatingTableCellModel) getModel ();

        //Modify the edit part in it's parent
        Rectangle bounds = new Rectangle (
                model.getLocationFigure (), model.getSizeFigure ());

        // The same Rectangle instance is used for the figure bounds and the layout constraint in
        // the parent.
        figure.setBounds (bounds);

        ((GraphicalEditPart) getParent ()).setLayoutConstraint (this, figure, bounds);

    }

    // Override

    public void activate ()
    {
        // Registers the listener only on the first activation, so repeated activate calls do not
        // duplicate model notifications.
        if (!isActive ())
        {
            super.activate ();
            ((FloatingTableCellModel) getModel ()).addPropertyChangeListener (this);
        }
    }

    // Override
    // Function to receive changes from the model (PropertyChangeSupport)
    public void propertyChange (PropertyChangeEvent evt)
    {
        String prop = evt.getPropertyName ();

        // Only these property names redraw the cell; any other change is ignored here.
        if ("Object.Size".equals (prop)
                || "Object.xPos".equals (prop)
                || "Object.yPos".equals (prop)
                || "Object.Width".equals (prop)
                || "Object.Height".equals (prop)
                || "Object.BackColor".equals (prop)
                || "Object.BackOpaque".equals (prop)
                || "Object.Name".equals (prop)
                || "Object.FlavourName".equals (prop)
                || "Object.FlavourCondition".equals (prop)
                || "Object.Flavour".equals (prop)
                || "Object.LineColor".equals (prop)
                || "Object.LineDirection".equals (prop)
                || "Object.LineDirection".equals (prop)
                || "Object.LineWidth".equals (prop)
                || "Object.LineStyle".equals (prop)
                || "Object.ContentTable".equals (prop)
                || "Object.BackColorYesNo".equals (prop)
                || "Object.BackOpaque".equals (prop)
                )

            refreshVisuals ();
    }

    public Object getAdapter (Class type)
    {
        return super.getAdapter (type);
    }
}
