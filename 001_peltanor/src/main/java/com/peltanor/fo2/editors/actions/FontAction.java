/*
 * Action labelled "TTF Font tool" that opens a FontCreatorDialog on the shell from Util.getShell,
 * using dialog trim and system-modal style.
 */
package com.peltanor.fo2.editors.actions;

import com.peltanor.fo2.Util;
import com.peltanor.fo2.editors.dialog.FontCreatorDialog;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.SWT;

public class FontAction extends Action{

	/**
	 * Generic id for the font dialog action
	 */
	public static final String FD_ACTION_ID =  "com.peltanor.fo.FontDialogAction";
	
	public FontAction(){
		super();
		super.setId(FD_ACTION_ID);
		setText("TTF Font tool");
	}
	
	public void run(){
		FontCreatorDialog dialog = new FontCreatorDialog(Util.getShell(), SWT.DIALOG_TRIM | SWT.SYSTEM_MODAL);
		dialog.open();
		
	}
	
	
}
