/*
 * Implements select-all for the report designer. For each selected edit part, it finds the
 * enclosing area part and replaces that viewer's selection with the area's plain object children.
 * execute takes the current selection from the event and passes its list to run.
 */
package com.peltanor.fo2.model.handler;

import com.peltanor.fo2.editors.part.AreaObjectEditPart;
import com.peltanor.fo2.editors.part.MasterObjectEditPart;
import com.peltanor.fo2.editors.part.ObjectEditPart;
import com.peltanor.fo2.editors.part.ReportObjectEditPart;
import com.peltanor.fo2.editors.part.RulerObjectEditPart;
import com.peltanor.fo2.editors.tree.ReportTreeEditPart;
import com.peltanor.fo2.model.AreaModel;
import com.peltanor.fo2.model.RulerModel;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.handlers.HandlerUtil;

public class SelectAllHandler extends AbstractHandler {
	
	public Object execute(ExecutionEvent event) {
		
		ISelection selection;
		try {
			// This call throws when there is no current selection; that case is printed and null
			// is returned.
			selection = HandlerUtil.getCurrentSelectionChecked(event);
		} catch (ExecutionException e) {
			e.printStackTrace();
			return null;
		}
		if (selection instanceof IStructuredSelection) {
			run (((IStructuredSelection) selection).toList());
		}
		return null;
	}

	/**
	 * Selects all the objects of the area that contains each selected part.
	 */
	public void run(List<Object> selectionList) {
		
		Object o;
		for (int index = 0; index < selectionList.size(); index++) {
			o = selectionList.get(index);
			
			// A report, master or tree part stops the whole loop, including any later elements.
			if (o instanceof ReportObjectEditPart || o instanceof MasterObjectEditPart || o instanceof ReportTreeEditPart)  break;
			
			if (o instanceof RulerObjectEditPart) {
				RulerModel ruler = (RulerModel)((RulerObjectEditPart) o).getModel();
				AreaModel areamodel = ruler.getArea();
				if (areamodel == null) return;
				// A ruler stands for its area, whose edit part is looked up in the viewer's
				// registry. A missing area or part ends run at once.
				o = ((RulerObjectEditPart) o).getViewer().getEditPartRegistry().get(areamodel);
				if (o == null) return;
			}

			
			if (o instanceof ObjectEditPart) {
				// A plain object is replaced by its parent part; the next check acts only if that
				// parent is an area part.
				o = ((ObjectEditPart) o).getParent();
			}
			
			if (o instanceof AreaObjectEditPart) {
				AreaObjectEditPart areaPart = (AreaObjectEditPart) o;
				List children = areaPart.getChildren();
				List list = new ArrayList();
				for (int i = 0;i < children.size();i++) {
					Object child = children.get(i);
					// These tests come before the ObjectEditPart test, so nested areas and rulers
					// are skipped even if they are ObjectEditPart subtypes.
					if (child instanceof AreaObjectEditPart) {
						continue;
					} else if (child instanceof RulerObjectEditPart) {
						continue;
					} else if (child instanceof ObjectEditPart) {
						list.add(child);
					}
				}
				ISelection selection = new StructuredSelection(list);
				// Each area found replaces the viewer selection, so when several elements are
				// selected, the last area processed wins.
				areaPart.getViewer().setSelection(selection);
			}
		}
	}

}
