/*
 * Command handler that, when the active editor is a multi-page editor, goes from its design editor
 * to the current master's report and takes the report's fifth child as a master model. It then
 * shows an information dialog. The dialog opens on every run, whether or not that branch ran, and
 * execute always returns null.
 */
package com.peltanor.fo2.model.handler;

import com.peltanor.fo2.editors.DesignEditor;
import com.peltanor.fo2.editors.MultiPageEditor;
import com.peltanor.fo2.model.MasterModel;

import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.handlers.HandlerUtil;

public class ShowMaster5Handler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

		final IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindow(event);
		window.getActivePage();

		IEditorPart editor = HandlerUtil.getActiveEditor(event);

		// instanceof is false for null, so when no editor is active the whole model lookup is
		// skipped and only the dialog appears.
		if (editor instanceof MultiPageEditor)
		{
			MultiPageEditor multipartEditor = (MultiPageEditor) editor;
			DesignEditor editorpart = (DesignEditor) multipartEditor.getEditor();

			// Get the model
			MasterModel model = editorpart.getModel().getCurrentMaster();

			// Fetch the fifth master of the report
			List  masters = model.getReport().getChildren();
			// Index 4 is the fifth child, so it is read only when the report has at least five
			// children.
			if (masters.size() > 4)
			{
				MasterModel fifthMaster = (MasterModel) masters.get(4);
			}

		}

		// The checked variant throws ExecutionException when there is no active window, so the
		// dialog never opens without a shell.
		IWorkbenchWindow activeWorkbenchWindow = HandlerUtil.getActiveWorkbenchWindowChecked(event);
		MessageDialog.openInformation(
				activeWorkbenchWindow.getShell(),
				"HelloWorldCommand", "New Master");
		return null;
	}

}
