/*
 * Requests Excel output from a remote server by reusing the PDF server handler's flow with the
 * extension set to xlsx. execute lets the run go ahead only when the PRINTSERVER preference is
 * exactly CLOUD, and otherwise shows a warning. Confirmation and posting override the superclass's
 * methods: one asks with its own preference flag, the other appends an XLS flag to the request URL
 * and delegates.
 */
package com.peltanor.fo2.model.handler;

import com.peltanor.fo2.Activator;

import java.io.File;
import java.io.IOException;
import java.net.SocketException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class CreateXLSServerHandler extends CreatePDFServerHandler{

	public Object execute(ExecutionEvent event) throws ExecutionException {

		IPreferenceStore store=Activator.getDefault().getPreferenceStore();
		
		
		
		String servertype = store.getString("PRINTSERVER");

		store.getString("PRINTSERVERURL");

		// The extension is set before the server-type check, so it is already in place whenever
		// super.execute runs.
		super.extension="xlsx";
		
		// The comparison is case-sensitive; any other value, including an empty string, gets the
		// warning and stops.
		if (!servertype.equals("CLOUD")) {
			MessageDialog
					.openWarning(
							PlatformUI.getWorkbench()
									.getActiveWorkbenchWindow().getShell(),
							"Warning",
							"Generation of Excel files only supported in the premium or cloud server."
									+ "\nPlease change the server type in the preferences window.");
			return null;
		}
		
		return super.execute(event);
		
	}
	

	/**
	 * Button indices are 0 for "Yes", 1 for "Yes, do not ask again" and 2 for "No". Index 1 clears
	 * ASKEXCEL so the question is skipped next time, 2 cancels, and any other result continues.
	 */
	protected boolean requestConfirmation(IPreferenceStore store) {

		
		boolean doContinue=true;
		
		boolean askExcel=store.getBoolean("ASKEXCEL");
		if(askExcel){
			
			
			MessageDialog dialog=new MessageDialog(PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow().getShell(), "Excel",
					null, "Do you want to create the Excel output in the remote server?", MessageDialog.QUESTION, new String[]{"Yes","Yes, do not ask again","No"}, 0);
			
			int value=dialog.open();
			if(value == 1 ){
				
				store.setValue("ASKEXCEL",false);
				
			}
			
			if(value == 2 ){
				return false;				
			}
		}
		
		return doContinue;
	}

	/**
	 * Call the remote server using POST, requesting Excel output
	 * 
	 * @throws SocketException
	 * @throws IOException
	 * @throws KeyManagementException
	 * @throws NoSuchAlgorithmException
	 */
	@Override
	public HTTPResponse doPostJ4L(String xslfo, String xmldata, String urlstr,
			String displaysrvr, String servertype, boolean sign,
			File outputFile, File outputErrorFile ,Shell shell) throws SocketException,
			IOException, NoSuchAlgorithmException, KeyManagementException {

			
		// Chooses the separator so the flag joins an existing query string: "host/print" becomes
		// "host/print?XLS=1", while "host/print?a=b" becomes "host/print?a=b&XLS=1".
		if(urlstr.indexOf("?")>0){
			urlstr += "&XLS=1";
		}else{
			urlstr += "?XLS=1";
		}
		
			return super.doPostJ4L(xslfo, xmldata, urlstr, displaysrvr, servertype, sign, outputFile, outputErrorFile, shell);

	}

}
