/*
 * Turns the current workbench selection into one copy command. Each selected object, from the
 * canvas or the outline tree, has its cut flag cleared and is added to a single CopyObjectCommand.
 * That command executes only if at least one object was added.
 */
package com.peltanor.fo2.model.handler;

import com.peltanor.fo2.editors.part.AreaObjectEditPart;
import com.peltanor.fo2.editors.part.MasterObjectEditPart;
import com.peltanor.fo2.editors.part.ObjectEditPart;
import com.peltanor.fo2.editors.part.ReportObjectEditPart;
import com.peltanor.fo2.editors.tree.BaseTreeEditPart;
import com.peltanor.fo2.editors.tree.MasterTreeEditPart;
import com.peltanor.fo2.editors.tree.ReportTreeEditPart;
import com.peltanor.fo2.model.BaseModel;
import com.peltanor.fo2.model.command.CopyObjectCommand;

import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.handlers.HandlerUtil;

public class CopyHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) {

		ISelection selection=null;
		try {
			// If the selection cannot be read, the error is printed and selection stays null. Null
			// fails the instanceof check below, so nothing is copied.
			selection = HandlerUtil.getCurrentSelectionChecked(event);
		} catch (ExecutionException e1) {
			e1.printStackTrace();
		}
		

		if (selection instanceof IStructuredSelection){
			List<Object> selectionList = ((IStructuredSelection)selection).toList();
			run(selectionList);
		}




		return null;
	}



	public void run(List<Object> selectionList) {
		boolean found = false;


		CopyObjectCommand c = new CopyObjectCommand();
		for (int index=0;index<selectionList.size();index++) {
			Object o = selectionList.get(index);

			// A report, area or master part ends the loop, but objects already collected are still
			// copied. For example, a selection of [field A, area, field B] copies only A.
			if (o instanceof ReportObjectEditPart || o instanceof AreaObjectEditPart || o instanceof MasterObjectEditPart)
				break;

			if (o instanceof ReportTreeEditPart || o instanceof AreaObjectEditPart || o instanceof MasterTreeEditPart)
				break;

			if (o instanceof ObjectEditPart){
				BaseModel model =(BaseModel ) ((ObjectEditPart)o).getModel();
				model.setCut(false);

				c.addElement(model);
				found = true;
			} else if (o instanceof BaseTreeEditPart) {
				BaseModel model =(BaseModel ) ((BaseTreeEditPart)o).getModel();
				model.setCut(false);
				c.addElement(model);
				found = true;
			}
		}
		if (found){
			c.execute();
		}
	}

}
