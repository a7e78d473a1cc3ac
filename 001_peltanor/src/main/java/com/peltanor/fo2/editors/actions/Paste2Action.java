/*
 * Selection action whose id comes from Constants.J4L_ACTION_PASTE through a getId override rather
 * than setId. run executes a new PasteHandler with a null argument, and calculateEnabled returns
 * false for any selection.
 */
package com.peltanor.fo2.editors.actions;

import com.peltanor.fo2.actions.Constants;
import com.peltanor.fo2.model.handler.PasteHandler;

import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.ui.IWorkbenchPart;

public class Paste2Action extends SelectionAction {	
	 public Paste2Action(IWorkbenchPart part) {
			super(part);
		}
	 
	 public void run() {
		 this.getSelectedObjects();
		PasteHandler h = new PasteHandler();
		h.execute(null);
		 
	 }
	@Override
	protected boolean calculateEnabled() {
		
		return false;
	}
	
	
	public String getId(){
		return Constants.J4L_ACTION_PASTE;
	}
	
}
