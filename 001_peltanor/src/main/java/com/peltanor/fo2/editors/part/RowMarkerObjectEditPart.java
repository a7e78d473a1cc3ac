/*
 * Edit part for a row marker. Its figure is built from both the marker model and the parent's
 * AreaModel. On each refresh the marker is placed at the model's figure location, and that
 * rectangle is given to the parent as the layout constraint. The part subscribes to the marker
 * model when it is activated, and it redraws for a fixed list of position, colour, line, flavour
 * and content property names.
 */
package com.peltanor.fo2.editors.part;

import com.peltanor.fo2.editors.graphics.RowMarkerFigure;
import com.peltanor.fo2.model.AreaModel;
import com.peltanor.fo2.model.RowMarkerModel;

import java.beans.PropertyChangeEvent;
import java.util.Random;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.GraphicalEditPart;

/**
 * This part controls a row marker.
 */
public class RowMarkerObjectEditPart extends ObjectEditPart {
  Random rand = new Random();

  @Override
  protected IFigure createFigure() {
    IFigure f = null;

    if (this.getModel() instanceof RowMarkerModel) {

      // The parent edit part's model has to be an AreaModel, or the cast throws. Only
      // RowMarkerModel models get a figure; any other model gets null.
      f = new RowMarkerFigure((RowMarkerModel) this.getModel(), (AreaModel) this.getParent().getModel());
    }
    return f;
  }

  @Override
  protected void createEditPolicies() {
    installEditPolicy(EditPolicy.COMPONENT_ROLE, new BaseComponentEditPolicy());
  }

  @Override
  protected void refreshVisuals() {
    // The casts rely on the RowMarkerModel case in which createFigure builds a figure.
    RowMarkerFigure figure = (RowMarkerFigure) this.getFigure();
    RowMarkerModel model = (RowMarkerModel) this.getModel();

    // Set constraint .. the marker always has a fixed 8x8 size
    Rectangle bounds = new Rectangle(model.getLocationFigure(), new Dimension(8, 8));
    // Only the location comes from the model, so a size change leaves the drawn marker at 8 by 8.
    // The rectangle is also handed to the parent as this child's layout constraint.
    figure.setBounds(bounds);

    ((GraphicalEditPart) this.getParent()).setLayoutConstraint(this, figure, bounds);

  }

  @Override
  public void activate() {
    // The listener is added only on the first activation, after the superclass has activated, so
    // repeated calls do not register it twice.
    if (!isActive()) {
      super.activate();
      ((RowMarkerModel) getModel()).addPropertyChangeListener(this);
    }
  }

  public void propertyChange(PropertyChangeEvent evt) {
    String prop = evt.getPropertyName();

    // Names not in this list are ignored. Any name that matches triggers the same full refresh.
    if ("Object.Size".equals(prop) ||
      "Object.xPos".equals(prop) || "Object.yPos".equals(prop)
      || "Object.BackColor".equals(prop) || "Object.BackOpaque".equals(prop)
      || "Object.Name".equals(prop) || "Object.FlavourName".equals(prop)
      || "Object.FlavourCondition".equals(prop) || "Object.Flavour".equals(prop)
      || "Object.LineColor".equals(prop) || "Object.LineDirection".equals(prop)
      || "Object.LineDirection".equals(prop) || "Object.LineWidth".equals(prop)
      || "Object.LineStyle".equals(prop) || "Object.ContentTable".equals(prop)
      || "Object.BackColorYesNo".equals(prop) || "Object.BackOpaque".equals(prop)) {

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
