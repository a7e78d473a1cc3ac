/*
 * Edit part that shows a PDF417 barcode component in the graphical editor. createFigure builds a
 * PDF417FieldFigure over the model, and refreshVisuals copies the model's figure location and size
 * into both the figure and the parent's layout constraint. propertyChange watches a fixed set of
 * property names (position, size, name, the PDF417 settings and the macro fields) and redraws when
 * any of them changes. Only a component edit policy is installed.
 */
package com.peltanor.fo2.editors.part;

import com.peltanor.fo2.editors.graphics.PDF417FieldFigure;
import com.peltanor.fo2.model.bc.pdf417.PDF417Component;

import java.beans.PropertyChangeEvent;
import java.util.Random;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.GraphicalEditPart;

/**
 * This part controls a PDF417 barcode component.
 */
public class PDF417ObjectEditPart extends Barcode2DObjectEditPart {
  Random rand = new Random();

  @Override
  protected IFigure createFigure() {
    IFigure f = null;

    // Any other model type gets a null figure.
    if (this.getModel() instanceof PDF417Component) {

      f = new PDF417FieldFigure((PDF417Component) this.getModel());
    }
    return f;
  }

  @Override
  protected void createEditPolicies() {
    installEditPolicy(EditPolicy.COMPONENT_ROLE, new BaseComponentEditPolicy());
  }

  @Override
  protected void refreshVisuals() {
    // Both casts rely on the model being a PDF417Component, the one case in which createFigure
    // builds a figure.
    PDF417FieldFigure figure = (PDF417FieldFigure) this.getFigure();
    PDF417Component model = (PDF417Component) this.getModel();

    // The label text is cleared on every refresh, so the figure shows no caption text.
    figure.getLabel().setText("");

    // Set constraint ..
    Rectangle bounds = new Rectangle(model.getLocationFigure(), model.getSizeFigure());
    // The bounds are set on the figure and also given to the parent as this child's layout
    // constraint, which the parent's layout manager uses when it next lays out its children.
    figure.setBounds(bounds);

    ((GraphicalEditPart) this.getParent()).setLayoutConstraint(this, figure, bounds);

  }

  @Override
  public void activate() {
    // The guard turns repeated activate calls into no-ops.
    if (!isActive()) {
      super.activate();
    }
  }

  public void propertyChange(PropertyChangeEvent evt) {
    String prop = evt.getPropertyName();

    // Property names outside this list are ignored. Every name in the list leads to the same full
    // visual refresh.
    if ("Object.Size".equals(prop) ||
      "Object.xPos".equals(prop) || "Object.yPos".equals(prop)
      || "Object.Width".equals(prop) || "Object.Height".equals(prop)
      || "Object.Name".equals(prop) || "Object.BarcodeH".equals(prop)
      || "Object.BarcodeCodeTest".equals(prop)
      || "Object.PDFColumns".equals(prop)
      || "Object.PDFMaxRows".equals(prop)
      || "Object.PDFRows".equals(prop)
      || "Object.PDFECLevel".equals(prop)
      || "Object.BarcodeEncoding".equals(prop)
      || "Object.pdfCompact".equals(prop)
      || "Object.macroSegment".equals(prop)
      || "Object.macroFileId".equals(prop)
      || "Object.macroFilename".equals(prop)
      || "Object.macroSender".equals(prop)
      || "Object.macroAddresse".equals(prop)
      || "Object.macroFileSize".equals(prop)
      || "Object.macroTimestamp".equals(prop)
      || "Object.macroSegmentCount".equals(prop)
      || "Object.macroLastSegment".equals(prop)) {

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
