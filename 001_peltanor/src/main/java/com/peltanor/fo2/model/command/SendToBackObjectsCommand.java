/*
 * Moves one object to index 0 in its area's child order, which puts it behind its siblings. Undo
 * returns it to the index that changeFieldPosition reported during redo. Both methods leave an
 * object with no area untouched.
 */
package com.peltanor.fo2.model.command;

import com.peltanor.fo2.editors.part.ObjectEditPart;
import com.peltanor.fo2.model.AreaModel;
import com.peltanor.fo2.model.BaseModel;

import org.eclipse.gef.commands.Command;

public class SendToBackObjectsCommand extends Command{

	int oldPosition=-1;
	ObjectEditPart field;

	public SendToBackObjectsCommand(ObjectEditPart field){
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
		oldPosition=area.changeFieldPosition(model, 0);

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
