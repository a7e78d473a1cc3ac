/*
 * Edit part that shows a QR code component in the graphical editor. It builds a QRCodeFieldFigure
 * over the model. On refresh it puts the model's figure location and size into the figure's bounds
 * and the parent's layout constraint. Each property event goes first to the superclass, and then
 * the position, size, name and QR settings names trigger a redraw here.
 */
package com.peltanor.fo2.editors.part;

import com.peltanor.fo2.editors.graphics.QRCodeFieldFigure;
import com.peltanor.fo2.model.bc.qrcode.QRCodeComponent;

import java.beans.PropertyChangeEvent;
import java.util.Random;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.GraphicalEditPart;

/**
 * This part controls a QR code component.
 */
public class QRCodeObjectEditPart extends Barcode2DObjectEditPart {
  Random rand = new Random();

  @Override
  protected IFigure createFigure() {
    IFigure f = null;

    // Any other model type gets a null figure.
    if (this.getModel() instanceof QRCodeComponent) {

      f = new QRCodeFieldFigure((QRCodeComponent) this.getModel());
    }
    return f;
  }

  @Override
  protected void createEditPolicies() {
    installEditPolicy(EditPolicy.COMPONENT_ROLE, new BaseComponentEditPolicy());
  }

  @Override
  protected void refreshVisuals() {
    // The casts assume a QRCodeComponent model, the case in which createFigure returns a figure.
    QRCodeFieldFigure figure = (QRCodeFieldFigure) this.getFigure();
    QRCodeComponent model = (QRCodeComponent) this.getModel();

    // Clears the label on every refresh.
    figure.getLabel().setText("");

    // Set constraint ..
    Rectangle bounds = new Rectangle(model.getLocationFigure(), model.getSizeFigure());
    // The same rectangle also becomes the parent's layout constraint for this child, so later
    // layout passes keep the figure in place.
    figure.setBounds(bounds);

    ((GraphicalEditPart) this.getParent()).setLayoutConstraint(this, figure, bounds);

  }

  @Override
  public void activate() {
    // The guard keeps a second activate call from reaching the superclass.
    if (!isActive()) {
      super.activate();
    }
  }

  public void propertyChange(PropertyChangeEvent evt) {
    // The superclass sees every event, including names that this class then ignores.
    super.propertyChange(evt);
    String prop = evt.getPropertyName();

    // Only these names cause a redraw.
    if ("Object.Size".equals(prop) ||
      "Object.xPos".equals(prop) || "Object.yPos".equals(prop)
      || "Object.Width".equals(prop) || "Object.Height".equals(prop)
      || "Object.Name".equals(prop) || "Object.QRECLevel".equals(prop)
      || "Object.BarcodeCodeTest".equals(prop)
      || "Object.BarcodeEncoding".equals(prop)
      || "Object.QRAuto".equals(prop)
      || "Object.QRFncMode".equals(prop)
      || "Object.QRConfig".equals(prop)) {

      refreshVisuals();
    }

  }

  public Object getAdapter(Class adapter) {

    return super.getAdapter(adapter);

  }
}
