package com.peltanor.fo2.editors.actions;

import com.peltanor.fo2.editors.tree.ReportTreeEditPart;

import java.util.Iterator;
import java.util.List;

import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Tree action that asks the first selected ReportTreeEditPart for a command handling a NewMaster
 * request.
 */
public class NewMasterAction extends SelectionAction {
	/**
	 * Generic id for NewMaster
	 */
	public static final String NEW_MASTER = "NewMaster";
	/**
	 * A request to create a new master. The request must be handled by the {@link
	 * org.eclipse.gef.EditParts} which are the targets for the request.
	 */
	public static final String REQ_NEW_MASTER = "NewMaster";
	/**
	 * Request for creating a new master
	 */
	Request request;


	public NewMasterAction(IWorkbenchPart part) {
		super(part);
		this.setId(REQ_NEW_MASTER);
		this.setText("New master");
		// One Request is reused for every run; the OBJECT entry is overwritten each time.
		request = new Request(NEW_MASTER);
	}

	public void run() {
		List<ReportTreeEditPart> editParts = getSelectedObjects();
		
		// Only the first selected part is passed and asked for a command. An empty selection would
		// make get(0) throw, so run depends on calculateEnabled.
		request.getExtendedData().put("OBJECT", editParts.get(0));
		Command cmd = editParts.get(0).getCommand(request);
		execute(cmd);
	}

	/**
	 * @see org.eclipse.gef.ui.actions.WorkbenchPartAction#isEnabled()
	 */
	protected boolean calculateEnabled() {
		
		// Enabled only when the selection is non-empty and every object is a ReportTreeEditPart.
		// The loop returns true once the iterator is exhausted and returns false at the first
		// object of another type.
		if(this.getSelectedObjects().isEmpty()){
			return false;
		}else{
			Iterator iterator = this.getSelectedObjects().iterator();
			Object selectedObject;
			do{
				if(!iterator.hasNext()){
					return true;
				}
				selectedObject = iterator.next();
			}while(selectedObject instanceof ReportTreeEditPart);
		}
		
		
		return false;
	}
}
