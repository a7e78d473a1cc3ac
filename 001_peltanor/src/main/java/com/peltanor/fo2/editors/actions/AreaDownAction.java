/*
 * Move-down action for areas: it sends an "AreaDown" request, carrying the first selected
 * AreaTreeEditPart under "OBJECT", to that same part and executes the resulting command. Every
 * selected item must be an area tree part whose AreaModel type equals BaseModel.AREA_DETAIL. A
 * selection with any other area type disables it.
 */
package com.peltanor.fo2.editors.actions;

import com.peltanor.fo2.editors.tree.AreaTreeEditPart;
import com.peltanor.fo2.model.AreaModel;
import com.peltanor.fo2.model.BaseModel;

import java.util.Iterator;
import java.util.List;

import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.ui.IWorkbenchPart;

public class AreaDownAction extends SelectionAction {
	public static final String AREA_DOWN = "AreaDown";
	public static final String REQ_DOWN_UP = "AreaDown";
	Request request;

	public AreaDownAction(IWorkbenchPart part) {
		super(part);
		setId(AREA_DOWN);
		setText("Move down");
		this.request = new Request(REQ_DOWN_UP);
	}

	@Override
	public void run() {
		// Several detail areas can be selected and still enable the action, but only the first is
		// placed in the request and asked for a command.
		List<AreaTreeEditPart> editParts = getSelectedObjects();
		request.getExtendedData().put("OBJECT", editParts.get(0));
		Command cmd = editParts.get(0).getCommand(request);
		this.execute(cmd);
	}

	@Override
	protected boolean calculateEnabled() {
		if (getSelectedObjects().isEmpty()) {
			return false;
		}

		Object editPart;
		for (Iterator iterator = getSelectedObjects().iterator(); iterator
				.hasNext();) {
			editPart = iterator.next();
			if (editPart instanceof AreaTreeEditPart == false) {
				return false;
			} else {
				// only areas of type 128 can be moved
				if (((AreaModel) ((AreaTreeEditPart) editPart).getModel())
						.getAreaType() != BaseModel.AREA_DETAIL) {
					return false;
				}
			}
		}

		return true;
	}
}
