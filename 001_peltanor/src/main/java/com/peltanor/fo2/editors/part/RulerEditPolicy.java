/*
 * Selection policy for rulers that turns off the usual interaction. It draws no drag feedback
 * figure and creates no selection handles or drag handles. It also supplies no select tracker and
 * answers false to understandsRequest for every request. The remaining overrides only delegate to
 * NonResizableEditPolicy.
 */
package com.peltanor.fo2.editors.part;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.NonResizableEditPolicy;
import org.eclipse.gef.tools.SelectEditPartTracker;

public class RulerEditPolicy extends NonResizableEditPolicy {

  /**
   * Returning null means no feedback figure is drawn while dragging.
   */
  protected IFigure createDragSourceFeedbackFigure() {
    return null;
  }

  /**
   * An empty list leaves a selected ruler without any handles.
   */
  protected List createSelectionHandles() {

    return new ArrayList();
  }

  protected void createDragHandle(List handles, int direction) {

  }

  /**
   * No tracker is supplied, so this policy adds no selection drag behaviour.
   */
  protected SelectEditPartTracker getSelectTracker() {
    return null;
  }

  public void deactivate() {
    super.deactivate();
  }

  public Command getCommand(Request request) {
    return super.getCommand(request);
  }

  protected void hideFocus() {
    super.hideFocus();
  }

  protected void showFocus() {
    super.showFocus();
  }

  // Rulers do not handle any request
  public boolean understandsRequest(Request request) {
    return false;
  }

}
