package com.peltanor.fo2.editors.part;

import com.peltanor.fo2.model.BaseModel;
import com.peltanor.fo2.model.command.ChangeObjectBoundsCommand;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.XYLayoutEditPolicy;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.gef.requests.CreateRequest;

/**
 * This policy handles the layout management of a table. It only turns bound changes of object children into commands.
 */
public class TableLayoutEditPolicy extends XYLayoutEditPolicy {

  /**
   * This gets invoked whenever there is a request to resize or move an object.
   */

  protected Command createChangeConstraintCommand(ChangeBoundsRequest request, EditPart child, Object constraint) {

    if (child instanceof ObjectEditPart && constraint instanceof Rectangle) {

      return new ChangeObjectBoundsCommand((BaseModel) child.getModel(), request, (Rectangle) constraint);
    }

    return super.createChangeConstraintCommand(request, child, constraint);
  }

  protected Command createChangeConstraintCommand(EditPart child, Object constraint) {
    return null;
  }

  protected Command getCreateCommand(CreateRequest request) {
    return null;
  }

  public EditPart getTargetEditPart(Request request) {
    return null;
  }

  @Override
  protected EditPolicy createChildEditPolicy(EditPart child) {
    return super.createChildEditPolicy(child);
  }

}
