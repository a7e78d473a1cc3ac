/*
 * Deletes the area last selected in the design editor after the user confirms. It acts only when
 * the active editor is a MultiPageEditor and does nothing for any other editor. Only detail and
 * group-detail areas may be removed. A nested area is taken out of its parent area and a top-level
 * area out of its master. The editor is then marked dirty, and the master layout is recalculated
 * when a master edit part was selected.
 */
package com.peltanor.fo2.model.handler;

import com.peltanor.fo2.Util;
import com.peltanor.fo2.editors.DesignEditor;
import com.peltanor.fo2.editors.MultiPageEditor;
import com.peltanor.fo2.editors.part.MasterObjectEditPart;
import com.peltanor.fo2.model.AreaModel;
import com.peltanor.fo2.model.BaseModel;
import com.peltanor.fo2.model.MasterModel;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.handlers.HandlerUtil;

public class DeleteAreaHandler extends AbstractHandler {

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.commands.IHandler#execute(org.eclipse.core.commands.ExecutionEvent)
	 */
	public Object execute(ExecutionEvent event) throws ExecutionException {

		
		IWorkbenchWindow workbenchWindow = HandlerUtil.getActiveWorkbenchWindow(event);
		workbenchWindow.getActivePage();
		
		IEditorPart activeEditor=HandlerUtil.getActiveEditor(event);
		
		
		
		if(activeEditor instanceof MultiPageEditor){
			
			MultiPageEditor multiEditor=(MultiPageEditor)activeEditor;
			// The cast expects the page editor of the multi-page editor to be a DesignEditor.
			DesignEditor graphicEditor = (DesignEditor) multiEditor.getEditor();
			
			// The current master is read before removal so its child areas can be refreshed
			// afterwards.
			MasterModel currentMaster=graphicEditor.getModel().getCurrentMaster();
			BaseModel selectionElement=graphicEditor.getLastSelectedModel();
			
			if(selectionElement instanceof AreaModel){

				AreaModel area=(AreaModel)selectionElement;
				
				// Only allow deletion of detail areas (types 128 and 64), not header areas
				if(area.getAreaType()!=BaseModel.AREA_DETAIL && area.getAreaType()!=BaseModel.AREA_GROUP_DETAIL){
					MessageBox messageBox = new MessageBox(workbenchWindow.getShell(), SWT.OK | SWT.ICON_WARNING);
					messageBox.setMessage("Please select detail area (not header)");
					messageBox.setText("Delete area");
					messageBox.open();					
					return null;
				}
				
				MessageBox messageBox = new MessageBox(workbenchWindow.getShell(), SWT.OK | SWT.CANCEL | SWT.ICON_QUESTION);
				messageBox.setMessage("Do you want to delete area "+area.getName());
				messageBox.setText("Delete area");
				int ret=messageBox.open();
				
				// Only the CANCEL result aborts; OK goes on to remove the area.
				if(ret==SWT.CANCEL){
					return null;
				}
				
				// Taken before removal. When it is null the area is still removed, but the master
				// height and area locations are not recalculated.
				MasterObjectEditPart part=Util.getLastSelectedMasterPart();
				
				// A null parent area means the area sits directly in its master.
				if(area.getArea()==null){
					MasterModel master=area.getMaster();
					master.removeObject(area);
				}else{
					AreaModel parentArea=area.getArea();
					parentArea.removeObject(area);
				}

				graphicEditor.setDirty();
				
				if(part!=null){
					// Child areas are refreshed first so that the height and location calculations
					// use the reduced set of areas.
					currentMaster.childAreaRefresh();
					part.calculateMasterHeight();
					part.refreshAreasLocations();			
				}

			}else{
				
				MessageBox messageBox = new MessageBox(workbenchWindow.getShell(), SWT.OK | SWT.ICON_WARNING);
				messageBox.setMessage("Please select area to be deleted");
				messageBox.setText("Delete area");
				messageBox.open();
				
			}
			
			
			
		}
				
	
		
		return null;
	}
	
	
}
