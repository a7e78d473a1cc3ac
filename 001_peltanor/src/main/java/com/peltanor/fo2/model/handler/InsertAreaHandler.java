/*
 * Adds a new area to the design editor's current master, directly under the master or inside a
 * selected detail or group-detail area. The last selected model picks the target, and any other
 * selection shows a warning. After a successful insert the editor is marked dirty and the layout
 * of the last selected master part is refreshed. findParentArea searches an area tree recursively.
 */
package com.peltanor.fo2.model.handler;

import com.peltanor.fo2.Util;
import com.peltanor.fo2.editors.DesignEditor;
import com.peltanor.fo2.editors.MultiPageEditor;
import com.peltanor.fo2.editors.part.MasterObjectEditPart;
import com.peltanor.fo2.model.AreaModel;
import com.peltanor.fo2.model.BaseModel;
import com.peltanor.fo2.model.MasterModel;
import com.peltanor.fo2.model.ModelFactory;

import java.util.ArrayList;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Handler that inserts a new area into the selected master or detail area
 */

public class InsertAreaHandler extends AbstractHandler{

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		boolean areaAdded=false;
		IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindow(event);
		window.getActivePage();
		IEditorPart editor = HandlerUtil.getActiveEditor(event);
		AreaModel area;
		if (editor instanceof MultiPageEditor) {
			MultiPageEditor multipartEditor = (MultiPageEditor) editor;
			DesignEditor designEditor = (DesignEditor) multipartEditor.getEditor();
			MasterModel model = designEditor.getModel().getCurrentMaster();

			/*
			 * All inserts are done to the last selected model
			 */

			BaseModel selectedModel = designEditor.getLastSelectedModel();

			if (selectedModel instanceof MasterModel) {
				// The new area is built for the current master, added to its objects and linked
				// back through setMaster.
				area = ModelFactory.getAreaModel(model);
				model.addObject(area);

				area.setMaster(model);
				areaAdded = true;

			} else if (selectedModel instanceof AreaModel) {
				AreaModel selectedArea = (AreaModel) selectedModel ;
				
				// only detail area types accept a new child area
				if (selectedArea.getAreaType() == BaseModel.AREA_DETAIL || selectedArea.getAreaType() == BaseModel.AREA_GROUP_DETAIL ){
				
					// A nested area joins the selected area's children, yet its master is still
					// the current master.
					area = ModelFactory.getAreaModel(model);
					selectedModel.addObject(area);
					area.setMaster(model);
					areaAdded = true;
					
				}else {
					// A non-detail area returns at once, so nothing is marked dirty or refreshed.
					MessageBox messageBox = new MessageBox( (window.getShell()),SWT.ICON_WARNING| SWT.OK);  
					messageBox.setMessage("Please select detail area");
					messageBox.setText("Insert area");
					messageBox.open();
					return null;
				}
			} else {
				MessageBox messageBox = new MessageBox( (window.getShell()),SWT.ICON_WARNING| SWT.OK);  
				messageBox.setText("Insert area");
				messageBox.setMessage("Please select an area or master where the new area should be inserted");
				messageBox.open();

			}

			if (areaAdded) {
				designEditor.setDirty();
				/* refresh master layout */
				MasterObjectEditPart masterObjectEditPart = Util.getLastSelectedMasterPart();
				// With no last selected master part the model still changes, but the height and
				// location refresh is skipped.
				if (masterObjectEditPart != null) {
					model.childAreaRefresh();
					masterObjectEditPart.calculateMasterHeight();
					masterObjectEditPart.refreshAreasLocations();
				}

			}

		}

		return null;
	}
	
	/**
	 * Find the parent area from the top area
	 */
	public static AreaModel findParentArea (AreaModel area, AreaModel toFind){
		// Searches depth first: each child is compared with equals before its own subtree is
		// searched, and the first match returns its direct parent; null means toFind is not below
		// area. Example: A has child B, B has child C; searching A for C returns B. Each child is
		// cast to AreaModel.
		ArrayList list= area.getChildren();
		for (int j=0; j<list.size(); j++){
			
			if (list.get(j).equals(toFind))	return area;
			else {
				AreaModel parent=findParentArea((AreaModel)list.get(j),toFind);
				if (parent!=null) return parent;
			}
		}
		return null;
	}

}
