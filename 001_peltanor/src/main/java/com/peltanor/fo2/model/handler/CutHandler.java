/*
 * Marks the selected model elements as cut and runs them as one CutObjectCommand on the current
 * editor's command stack. execute turns the current structured selection into a list for run. run
 * accepts edit parts from both the graphical editor and the outline tree, and takes each element's
 * model from its edit part.
 */
package com.peltanor.fo2.model.handler;

import com.peltanor.fo2.Util;
import com.peltanor.fo2.editors.part.AreaObjectEditPart;
import com.peltanor.fo2.editors.part.MasterObjectEditPart;
import com.peltanor.fo2.editors.part.ObjectEditPart;
import com.peltanor.fo2.editors.part.ReportObjectEditPart;
import com.peltanor.fo2.editors.tree.BaseTreeEditPart;
import com.peltanor.fo2.editors.tree.MasterTreeEditPart;
import com.peltanor.fo2.editors.tree.ReportTreeEditPart;
import com.peltanor.fo2.model.BaseModel;
import com.peltanor.fo2.model.command.CutObjectCommand;

import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Cut of currently selected element
 * 
 * 
 */
public class CutHandler extends AbstractHandler {

	public Object execute(ExecutionEvent event) {

		ISelection sel=null;
	    try {
			// This throws when there is no current selection; the exception is printed and nothing
			// is cut.
			sel = HandlerUtil.getCurrentSelectionChecked(event);
		} catch (ExecutionException e) {
			e.printStackTrace();
			return null;
		}
		
		if(sel instanceof IStructuredSelection){
			IStructuredSelection selection=(IStructuredSelection)sel;
		
			run(selection.toList());
		}

		return null;
	}

	
	public void run(List<Object>  list) {

		boolean done=false;

		CutObjectCommand comCut = new CutObjectCommand();
		
		// Elements are handled in selection order, and that order matters because of the break
		// below.
		for(int iteratorCounter=0;iteratorCounter < list.size();iteratorCounter++){
			Object obj=list.get(iteratorCounter);
			
		
				
			// The break ends the whole loop. Elements after a report, area or master part are
			// skipped, while those before it are already marked cut and still go into the command.
			if (obj instanceof ReportObjectEditPart || obj instanceof AreaObjectEditPart
					|| obj instanceof MasterObjectEditPart || obj instanceof ReportTreeEditPart
					|| obj instanceof AreaObjectEditPart
					|| obj instanceof MasterTreeEditPart) {
				
				// Can not cut here
				break;
				
				
			} else if (obj instanceof ObjectEditPart) {
				ObjectEditPart part = (ObjectEditPart) obj;
				BaseModel model = (BaseModel) part.getModel();
				// The cut flag is set on the model before the command runs, and separately from
				// adding the model to the command.
				model.setCut(true);
				
				comCut.addElement(model);
				done=true;

			} else if (obj instanceof BaseTreeEditPart) {
				BaseTreeEditPart part = (BaseTreeEditPart) obj;
				BaseModel model = (BaseModel) part.getModel();
				model.setCut(true);
				
				comCut.addElement(model);
				done=true;
			}
		}
		
		// done guarantees at least one model was added; the command still runs only if it reports
		// it can execute.
		if(done && comCut.canExecute()){
			Util.getCurrentEditor().getCommandStack().execute(comCut);

		}


	}

}
