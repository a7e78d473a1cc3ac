/*
 * Left-alignment action: the full selection goes into an "AlignObjectsLeft" request, which is
 * passed to the first selected edit part. The command it returns is executed. The action is
 * enabled only while every selected item is an ObjectEditPart and at least one is selected.
 */
package com.peltanor.fo2.editors.actions;

import com.peltanor.fo2.editors.part.ObjectEditPart;

import java.util.Iterator;
import java.util.List;

import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.ui.IWorkbenchPart;

public class AlignLeftAction extends SelectionAction {

	public static final String ALIGN_OBJECTS_LEFT = "AlignObjectsLeft";
	public static final String REQ_ALIGN_OBJECTS_LEFT = "AlignObjectsLeft";
	Request request;

	public AlignLeftAction(IWorkbenchPart part) {
		super(part);
		setId(ALIGN_OBJECTS_LEFT);
		setText("to left");
		this.request = new Request(REQ_ALIGN_OBJECTS_LEFT);
	}

	@Override
	public void run() {
		// Only the first part builds the command, but it sees all selected parts through the
		// OBJECTS entry, which each run overwrites in the shared request.
		List<ObjectEditPart> editParts = getSelectedObjects();
		request.getExtendedData().put("OBJECTS", editParts);
		Command cmd = editParts.get(0)
				.getCommand(this.request);
		this.execute(cmd);
	}

	protected boolean calculateEnabled() {
		if (getSelectedObjects().isEmpty()) {
			return false;
		}

		Object editPart;
		for (Iterator iterator = getSelectedObjects().iterator(); iterator
				.hasNext();) {
			editPart = iterator.next();
			if (editPart instanceof ObjectEditPart == false) {
				return false;
			}
		}

		return true;
	}
}
