/*
 * Changes an area's height after a resize on the design. Only resize-children requests can run,
 * and only the height of the new bounds is applied. execute stores the area's current figure
 * bounds, and then redo and undo run the same steps with the new or the stored height. They reset
 * the vertical ruler position, set the model height, copy that height to the ruler, and have the
 * parent master edit part recompute the master height and area locations.
 */
package com.peltanor.fo2.model.command;

import com.peltanor.fo2.editors.part.MasterObjectEditPart;
import com.peltanor.fo2.model.AreaModel;
import com.peltanor.fo2.model.BaseModel;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.ChangeBoundsRequest;

public class ChangeAreaBoundsCommand extends Command {

	private final AreaModel model;
	private final EditPart part;
	private final Rectangle newBounds;
	private Rectangle oldBounds;
	private final ChangeBoundsRequest request;

	public ChangeAreaBoundsCommand(BaseModel obj, EditPart p, ChangeBoundsRequest request, Rectangle newBounds) {
		if (obj == null || request == null || newBounds == null) { throw new IllegalArgumentException(); }
		this.model = (AreaModel) obj;
		this.part = p;
		this.request = request;
		// The copy keeps later changes to the caller's rectangle out of this command.
		this.newBounds = newBounds.getCopy();

		setLabel("move / resize");
	}

	@Override
    public boolean canExecute() {
		Object type = request.getType();
		return RequestConstants.REQ_RESIZE_CHILDREN.equals(type);
	}

	@Override
    public void execute() {
		// Captured here rather than in the constructor, so undo restores the height the area had
		// when the command first ran; undo needs execute to have run first.
		oldBounds = new Rectangle(model.getLocationFigure(), model.getSizeFigure());
		redo();
	}

	@Override
    public void redo() {
		model.getRulerV().resetRulePosition();

		model.setHeightFromFigure(newBounds.getSize().height);
		
		// Set the ruler height from the model height
		model.getRulerV().setHeight(model.getHeight());

		// Calculate the new master sizes
		MasterObjectEditPart masterPart = (MasterObjectEditPart) part.getParent();
		masterPart.calculateMasterHeight();
		masterPart.refreshAreasLocations();
	}

	@Override
    public void undo() {

		model.getRulerV().resetRulePosition();

		model.setHeightFromFigure(oldBounds.getSize().height);
		
		// Set the ruler height from the model height
		model.getRulerV().setHeight(model.getHeight());

		// Calculate the new master sizes
		MasterObjectEditPart masterPart = (MasterObjectEditPart) part.getParent();
		masterPart.calculateMasterHeight();
		masterPart.refreshAreasLocations();

	}

}
