package com.peltanor.fo2.editors.actions;

import com.peltanor.fo2.editors.part.ObjectEditPart;

import java.util.Iterator;
import java.util.List;

import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Sends a SentToBack request for the selected ObjectEditPart.
 */
public class SendToBackAction extends SelectionAction {
	/**
	 * Generic id for SendToBack
	 */
	public static final String SENDTOBACK = "SentToBack";
	/**
	 * A request to send to back. The request must be handled by the {@link
	 * org.eclipse.gef.EditParts} which are the targets for the request.
	 */
	public static final String REQ_SENDTOBACK = "SentToBack";
	/**
	 * Request for sending to back
	 */
	Request request;


	public SendToBackAction(IWorkbenchPart part) {
		super(part);
		this.setId(REQ_SENDTOBACK);
		this.setText("back");
		// Created once and reused on every run; the OBJECT entry is overwritten each time.
		request = new Request(SENDTOBACK);
	}

	public void run() {
		List<ObjectEditPart> editParts = getSelectedObjects();
		
		for (int i = 0; i < editParts.size(); i++) {
			// Each pass puts one selected part under OBJECT and executes the returned command.
			request.getExtendedData().put("OBJECT", (Object)editParts.get(i));
			Command cmd = editParts.get(0).getCommand(request);
			execute(cmd);
			
		}
	}

	/**
	 * @see org.eclipse.gef.ui.actions.WorkbenchPartAction#isEnabled()
	 */
	protected boolean calculateEnabled() {
		
		// Enabled only for exactly one selected ObjectEditPart. Two selected parts disable the
		// action even if both are ObjectEditParts.
		if(this.getSelectedObjects().isEmpty()){
			return false;
		}else if (this.getSelectedObjects().size()>1){
			return false;
		}else{
			Iterator iterator = this.getSelectedObjects().iterator();
			Object selectedObject;
			do{
				if(!iterator.hasNext()){
					return true;
				}
				selectedObject = iterator.next();
			}while(selectedObject instanceof ObjectEditPart);
		}
		
		
		return false;
	}
}
