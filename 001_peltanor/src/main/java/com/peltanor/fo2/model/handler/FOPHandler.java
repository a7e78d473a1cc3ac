/*
 * Command handler that asks the user for a target path and writes the active report's XSL-FO
 * output there. Evaluation builds stop at an information dialog before anything else runs. The
 * save dialog is seeded from project-scoped preferences for the report and its active language.
 * The chosen file and folder are stored back and flushed before the file is opened and handed to
 * FOGenerator. Licence failures and all other exceptions end in an error dialog, and the method
 * returns null on every path.
 */
package com.peltanor.fo2.model.handler;

import com.peltanor.fo2.Util;
import com.peltanor.fo2.editors.MultiPageEditor;
import com.peltanor.fo2.fop.gen.FOGenerator;
import com.peltanor.fo2.fop.gen.SuiteLicenseException;
import com.peltanor.fo2.model.ReportModel;
import com.peltanor.fo2.util.ResourceUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.runtime.preferences.IScopeContext;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.osgi.service.prefs.Preferences;

/**
 * Handler used to create .fo file 
 */

public class FOPHandler extends AbstractHandler {

	public void execute() {
	}

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		
		/** Validation for evaluation version. */
		if(MultiPageEditor.getTest()){
			MessageDialog.openInformation(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "Information", "Feature disabled in the evaluation version");
			return null;
		}
		
		try {
			Shell shell = Util.getShell();
			FileDialog fd = new FileDialog(shell, SWT.SAVE);
			ReportModel report = Util.getCurrentEditor().getReport();
			String language = "";
			String languageKey = "";

			String key = "";

			// An empty language key leaves both suffixes empty, so a report named Invoice uses the
			// key Invoice; with language key de the key becomes Invoice_de and the dialog title
			// gains '. Language de'.
			String languageFileKey = report.getActiveLanguageKey();
			if (languageFileKey.length() > 0) {
				language = ". Language " + languageFileKey;
				languageKey = "_" + languageFileKey;
			}
			fd.setText("Save *.fo file (XSL-FO / XLST)" + language);
			key = report.getName() + languageKey;

			String path = "C:/";
			String initialFileName = report.getName() + languageKey;
			IScopeContext projectScope = new ProjectScope(ResourceUtils.getActiveProject());
			Preferences pref = projectScope.getNode("com.peltanor.fo2");
			// Preferences sit under the com.peltanor.fo2 project node, in a child node named after
			// the report, so each report keeps its own last file and directory per language key.
			Preferences projectPref = pref.node(report.getName());
			if (projectPref != null) {
				initialFileName = projectPref.get("File_" + key, initialFileName);
				path = projectPref.get("Dir_" + key, path);
			}

			fd.setFileName(initialFileName);
			fd.setFilterPath(path);
			String[] filterExt = { "*.fo", "*.*" };
			fd.setFilterExtensions(filterExt);

			String selected = fd.open();
			if (selected == null)
				return null; // cancel

			
			File result = new File(selected);
			// The name and directory are flushed before generation starts, so they are remembered
			// even if generation later fails.
			projectPref.put("File_" + key, result.getName());
			projectPref.put("Dir_" + key, result.getParentFile().getAbsolutePath());
			projectPref.flush();
			
			// FileOutputStream creates or truncates the chosen file, and the finally block closes
			// it even when generation throws.
			OutputStream os = new FileOutputStream(result);
			try {
				FOGenerator generator = new FOGenerator();
				generator.generate( Util.getCurrentEditor().getReport(), os, true, false, true, true, true);
			} finally {
				os.close();
			}

			MessageDialog.openInformation(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "Success", "FO file " + result.getName()
					+ " has been created successfully");
		} catch (SuiteLicenseException e) {
			// Caught before the general handler so a missing suite or enterprise licence gets its
			// own message.
			MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "Error", "Cannot create FO file with interactive forms, barcodes or charts\nThe suite or enterprise license is missing");
		} 
		
		catch (Exception e) {
			e.printStackTrace();
			MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "Error", "Could not create FOP output: " + e.getMessage());
		}

		return null;
	}

}
