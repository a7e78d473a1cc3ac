package com.peltanor.fo2.editors.actions;

import com.peltanor.fo2.editors.part.ObjectEditPart;

import java.util.Iterator;
import java.util.List;

import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Sends a ResizeObjectsTallest request with the whole selection to the first selected
 * ObjectEditPart, which returns one command for all.
 */
public class ResizeTallestAction extends SelectionAction {
	/**
	 * Generic id for ResizeTallest
	 */
	public static final String RESIZE_TALLEST = "ResizeObjectsTallest";
	/**
	 * A request to resize to the tallest. The request must be handled by the {@link
	 * org.eclipse.gef.EditParts} which are the targets for the request.
	 */
	public static final String REQ_RESIZE_TALLEST = "ResizeObjectsTallest";
	/**
	 * Request for resizing to the tallest
	 */
	Request request;


	public ResizeTallestAction(IWorkbenchPart part) {
		super(part);
		this.setId(REQ_RESIZE_TALLEST);
		this.setText("to tallest");
		// Created once and reused on every run; OBJECTS is overwritten each time.
		request = new Request(RESIZE_TALLEST);
	}

	public void run() {
		List<ObjectEditPart> editParts = getSelectedObjects();
		
		// The full list is passed under OBJECTS. get(0) needs a non-empty selection, which
		// calculateEnabled guarantees.
		request.getExtendedData().put("OBJECTS", (Object)editParts);
		Command cmd = editParts.get(0).getCommand(request);
		execute(cmd);
	}

	/**
	 * @see org.eclipse.gef.ui.actions.WorkbenchPartAction#isEnabled()
	 */
	protected boolean calculateEnabled() {
		
		// Enabled only if the selection is non-empty and every element is an ObjectEditPart. A
		// single element of another type disables the action.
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
