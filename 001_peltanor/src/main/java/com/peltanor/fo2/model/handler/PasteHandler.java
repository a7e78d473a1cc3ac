/*
 * Pastes the clipboard's model objects into one target area through a single undoable command. The
 * target comes from the editor's last selected model: either an area itself, or the area of a
 * ruler or other model. Report and master models refuse the paste. Uncut items are copied and
 * renamed "Copy of …", while cut items are added as they are. The clipboard is emptied after any
 * paste that held a cut item.
 */
package com.peltanor.fo2.model.handler;

import com.peltanor.fo2.Util;
import com.peltanor.fo2.model.AreaModel;
import com.peltanor.fo2.model.BaseModel;
import com.peltanor.fo2.model.MasterModel;
import com.peltanor.fo2.model.ReportModel;
import com.peltanor.fo2.model.RulerModel;
import com.peltanor.fo2.model.command.PasteObjectCommand;

import java.util.ArrayList;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.gef.ui.actions.Clipboard;

public class PasteHandler extends AbstractHandler {


	public Object execute(ExecutionEvent event) {
		
		AreaModel targetArea = null;
		BaseModel model = Util.getCurrentEditor().getLastSelectedModel();
		
		// A report or master selection returns false, and so does no selection at all, since null
		// fails every instanceof test.
		if (model instanceof ReportModel) {
			return false;
		} else if (model instanceof MasterModel) {
			return false;
		} else if (model instanceof AreaModel) {
			targetArea = (AreaModel) model;
		} else if (model instanceof RulerModel) {
			targetArea = model.getArea();
		} else if (model instanceof BaseModel) {
			targetArea = model.getArea();
		} else {
			return false;
		}
		
		boolean selectCut = false;
		
		ArrayList clipboardList = (ArrayList)Clipboard.getDefault().getContents();
        
		// If the clipboard has contents
		if (clipboardList!= null && !clipboardList.isEmpty()){
			
            // Only the first entry's type is checked; each later entry is cast to BaseModel in the
            // loop.
            if (clipboardList.get(0) instanceof BaseModel) {
            	boolean doit = false;
            	PasteObjectCommand cmd = new PasteObjectCommand();
			
            	for (int i=0;i<clipboardList.size();i++){
    				BaseModel item = (BaseModel)clipboardList.get(i);
    				selectCut = selectCut || item.isCut();
    				if(!item.isCut()) {
    					item = item.createCopy();
    					item.setName("Copy of " + item.getName());
    					
    				}
    				boolean added = cmd.addElement(item, targetArea);
    				if (added) {
    					doit = true;
    				}
    			}
    			
    			// The command goes on the stack only if at least one addElement call returned
    			// true.
    			if (doit) {
    				Util.getCurrentEditor().getCommandStack().execute(cmd);
    			}
            }
            
            // After this, a second paste finds an empty clipboard and returns false.
            if (selectCut) {
            	Clipboard.getDefault().setContents(new ArrayList());
            }

			
		} else {
			return false;
		}
		return null;
	}
}
