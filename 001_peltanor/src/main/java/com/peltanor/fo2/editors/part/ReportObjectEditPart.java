/*
 * Root edit part for the report page, which listens to the ReportModel from activate until
 * deactivate. Whenever GEF asks for the model children, it first places the report's current
 * master at the origin and sizes it, and only then returns the report's children. Added or removed
 * children rebuild the child parts. Width, margin, current master and orientation changes run a
 * full refresh, which also repeats the master placement through getModelChildren.
 */
package com.peltanor.fo2.editors.part;

import com.peltanor.fo2.editors.graphics.ReportFigure;
import com.peltanor.fo2.model.MasterModel;
import com.peltanor.fo2.model.ModelObject;
import com.peltanor.fo2.model.ReportModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.Random;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gef.editpolicies.RootComponentEditPolicy;

/**
 * This part controls the report page.
 */
public class ReportObjectEditPart extends AbstractGraphicalEditPart implements PropertyChangeListener {
  Random rand = new Random();

  /**
   * Holds the figure once it is built, so createFigure hands back the same ReportFigure if it is
   * called again.
   */
  ReportFigure figure = null;

  @Override
  protected void createEditPolicies() {
    // The report itself is the root and cannot be removed
    installEditPolicy(EditPolicy.COMPONENT_ROLE, new RootComponentEditPolicy());

    // Handles constraint changes (e.g. moving and/or resizing) of model elements
    installEditPolicy(EditPolicy.LAYOUT_ROLE, new ReportXYLayoutEditPolicy());

  }

  /**
   * Besides returning the children, this resizes the current master. Any refresh of the children
   * therefore updates the master's geometry as well.
   */
  protected List<ModelObject> getModelChildren() {
    ReportModel report = (ReportModel) getModel();
    setPositionMaster(report.getCurrentMaster());

    return report.getChildren();

  }

  public boolean isSelectable() {
    return true;
  }

  /**
   * The master is always at 0,0, and its height comes from calculateDisplayHeight. Its width is
   * the report figure's width, unless the master uses a different format, in which case its own
   * figure width is kept.
   */
  private void setPositionMaster(MasterModel master) {
    int height = master.calculateDisplayHeight();
    int width = master.getReport().getSizeFigure().width;

    if (master.isDiffFormat()) {
      width = master.getSizeFigure().width;
    }
    master.setLocationX(0.0);
    master.setLocationY(0.0);
    master.setWidthFromFigure(width);
    master.setHeightFromFigure(height);
  }

  @Override
  protected IFigure createFigure() {

    // Builds the figure lazily and reuses the cached one afterwards.
    if (figure == null)
      figure = new ReportFigure();

    return figure;
  }

  public void propertyChange(PropertyChangeEvent evt) {
    String prop = evt.getPropertyName();
    // A child added or removed only needs the child parts rebuilt.
    if ("Report.ChildAdded".equals(prop) || "Report.ChildRemoved".equals(prop)) {
      refreshChildren();
    }
    // For these names a full refresh is done, covering visuals and children, so the master is
    // placed again.
    if ("Object.Width".equals(prop) || "Report.MarginRight".equals(prop)
      || "Report.MarginLeft".equals(prop) || "Report.CurrentMaster".equals(prop)
      || "Report.Orientation".equals(prop) || "Master.Orientation".equals(prop)) {
      refresh();
    }
  }

  @Override
  protected void refreshVisuals() {

    super.refreshVisuals();
    super.getChildren();

    // Forces a repaint after the inherited visual refresh.
    getFigure().repaint();
  }

  public void activate() {
    // The listener is registered once, after the superclass has activated, and deactivate removes
    // it again.
    if (!isActive()) {
      super.activate();
      ((ReportModel) getModel()).addPropertyChangeListener(this);
    }
  }

  public void deactivate() {
    if (isActive()) {
      super.deactivate();
      ((ReportModel) getModel()).removePropertyChangeListener(this);
    }
  }

  public EditPart getParent() {
    return super.getParent();
  }

  public void setParent(EditPart parent) {
    super.setParent(parent);
  }
}
