/*
 * Lets the user edit the current report's documentation in a modal dialog, with placeholder text
 * when it is empty, and on confirmation stores the text and marks the editor dirty.
 */
package com.peltanor.fo2.model.handler;

import com.peltanor.fo2.Util;
import com.peltanor.fo2.editors.dialog.DocumentationDialog;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class OpenDocHandler extends AbstractHandler {

	public void execute() {
	}

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

		IWorkbench wb = PlatformUI.getWorkbench();
		IWorkbenchWindow win = wb.getActiveWorkbenchWindow();
		Shell shell = win.getShell();
		String docu = Util.getCurrentEditor().getReport().getDocumentation();
		// The placeholder only prefills the dialog; it is stored only if the user confirms without
		// changing it.
		if (docu.length() == 0)
			docu = "Add here documentation for your report";

		DocumentationDialog dialog = new DocumentationDialog(shell,
				SWT.SYSTEM_MODAL | SWT.DIALOG_TRIM);

		dialog.open(docu);
		if (!dialog.isCancel()) {
			Util.getCurrentEditor().getReport().setDocumentation(dialog.getDocumentation());
			Util.getCurrentEditor().setDirty();
		}
		return null;

	}

}
