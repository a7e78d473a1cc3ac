/*
 * Adds a new master to the report, or removes the report's last child, as one undoable editor
 * command. The report is taken from the tree edit part passed to the constructor. Execute and redo
 * share one path. Undo reverses whichever branch the type string selected, using the master that
 * redo created, removed or found shown.
 */
package com.peltanor.fo2.model.command;

import com.peltanor.fo2.editors.tree.ReportTreeEditPart;
import com.peltanor.fo2.model.BaseModel;
import com.peltanor.fo2.model.MasterModel;
import com.peltanor.fo2.model.ModelFactory;
import com.peltanor.fo2.model.ReportModel;

import org.eclipse.gef.commands.Command;

public class MasterCommand extends Command{
	

	private ReportModel rep;
	
	private BaseModel currentParent;
	private String type="NewMaster";
	private MasterModel newMaster=null;
	private MasterModel deletedMaster=null;
	private MasterModel shownMaster=null;

	public MasterCommand(ReportTreeEditPart parent, String type){
		this.rep = (ReportModel) parent.getModel();
		this.type=type;
		setLabel("New/delete master");
	}
	

	public boolean canUndo(){
		return true;
	}
	
	public boolean canExecute(){
		return true;
	}
	
	public void execute(){
		redo();
	}

	public void redo(){
		if (type=="NewMaster"){
			newMaster = ModelFactory.getMasterModel(rep);
			rep.addObject(newMaster);
		} else if (type=="DelLastMaster"){
			// The report's last child is cast to a master, so this branch expects the report to
			// hold at least one child and the last one to be a master.
			deletedMaster= (MasterModel)rep.getChildren().get(rep.getChildren().size()-1);
			remove(deletedMaster);
		}
	}

	/**
	 * When the master removed is the one shown, the master before it is shown instead.
	 */
	private void remove(MasterModel master){
		shownMaster=rep.getCurrentMaster();
		// A master at index 0 has no predecessor, so removing it leaves the current master setting
		// unchanged.
		if (shownMaster==master && rep.getChildren().indexOf(master)>0)
			rep.setCurrentMaster((MasterModel)rep.getChildren().get(rep.getChildren().indexOf(master)-1));
		rep.removeObject(master);
	}
	

	public void undo(){
		if (type=="NewMaster"){
			remove(newMaster);
		} else if (type=="DelLastMaster"){
			rep.addObject(deletedMaster);
			// Restores the master that was current before the removal, which remove() recorded in
			// shownMaster.
			rep.setCurrentMaster(shownMaster);
		}
	}
}
