package com.peltanor.fo2.editors.actions;

import com.peltanor.fo2.editors.part.ObjectEditPart;

import java.util.Iterator;
import java.util.List;

import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Sends an AlignObjectsLeft request that carries the whole selection to the first selected
 * ObjectEditPart, which returns a single command.
 */
public class PasteAction extends SelectionAction {
	/**
	 * Generic id for AlignLeft
	 */
	public static final String ALIGN_OBJECTS_LEFT = "AlignObjectsLeft";
	/**
	 * A request to AlignedLeft. The request must be handled by the {@link
	 * org.eclipse.gef.EditParts} which are the targets for the request.
	 */
	public static final String REQ_ALIGN_OBJECTS_LEFT = "AlignObjectsLeft";
	/**
	 * Request for aligning left
	 */
	Request request;


	public PasteAction(IWorkbenchPart part) {
		super(part);
		this.setId(REQ_ALIGN_OBJECTS_LEFT);
		this.setText("to left");
		// The same Request is reused on every run; the OBJECTS entry is replaced each time.
		request = new Request(ALIGN_OBJECTS_LEFT);
	}

	public void run() {
		List<ObjectEditPart> editParts = getSelectedObjects();
		
		// The full list goes under OBJECTS. get(0) throws on an empty selection, so run relies on
		// calculateEnabled.
		request.getExtendedData().put("OBJECTS", (Object)editParts);
		Command cmd = editParts.get(0).getCommand(request);
		execute(cmd);
	}

	/**
	 * @see org.eclipse.gef.ui.actions.WorkbenchPartAction#isEnabled()
	 */
	protected boolean calculateEnabled() {
		
		// True only for a non-empty selection made entirely of ObjectEditParts. For example, three
		// parts with one ReportTreeEditPart among them gives false.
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
			}while(selectedObject instanceof ObjectEditPart);
		}
		
		
		return false;
	}
}
