/*
 * Moves or resizes a single model object from a bounds request. The constructor copies the new
 * bounds and remembers the object's area, and canExecute accepts only move and resize requests and
 * rejects column markers in header areas. execute stores the current figure bounds and, for a
 * column marker in a detail area that has a header area, looks up the matching header marker. redo
 * and undo then write the new or stored bounds to the object and mirror width, height and X onto
 * that header marker at Y 0. Floating table cells take a separate path that sets only the
 * dimensions that changed.
 */
package com.peltanor.fo2.model.command;

import com.peltanor.fo2.Util;
import com.peltanor.fo2.model.AreaModel;
import com.peltanor.fo2.model.BaseModel;
import com.peltanor.fo2.model.ColumnMarkerModel;
import com.peltanor.fo2.model.FloatingTableCellModel;
import com.peltanor.fo2.model.RulerModel;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.PlatformUI;

public class ChangeObjectBoundsCommand extends Command {

	private final BaseModel model;
	private final Rectangle newBounds;
	private Rectangle oldBounds;
	/**
	 * Taken at construction time, so a later change of the object's area does not affect this
	 * command.
	 */
	private AreaModel parent = null;
	private ColumnMarkerModel headerColumnMarkerParent;

	private final ChangeBoundsRequest request;

	public ChangeObjectBoundsCommand(BaseModel obj, ChangeBoundsRequest request, Rectangle newBounds) {
		if (obj == null || request == null || newBounds == null) { throw new IllegalArgumentException(); }
		this.model = obj;
		if (obj.getArea() != null) {
			this.parent = obj.getArea();
		}
		this.request = request;
		this.newBounds = newBounds.getCopy();

		setLabel("move / resize");
	}

	@Override
    public boolean canExecute() {
		Object type = request.getType();
		boolean ok = RequestConstants.REQ_MOVE.equals(type) || RequestConstants.REQ_MOVE_CHILDREN.equals(type)
				|| RequestConstants.REQ_RESIZE.equals(type) || RequestConstants.REQ_RESIZE_CHILDREN.equals(type);

		// Besides refusing, this opens a warning dialog on the active workbench window, so each
		// refused check shows it.
		if (ok == true
				&& parent != null
				&& model instanceof ColumnMarkerModel
				&& (parent.getAreaType() == BaseModel.AREA_HEADER || parent.getAreaType() == BaseModel.AREA_GROUP_HEADER)) {
			MessageDialog.openWarning(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "Warning",
					"Column markers can be moved in the detail area only");
			return false;
		}
		return ok;
	}

	@Override
    public void execute() {
		oldBounds = new Rectangle(model.getLocationFigure(), model.getSizeFigure());

		// If the area has a header area, the matching header column marker
		// is changed too
		if (model instanceof ColumnMarkerModel && parent instanceof AreaModel) {
			AreaModel area = parent;
			if ((area.getAreaType() == BaseModel.AREA_DETAIL || area.getAreaType() == BaseModel.AREA_GROUP_DETAIL)
					&& area.getHeaderArea() != null) {
				ColumnMarkerModel marker = (ColumnMarkerModel) model;
				headerColumnMarkerParent = marker.findHeaderAreaMarker();
			}
		}

		redo();
	}

	@Override
    public void redo() {

		if (model instanceof FloatingTableCellModel) {
			FloatingTableCellModel cellModel = (FloatingTableCellModel) model;

			// The second argument tells whether the left or top edge moved. Example: old x 10 and
			// width 50, dragged from the left edge to x 4 and width 56, calls
			// setWidthByUserPixels(56, true); the location is not set directly on this path.
			if (newBounds.getSize().width != cellModel.getSizeFigure().width) {
				cellModel.setWidthByUserPixels(newBounds.getSize().width, newBounds.x != oldBounds.x);
			}
			if (newBounds.getSize().height != cellModel.getSizeFigure().height) {
				cellModel.setHeightByUserPixels(newBounds.getSize().height, newBounds.y != oldBounds.y);
			}
			return;
		}

		int locX = newBounds.getLocation().x;
		int locY = newBounds.getLocation().y;

		// Snapping needs the grid shown, align-to-grid on, and an area that supplies the rulers: Y
		// goes through the vertical ruler and X through the horizontal one.
		if (Util.isGridShowing() && Util.isAlignToGrid() && model.getArea() != null) {

			// Set position on grid
			RulerModel rulerV = model.getArea().getRulerV();
			locY = rulerV.alignToGrid(locY);

			RulerModel rulerH = model.getArea().getRulerH();
			locX = rulerH.alignToGrid(locX);
		}

		model.setWidthFromFigure(newBounds.getSize().width);
		model.setHeightFromFigure(newBounds.getSize().height);
		model.setLocationXFromFigure(locX);
		model.setLocationYFromFigure(locY);

		// If we are moving or resizing directly on the design we move or resize
		// the column header also
		if (headerColumnMarkerParent != null) {
			headerColumnMarkerParent.setWidthFromFigure(newBounds.getSize().width);
			headerColumnMarkerParent.setHeightFromFigure(newBounds.getSize().height);
			headerColumnMarkerParent.setLocationXFromFigure(locX);
			// The header marker keeps its own Y at 0 and follows only the detail marker's size and
			// X.
			headerColumnMarkerParent.setLocationY(0);
		}
	}

	@Override
    public void undo() {
		if (model instanceof FloatingTableCellModel) {
			FloatingTableCellModel cellModel = (FloatingTableCellModel) model;

			if (oldBounds.getSize().width != cellModel.getSizeFigure().width) {
				// The edge flag still compares the new and old origins, so undoing a left-edge
				// resize reports the same edge as the redo did.
				cellModel.setWidthByUserPixels(oldBounds.getSize().width, newBounds.x != oldBounds.x);
			}
			if (oldBounds.getSize().height != cellModel.getSizeFigure().height) {
				cellModel.setHeightByUserPixels(oldBounds.getSize().height, newBounds.y != oldBounds.y);
			}
			return;
		}
		// Undo writes the stored figure bounds back without grid snapping, since they were read
		// from the figure in execute.
		model.setWidthFromFigure(oldBounds.getSize().width);
		model.setHeightFromFigure(oldBounds.getSize().height);
		model.setLocationXFromFigure(oldBounds.getLocation().x);
		model.setLocationYFromFigure(oldBounds.getLocation().y);

		// If we are moving or resizing directly on the design we MOVE or RESIZE
		// the column header also
		if (headerColumnMarkerParent != null) {
			headerColumnMarkerParent.setWidthFromFigure(oldBounds.getSize().width);
			headerColumnMarkerParent.setHeightFromFigure(oldBounds.getSize().height);
			headerColumnMarkerParent.setLocationXFromFigure(oldBounds.getLocation().x);
			headerColumnMarkerParent.setLocationY(0);
		}
	}

}
