/*
 * Sends a "DelLastMaster" request, carrying the first selected ReportTreeEditPart under "OBJECT",
 * to that part and executes the command it returns. It is enabled only when every selected item is
 * a ReportTreeEditPart whose ReportModel has more than five children.
 */
package com.peltanor.fo2.editors.actions;

import com.peltanor.fo2.editors.tree.ReportTreeEditPart;
import com.peltanor.fo2.model.ReportModel;

import java.util.Iterator;
import java.util.List;

import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.ui.IWorkbenchPart;

public class DelLastMasterAction extends SelectionAction {
	public static final String DEL_LAST_MASTER = "DelLastMaster";
	public static final String REQ_DEL_LAST_MASTER = "DelLastMaster";
	Request request;

	public DelLastMasterAction(IWorkbenchPart part) {
		super(part);
		setId(DEL_LAST_MASTER);
		setText("Delete last master");
		this.request = new Request(REQ_DEL_LAST_MASTER);
	}

	@Override
	public void run() {
		List<ReportTreeEditPart> editParts = getSelectedObjects();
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
			if (editPart instanceof ReportTreeEditPart == false) {
				return false;
			}

			if (editPart instanceof ReportTreeEditPart) {

				ReportModel report = ((ReportModel) ((ReportTreeEditPart) editPart)
						.getModel());

				// For example, a report with 6 children passes and one with exactly 5 fails; a
				// single failing report disables the action for the whole selection.
				if (report.getChildren().size() <= 5)
					return false;
			}
		}

		return true;
	}
}
