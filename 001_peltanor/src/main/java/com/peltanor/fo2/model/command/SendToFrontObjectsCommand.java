/*
 * Moves one object to the end of its area's child list by passing the current child count as the
 * new index, which places it in front of its siblings. Redo keeps the index returned by
 * changeFieldPosition, and undo moves the object back to it. Objects without an area are skipped.
 */
package com.peltanor.fo2.model.command;

import com.peltanor.fo2.editors.part.ObjectEditPart;
import com.peltanor.fo2.model.AreaModel;
import com.peltanor.fo2.model.BaseModel;

import java.util.List;

import org.eclipse.gef.commands.Command;

public class SendToFrontObjectsCommand extends Command{

	int oldPosition=-1;
	ObjectEditPart field;

	public SendToFrontObjectsCommand(ObjectEditPart field){
		this.field = field;
	}

	public boolean canUndo(){
		return true;
	}
	
	public void execute(){
		redo();
	}

	public void redo(){
		BaseModel model = (BaseModel)field.getModel();
		AreaModel area = model.getArea();

		if (area==null){
			return;
		}

		List l =area.getChildren();
		
	    oldPosition =area.changeFieldPosition(model, l.size());
	}


	public void undo(){
		BaseModel model = (BaseModel)field.getModel();
		AreaModel area = model.getArea();

		if (area==null){
			return;
		}

		area.getChildren();
		
	    area.changeFieldPosition(model, oldPosition);
}

}
