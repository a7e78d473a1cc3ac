/*
 * Cuts objects by pairing a copy command with one delete command per accepted node, each deleting
 * the node from its own area. redo runs the copy, then the deletes in the order the nodes were
 * added. undo re-adds every node through its delete command and leaves the copy as it is.
 */
package com.peltanor.fo2.model.command;

import com.peltanor.fo2.model.BaseModel;

import java.util.ArrayList;

import org.eclipse.gef.commands.Command;

public class CutObjectCommand extends Command {

   private CopyObjectCommand copyCmd = new CopyObjectCommand();
   private ArrayList<DeleteObjectCommand> delCommands = new ArrayList<DeleteObjectCommand>();

   public boolean addElement(BaseModel node) {
      // A delete is queued only for nodes the copy command accepts, so the two lists stay in step.
      if (copyCmd.addElement(node)) {
         delCommands.add(new DeleteObjectCommand(node.getArea(), node));
         return true;
      }
      return false;
   }

   @Override
   public boolean canExecute() {
      return copyCmd.canExecute();
   }

   @Override
   public void execute() {
      if (canExecute()) {
         redo();
      }
   }

   @Override
   public boolean canUndo() {
      return true;
   }

   public boolean isCopyableNode(BaseModel node) {
      return true;
   }

   public void redo() {
      copyCmd.execute();
      for (int i = 0; i < delCommands.size(); i++)
         delCommands.get(i).execute();
   }

   public void undo() {
      for (int i = 0; i < delCommands.size(); i++)
         delCommands.get(i).undo();
   }
}
