/*
 * Builds an Excel workbook locally from the report open in the current editor. After an optional
 * confirmation, execute reads the selected test XML from the project's test folder and generates
 * XSL-FO for the report in memory. It runs both through FOProcessor with Excel output switched on
 * and writes the bytes to report.xlsx in the workspace root, then offers to open that file. The
 * trace lists are copied from the processor after every run that reaches processing, even one that
 * fails. When traceMode is true, the old file is kept, nothing is written, and neither the success
 * question nor the processing error dialog appears.
 */
package com.peltanor.fo2.model.handler;

import com.peltanor.fo2.Activator;
import com.peltanor.fo2.Util;
import com.peltanor.fo2.editors.CursorManager;
import com.peltanor.fo2.editors.dialog.MessageExcelDialog;
import com.peltanor.fo2.fop.gen.FOGenerator;
import com.peltanor.fo2.util.ResourceUtils;
import com.peltanor.fo2.util.XmlUtil;
import com.peltanor.xreport.fop.FOProcessor;
import com.peltanor.xreport.fop.ProtectInfo;
import com.peltanor.xreport.fop.TraceLog;
import com.peltanor.xreport.fop.foptrace.FOPReaderTraceLog;
import com.peltanor.xreport.fop.xsltrace.XSLTraceLog;

import java.awt.Desktop;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class CreateXLSHandler extends AbstractHandler {

	/**
	 * When true, execute stops right after processing, so only the trace lists are filled, and the
	 * error dialog in the outer catch is skipped.
	 */
	protected boolean traceMode = false;
	
	 /**
	  * These stay null until a run reaches FOProcessor.process, and are then refreshed in a
	  * finally block, so they also hold what a failed run recorded.
	  */
	 protected ArrayList<TraceLog> trace = null;
	 protected ArrayList<XSLTraceLog> tracexsl = null;
	 protected ArrayList<FOPReaderTraceLog> tracefop = null;
	  
	public void execute() {
		
	}

	public Object execute(ExecutionEvent event) throws ExecutionException {
		
		// A false result means the user declined in the confirmation dialog, and nothing else is
		// done.
		boolean doContinue=requestConfirmation(Activator.getDefault().getPreferenceStore());
		
		if(!doContinue){
			return null;
		}
		
		
		IWorkbench wb = PlatformUI.getWorkbench();
		IWorkbenchWindow win = wb.getActiveWorkbenchWindow();
		Shell shell = win.getShell();
		
		
		ByteArrayOutputStream baos = null;
		OutputStream fos = null;

		try {
			
			String testFile=Util.getCurrentEditor().getReport().getTestFileName();
			// A name that is empty or only whitespace means no test file has been chosen for the
			// report.
			if(testFile.trim().length()==0){
				MessageDialog.openError(PlatformUI.getWorkbench()
						.getActiveWorkbenchWindow().getShell(), "Error",
				"No XML test file selected");

				return null;
			}
			
			IProject currentProject=ResourceUtils.getProjectForActiveReport(win);			
			IFolder folder = currentProject.getFolder(ResourceUtils.TEST_FOLDER);
			
			String encoding="UTF-8";
			byte[] data=null;
			// Errors here are only printed. If reading fails, data stays null and the check below
			// reports it; if only encoding detection fails, the UTF-8 default is kept.
			try{
				data=ResourceUtils.getByteContent(folder.getFile(testFile));	
				encoding=XmlUtil.getEncodingForXML(data);
			}catch(Exception e){
				e.printStackTrace();
			}
			
			if(data==null){
				MessageDialog.openError(PlatformUI.getWorkbench()
						.getActiveWorkbenchWindow().getShell(), "Error",
				"The test XML file contains no data.");

				return null;
			}
			
			String projectPath = ResourcesPlugin.getWorkspace().getRoot()
					.getLocation().toString()+ File.separator;


			// The name is fixed and the file sits in the workspace root, so each run replaces the
			// output of the previous one.
			File file = new File(projectPath + "report.xlsx");
			
			
			// Deleting first lets a locked file be reported with its own message instead of
			// failing later at the write. Trace mode never writes, so the existing file is left
			// alone.
			if(file.exists() && !traceMode){
				if(!file.delete()){
					MessageDialog.openError(PlatformUI.getWorkbench()
								.getActiveWorkbenchWindow().getShell(), "Error",
					"File "+file.getAbsolutePath()+" cannot be deleted. Please check if the file is open.");
					
					return null;					
				}
			}
			
			FOGenerator generator = new FOGenerator();
			// The generated XSL-FO is kept only in this buffer and fed to the processor as a byte
			// stream.
			ByteArrayOutputStream foOstream=new ByteArrayOutputStream();
			
			generator.generate(Util.getCurrentEditor().getReport(),foOstream,
					false, true, false, false,false);
			
			CursorManager manager = new CursorManager(shell, Display
					.getDefault());

			try {
				// Wait cursor for the slow processing step; the finally block below restores it on
				// every exit, including the early return in trace mode.
				manager.setToWait();				
				
				baos = new ByteArrayOutputStream();

				FOProcessor processor = new FOProcessor(Util.getFopConfig());
				
				processor.setOutputExcel(true);
				
				
				// The REMOVE_NS preference applies only when the generator did not use HTML mode;
				// HTML mode always forces namespaces to be kept.
				boolean removeNamespace=Activator.getDefault().getPreferenceStore().getBoolean("REMOVE_NS");
				
				if(generator.htmlModeUsed){
					removeNamespace=false;
				}
				
				try{
					processor.setTraceMode(traceMode);
					processor.process(new ByteArrayInputStream(data),encoding, 
							new ByteArrayInputStream(foOstream.toByteArray()), baos, 
							removeNamespace, 
							new ProtectInfo());
					baos.close();
				}finally{
					// Runs even when process throws, so trace callers can inspect a failed run
					// before the outer catch handles the exception.
					trace = processor.getTrace().getTrace();
					tracexsl = processor.getXLSTrace();
					tracefop = processor.getTracefop();
				}
				
				if(traceMode){
					return null;
				}

				// fos is set to null after a normal close so the outer catch does not close it a
				// second time; if write throws, the catch closes it instead.
				fos = new FileOutputStream(file);
				fos.write(baos.toByteArray());
				fos.close();
				fos = null;
				
				
				
			} finally {
				manager.setToDefault();
			}

			// Reached only after the file has been written; the file opens in the desktop's
			// default application only if the platform supports Desktop.
			boolean view = MessageDialog.openQuestion(PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow().getShell(), "Question",
					"XLSX file " + file.getAbsolutePath()
							+ " has been created successfully."
							+ " Do you want to view it now?");

			if (view) {
				if (Desktop.isDesktopSupported()) {
					Desktop.getDesktop().browse(file.toURI());
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Every failure is printed, but the dialog is shown only outside trace mode.
			if(!traceMode){
				MessageDialog.openError(PlatformUI.getWorkbench()
						.getActiveWorkbenchWindow().getShell(), "Error",
						"Could not create XLSX output due to: " + e.getMessage()+"\n\nUse the 'Analyze Xpaths' button to locate the error.");
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}

		return null;
	}
	

	

	/**
	 * Shows the limitations dialog only while ASKEXCELLOCAL is true. A result of 1 continues, 0
	 * continues and clears the preference so later runs skip the dialog, and 2 cancels. Any other
	 * value falls through to the default of continuing.
	 */
	protected boolean requestConfirmation(IPreferenceStore store) {

		
		boolean doContinue=true;
		
		boolean askExcelLocal=store.getBoolean("ASKEXCELLOCAL");
		if(askExcelLocal){
						
			MessageExcelDialog dialog=new MessageExcelDialog(PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow().getShell(),
					SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
			
			
			int value=(Integer)dialog.open("Confirmation", 
					"Please read the help page to understand the excel output.", 
					"/com.peltanor.fo2/res/html/cloudserver.htm#excel","Limitations of the excel output");
			
			
			if(value == 1 ){		
				// Continue
				return true;		
			} else if(value == 0 ){
				// Continue and do not ask again
				store.setValue("ASKEXCELLOCAL",false);
				return true;		
			} else if(value == 2 ){
				// Do not continue
				return false;		
			}

		}
		
		return doContinue;
	}	
}
