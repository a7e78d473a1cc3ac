/*
 * Moves an area one slot up or down among its siblings, inside its master when it has no enclosing
 * area or inside its parent area otherwise. redo records the starting index in previousPos and the
 * container in parent, then computes the target index. It calls move, which removes and reinserts
 * the area, marks the current editor dirty and relayouts the master's areas. A previousPos of -1
 * means nothing moved, so undo does nothing; otherwise undo moves the area back to previousPos.
 */
package com.peltanor.fo2.model.command;

import com.peltanor.fo2.Util;
import com.peltanor.fo2.editors.DesignEditor;
import com.peltanor.fo2.editors.part.MasterObjectEditPart;
import com.peltanor.fo2.editors.tree.AreaTreeEditPart;
import com.peltanor.fo2.model.AreaModel;
import com.peltanor.fo2.model.BaseModel;
import com.peltanor.fo2.model.MasterModel;

import org.eclipse.gef.commands.Command;

public class AreaMoveCommand extends Command {

	private AreaModel child;
	private BaseModel parent;
	/**
	 * -1 marks that no move happened, both initially and after an out-of-range target, so undo is
	 * skipped.
	 */
	private int previousPos = -1;
	private String type = "AreaUp";

	public AreaMoveCommand(AreaTreeEditPart obj, String t) {
		this.child = (AreaModel) obj.getModel();
		type = t;
		setLabel("Move area");
	}

	public boolean canUndo() {
		return true;
	}

	public boolean canExecute() {
		return true;
	}

	public void execute() {
		redo();
	}

	private void move(AreaModel child, BaseModel parent, int newPos) {
		// Fetched before the remove and insert; when no master part is selected, only the model
		// refresh runs, and the edit part's height and area locations are not recalculated.
		MasterObjectEditPart masterPart = Util.getLastSelectedMasterPart();

		parent.removeObject(child);
		parent.addObject(child, newPos);
		
		DesignEditor editorpart = Util.getCurrentEditor();
		editorpart.setDirty();

		// Must relayout the areas because the areaposition has changed
		child.getMaster().childAreaRefresh();

		if (masterPart != null) {
			masterPart.calculateMasterHeight();
			masterPart.refreshAreasLocations();
		}
	}

	public void redo() {
		AreaModel parentArea;
		int newPosition, position = 0;

		if (child.getArea() == null) {
			MasterModel master = child.getMaster();
			position = master.getAreaPosition(child);
			previousPos = position;
			parent = master;

			// Up lowers the index by one, otherwise it rises by one. Example: the first area moved
			// up gets -1, and the last one moved down gets the child count; both return with
			// previousPos reset to -1.
			if (type == "AreaUp") {
				position--;
			}
			else {
				position++;
			}
			if (position >= master.getChildren().size()) {
				previousPos = -1;
				return;
			}
			if (position == -1) {
				previousPos = -1;
				return;
			}
			move(child, master, position);
		}
		else {
			parentArea = child.getArea();
			position = parentArea.getAreaPosition(child);
			previousPos = position;
			parent = parentArea;

			newPosition = -1;
			if (type == "AreaUp") {
				// Inside an area, the sibling slot comes from the parent area's previous and next
				// lookups, and the same -1 and size bounds reject the move.
				newPosition = parentArea.getPreviousAreaPosition(position);
			}
			else {
				newPosition = parentArea.getNextAreaPosition(position);
			}

			if (newPosition >= parentArea.getChildren().size()) {
				previousPos = -1;
				return;
			}
			if (newPosition == -1) {
				previousPos = -1;
				return;
			}
			move(child, parentArea, newPosition);
		}
	}

	public void undo() {
		if (previousPos == -1)
			return;

		move(child, parent, previousPos);
	}
}
