package com.peltanor.fo2.model.command;

import com.peltanor.fo2.model.BaseModel;

import java.util.ArrayList;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.ui.actions.Clipboard;

/**
 * Puts the added objects on the GEF clipboard as an ArrayList of BaseModel. The objects
 * themselves are put there; paste makes the copies. Nothing in the report changes.
 */
public class CopyObjectCommand extends Command {

   private ArrayList<BaseModel> list = new ArrayList<BaseModel>();

   /**
    * An object already added is not added twice.
    */
   public boolean addElement(BaseModel node) {
      if (!list.contains(node)) {
         list.add(node);
         return true;
      }
      return false;
   }

   @Override
   public boolean canExecute() {
      return !list.isEmpty();
   }

   @Override
   public void execute() {
      if (canExecute()) {
         Clipboard.getDefault().setContents(new ArrayList<BaseModel>(list));
      }
   }
}
