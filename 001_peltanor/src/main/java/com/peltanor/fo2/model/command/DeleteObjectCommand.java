/*
 * Removes a child model from its parent. For a column marker in a detail or group detail area with
 * a header area, it also removes the matching header marker found in execute. redo does the
 * removal and sets wasRemoved, which canUndo reports, and undo adds the child and the header
 * marker back to the same containers.
 */
package com.peltanor.fo2.model.command;

import com.peltanor.fo2.model.AreaModel;
import com.peltanor.fo2.model.BaseModel;
import com.peltanor.fo2.model.ColumnMarkerModel;

import org.eclipse.gef.commands.Command;

public class DeleteObjectCommand extends Command {

   private BaseModel child;
   private final BaseModel parent;
   private ColumnMarkerModel newColumnMarkerParent;
   private boolean wasRemoved;

   /**
    * Constructs a command to delete the specified parent/child relationship.
    * 
    * @param Parent
    *           the containment Parent
    * @param Child
    *           the containment Child
    */
   public DeleteObjectCommand(BaseModel Parent, BaseModel Child) {
      child = Child;
      parent = Parent;
      setLabel("Object deletion");
   }

   /**
    * @see org.eclipse.gef.commands.Command#canUndo()
    */
   @Override
   public boolean canUndo() {
      // False until redo has removed the child at least once.
      return wasRemoved;
   }

   /**
    * @see org.eclipse.gef.commands.Command#canExecute()
    */
   @Override
   public boolean canExecute() {
      // Both branches return true, so every parent and child pair passes this check.
      if (parent != null
      			&& child instanceof ColumnMarkerModel
      			&& ((AreaModel) parent).getAreaType() != BaseModel.AREA_HEADER
					&& ((AreaModel) parent).getAreaType() != BaseModel.AREA_GROUP_HEADER) {
         return true;
      }
      return true;
   }

   /**
    * Establish the association.
    * 
    * @see org.eclipse.gef.commands.Command#execute()
    */
   @Override
   public void execute() {

      if (child instanceof ColumnMarkerModel && parent instanceof AreaModel) {
         AreaModel area = (AreaModel) parent;
         if ((area.getAreaType() == BaseModel.AREA_DETAIL || area.getAreaType() == BaseModel.AREA_GROUP_DETAIL)
         			&& area.getHeaderArea() != null) {
         		ColumnMarkerModel marker = (ColumnMarkerModel) child;
         		// Looked up once here and reused by every later redo and undo.
         		newColumnMarkerParent = marker.findHeaderAreaMarker();
         	}
      }

      redo();
   }

   /**
    * @see org.eclipse.gef.commands.Command#redo()
    */
   @Override
   public void redo() {
      parent.removeObject(child);
      if (newColumnMarkerParent != null) {
         ((AreaModel) parent).getHeaderArea().removeObject(newColumnMarkerParent);
      }
      wasRemoved = true;
   }

   /**
    * @see org.eclipse.gef.commands.Command#undo()
    */
   @Override
   public void undo() {
      // The parent is the one passed at construction, so the child returns to that container
      // whatever area it reports.
      parent.addObject(child);
      if (newColumnMarkerParent != null) {
         ((AreaModel) parent).getHeaderArea().addObject(newColumnMarkerParent);
      }
   }
}
