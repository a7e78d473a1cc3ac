/*
 * Opens the assistant wizard in a modal wizard dialog on the workbench shell when the command
 * runs.
 */
package com.peltanor.fo2.model.handler;

import com.peltanor.fo2.Util;
import com.peltanor.fo2.editors.wizard.Assistant;
import com.peltanor.fo2.editors.wizard.J4LWizardDialog;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.widgets.Shell;

public class AssistantHandler extends AbstractHandler {
	
    public void execute() {}

    @Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

        Shell shell=Util.getShell();
        
        Assistant wizard = new Assistant(shell);
        try { 
            J4LWizardDialog wizardDialog = new J4LWizardDialog(shell, wizard);
            wizardDialog.open();
        } finally {
            // The finally block disposes the wizard even if creating or opening the dialog throws.
            wizard.dispose();
        }
        
        
        return null;
	}


}
