/*
 * Opens the project-creation wizard in a modal dialog on the active window's shell and, if it
 * finishes with OK, closes the intro so the user lands in the workbench.
 */
package com.peltanor.fo2.intro;

import com.peltanor.fo2.editors.FOProjectCreationWizard;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.intro.IIntroManager;
import org.eclipse.ui.intro.IIntroPart;

public class NewProjectAction extends Action {
    
    @Override
    public void run() {

        INewWizard wizard = new FOProjectCreationWizard();
        WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
                (IWizard) wizard);
        wizard.init(PlatformUI.getWorkbench(), StructuredSelection.EMPTY);
        int returnCode = dialog.open();
    
        // Cancelling returns a different code, so the intro stays open.
        if (returnCode == WizardDialog.OK) {
            IIntroManager introMngr = PlatformUI.getWorkbench().getIntroManager();
            IIntroPart introPart = introMngr.getIntro();
            introMngr.closeIntro(introPart);
        }
    }

}
