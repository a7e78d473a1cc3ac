/*
 * Edit part for a ruler. It builds a RulerFigure over the model and, on refresh, sets the figure's
 * bounds straight from the model's location and size and then repaints. Unlike the other parts
 * here, it gives the parent no layout constraint. Vertical rulers cannot be selected. The part
 * redraws for position, size, name and the two Free properties.
 */
package com.peltanor.fo2.editors.part;

import com.peltanor.fo2.editors.graphics.RulerFigure;
import com.peltanor.fo2.model.RulerModel;

import java.beans.PropertyChangeEvent;
import java.util.Random;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPolicy;

/**
 * This part controls a ruler.
 */
public class RulerObjectEditPart extends ObjectEditPart {
  Random rand = new Random();

  @Override
  protected IFigure createFigure() {
    IFigure f = null;

    // Any model that is not a RulerModel gets a null figure.
    if (this.getModel() instanceof RulerModel) {

      f = new RulerFigure((RulerModel) this.getModel());
    }
    return f;
  }

  @Override
  protected void createEditPolicies() {
    // Rulers must not be edited, connected or dragged
    installEditPolicy(EditPolicy.DIRECT_EDIT_ROLE, null);
    installEditPolicy(EditPolicy.DIRECT_EDIT_ROLE, null);
    installEditPolicy(EditPolicy.NODE_ROLE, null);
    installEditPolicy(EditPolicy.GRAPHICAL_NODE_ROLE, null);
    installEditPolicy(EditPolicy.CONNECTION_ROLE, null);
    installEditPolicy(EditPolicy.PRIMARY_DRAG_ROLE, null);
    installEditPolicy(EditPolicy.GRAPHICAL_NODE_ROLE, null);
  }

  @Override
  protected void refreshVisuals() {
    RulerFigure figure = (RulerFigure) this.getFigure();
    RulerModel model = (RulerModel) this.getModel();

    // Only the figure bounds are set here; no layout constraint is passed to the parent.
    Rectangle bounds = new Rectangle(model.getLocationFigure(), model.getSizeFigure());
    figure.setBounds(bounds);

    // Repaints so that the new bounds are drawn at once.
    getFigure().repaint();

  }

  @Override
  public void setModel(Object model) {
    super.setModel(model);
  }

  @Override
  public boolean isSelectable() {
    // Vertical rulers report themselves as not selectable, while horizontal ones can be selected.
    if (((RulerModel) this.getModel()).isVertical()) {
      return false;
    }

    return true;
  }

  @Override
  public void activate() {
    if (!isActive()) {
      super.activate();
    }
  }

  public void propertyChange(PropertyChangeEvent evt) {
    String prop = evt.getPropertyName();

    // Names outside this list do not cause a redraw.
    if ("Object.Size".equals(prop) || "Object.Width".equals(prop) || "Object.Height".equals(prop)
      || "Object.xPos".equals(prop) || "Object.yPos".equals(prop) || "Object.Name".equals(prop)
      || "Object.FreeXSLFO".equals(prop) || "Object.FreeLocation".equals(prop)) {

      refreshVisuals();
    }

  }

  /**
   * Delegates unchanged to the superclass.
   */
  public Object getAdapter(Class adapter) {

    return super.getAdapter(adapter);

  }
}
