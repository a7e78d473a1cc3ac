/*
 * Workbench action carrying the generic export id and the "Export" label, plus a constant naming
 * the platform's file-system export wizard.
 */
package com.peltanor.fo2.editors.actions;

import org.eclipse.jface.action.Action;

public class ExportAction  extends Action{

	/**
	 * Generic id for the export action
	 */
	public static final String EXPORT_ACTION_ID =  "com.peltanor.fo.export";
    public static final String EXPORT_ID = "org.eclipse.ui.wizards.datatransfer.FileSystemExportWizard";
	
	
	public ExportAction(){
		super();
		super.setId(EXPORT_ACTION_ID);
		setText("Export");
	}
	public void run(){
	}
	
}
