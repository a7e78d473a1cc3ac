package com.peltanor.fo2.model.command;

import com.peltanor.fo2.model.AreaModel;
import com.peltanor.fo2.model.BaseModel;

import java.util.ArrayList;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.commands.Command;

/**
 * Holds one create command per pasted object, so undo and redo treat the whole paste as one step.
 */
public class PasteObjectCommand extends Command{

	private Rectangle bounds;

	private ArrayList<CreateObjectCommand> cmds = new ArrayList<CreateObjectCommand>();
	
	
	/**
	 * Always returns true. The copy is only created when this command runs.
	 */
	public boolean addElement(BaseModel data, AreaModel target){
		// The copy is placed 20 units away from the original and keeps its size
		CreateObjectCommand c = new CreateObjectCommand(data, target, new Rectangle(data.getLocationFigure().x+20, data.getLocationFigure().y+20, data.getSizeFigure().width,data.getSizeFigure().height));
		cmds.add(c);
		return true;
	}

	/**
	 * Returns true if the command can be executed.
	 */
	public boolean canExecute(){
		return true;
	}

	/**
	 * Executes the command
	 */
	public void execute(){
		redo();
	}


	/**
	 * Undo the results of the execution
	 */
	public void undo(){
		for (int i = 0; i < cmds.size(); i++) {
			CreateObjectCommand c =cmds.get(i);
			c.undo();
		}
	}

	/**
	 * Redo the model operation
	 */
	public void redo(){
		for (int i = 0; i < cmds.size(); i++) {
			CreateObjectCommand c =cmds.get(i);
			// A child that reports it cannot execute is skipped, and the others are still created.
			if (c.canExecute()){
				c.execute();
			}
		}
	}

}
