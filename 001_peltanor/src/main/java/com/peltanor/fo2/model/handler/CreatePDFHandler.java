/*
 * Builds a PDF from the active report and its chosen test XML file, then mails it or offers to
 * open it. The steps run in this order: an optional Excel-only confirmation, loading the XML from
 * the project's test folder, and deleting any old output file. Next come FO generation from the
 * report model, FO processing with protection settings, optional signing with the key file from
 * preferences, and writing to the workspace root. The trace fields are refreshed from the
 * processor after every processing attempt. Trace mode keeps an existing file, ends the run after
 * processing and suppresses the error dialog.
 */
package com.peltanor.fo2.model.handler;

import com.peltanor.fo.server.common.EmailSender;
import com.peltanor.fo.server.common.ReportServiceMetadata;
import com.peltanor.fo2.Activator;
import com.peltanor.fo2.Util;
import com.peltanor.fo2.editors.CursorManager;
import com.peltanor.fo2.editors.dialog.PswDialog;
import com.peltanor.fo2.fop.gen.FOGenerator;
import com.peltanor.fo2.model.ReportModel;
import com.peltanor.fo2.util.ResourceUtils;
import com.peltanor.fo2.util.XmlUtil;
import com.peltanor.xreport.pdf.signature.Signer;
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
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class CreatePDFHandler extends AbstractHandler {
	/**
	 * When true, an existing output file is not deleted, the processor runs in trace mode, the
	 * method returns right after processing, and failures produce no dialog.
	 */
	protected boolean traceMode = false;
	/**
	 * Trace logs read back from the FO processor after each processing call, whether it succeeded
	 * or threw.
	 */
	protected ArrayList<TraceLog> trace =null;
	protected ArrayList<XSLTraceLog> tracexsl =null;
	protected ArrayList<FOPReaderTraceLog> tracefop =null;
    public void execute() {}

	public Object execute(ExecutionEvent event) throws ExecutionException {
        IWorkbench wb = PlatformUI.getWorkbench();
        IWorkbenchWindow win = wb.getActiveWorkbenchWindow();

        Shell shell=win.getShell();

		ByteArrayOutputStream pdfStream=null;
		OutputStream finalPDFStream =null;
		
        // A report flagged as Excel-only asks for confirmation first; declining ends the command
        // with no output.
        boolean excel =Util.getCurrentEditor().getReport().isExcel();

        if (excel){
    		boolean r = MessageDialog.openConfirm(PlatformUI.getWorkbench()
    				.getActiveWorkbenchWindow().getShell(), "Excel output",
    				"This report has been flagged as an Excel only report. Do you want to continue with the PDF generation?");
    		if (r==false){
    			return null;
    		}
        }
		
		try {
	        
			
			// Get selected xml file, if any
			String xmlFile =Util.getCurrentEditor().getReport().getTestFileName();
			// A blank test file name stops the command with an error dialog before the project is
			// looked up.
			if (xmlFile.trim().length()==0){
	            MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "Error", "No XML test file selected");

				return null;
			}


			// Get Project
            IProject project = ResourceUtils.getProjectForActiveReport(win);

            // Get test folder
            IFolder folder = project.getFolder(ResourceUtils.TEST_FOLDER);

            // Get XML file bytes and encoding
            String xmlEncoding = "UTF-8"; // default xml encoding
            byte[] xmlBytes =null;
            // Read errors are only printed, which leaves xmlBytes null for the check below. If
            // only the encoding lookup fails, the bytes are kept and the UTF-8 default stays.
            try {
                xmlBytes = ResourceUtils.getByteContent(folder.getFile(xmlFile));
                xmlEncoding = XmlUtil.getEncodingForXML(xmlBytes);
            }catch(Exception e){
            	e.printStackTrace();
            }
            if (xmlBytes==null){
	            MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "Error", "The test XML file contains no data.");        	

	        	
        		return null;
        	}

			// Get active project
            String projectName = project.getName();

			// Generate output file name

            String outputFilename= "report.pdf";

            // With the PDF_FILENAME preference set, a project named Sales writes Sales.pdf in the
            // workspace root; otherwise the file is report.pdf.
            if (Activator.getDefault().getPreferenceStore().getBoolean("PDF_FILENAME")){
            	outputFilename=projectName+".pdf";
            }
            String dir = ResourcesPlugin.getWorkspace().getRoot().getLocation().toString()+File.separator;
            File outputFile = new File(dir+outputFilename);

			// If file can be deleted, delete
			if (outputFile.exists() && (traceMode==false)){
				// Reached only outside trace mode; a failed delete stops the command with an error
				// before any FO is generated.
				boolean r = outputFile.delete();
				
				if (r==false){
		            MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "Error", "File "+outputFile.getAbsolutePath()+" cannot be deleted. Please check if the file is open.");

		            return null;
				}
			}

			// Create FO
			FOGenerator generator = new FOGenerator();
			ByteArrayOutputStream foStream = new ByteArrayOutputStream();
			// The FO is kept in memory and later given to the processor together with the test XML
			// bytes.
			generator.generate(Util.getCurrentEditor().getReport(), foStream, false, true, false, false, false);
			
			// Sign?
			
			boolean sign =Util.getCurrentEditor().getReport().isSign();
			// Mailing turns signing on, but signing is turned off again when the P12_FILE
			// preference is empty.
			if (sign==false){
				sign =Util.getCurrentEditor().getReport().isMail();
			}
			String psw="";
			String p12File = Activator.getDefault().getPreferenceStore().getString("P12_FILE");
			if (p12File.length()==0){
				sign=false;
			}
			if (sign) {
				PswDialog dialog = new PswDialog(shell, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
				// Cancelling the password dialog turns signing off rather than aborting the PDF;
				// otherwise the entered password is kept for loading the key.
				if (dialog.open() != null) {
					if (!dialog.isCancel()) {
						psw=dialog.getPsw();
					}
					else {
						sign=false;
					} 
				}
			}


			// The finally block resets the cursor even when processing, signing or writing throws.
			CursorManager cursor = new CursorManager(shell, Display.getDefault());
			try {
				cursor.setToWait();
			
				// Write PDF to file
				
				pdfStream = new ByteArrayOutputStream();
				FOProcessor processor = new FOProcessor(Util.getFopConfig());
				processor.setFlatForm(Util.getCurrentEditor().getReport().isFlatForm());
				processor.setModeA(Util.getCurrentEditor().getReport().getPdf_a_mode());
				processor.setModeX(Util.getCurrentEditor().getReport().getPdf_x_mode());
				boolean removeNS = Activator.getDefault().getPreferenceStore().getBoolean("REMOVE_NS");
				// Namespace removal is turned off whenever the generator reports that HTML mode
				// was used, whatever the REMOVE_NS preference says.
				if (generator.htmlModeUsed) removeNS=false;
				
				ProtectInfo protect = new ProtectInfo();
				// For a protected report, the passwords and permissions go through
				// ReportServiceMetadata. Its replaceVarsProtect is applied with the XML bytes and
				// encoding, and the results are copied into ProtectInfo. An unprotected report
				// passes a freshly constructed ProtectInfo.
				if (Util.getCurrentEditor().getReport().isProtect()){
					ReportModel r = Util.getCurrentEditor().getReport();
					ReportServiceMetadata meta = new ReportServiceMetadata();
					meta.setProtectUserPsw(Util.getCurrentEditor().getReport().getUserPsw());
					meta.setProtectOwnerPsw(Util.getCurrentEditor().getReport().getOwnerPsw());
					meta.setProtect(true);
					meta.setProtectPrint(Util.getCurrentEditor().getReport().isProtectPrint());
					meta.setProtectCopy(Util.getCurrentEditor().getReport().isProtectCopy());

					meta.replaceVarsProtect(xmlBytes, xmlEncoding);
					
					protect.setProtect(meta.isProtect());
					protect.setProtectPrint(meta.isProtectPrint());
					protect.setProtectCopy(meta.isProtectCopy());
					protect.setUserPsw(meta.getProtectUserPsw());
					protect.setOwnerPsw(meta.getProtectOwnerPsw());
				}
								
				try {
					processor.setTraceMode(traceMode);
					processor.process(new ByteArrayInputStream(xmlBytes), xmlEncoding, new ByteArrayInputStream(foStream.toByteArray()), pdfStream, removeNS, protect);
					pdfStream.close();
				} finally {
						// The logs are collected in finally, so the trace fields also reflect a
						// run that threw.
						trace =processor.getTrace().getTrace();
						tracexsl =processor.getXLSTrace();
						tracefop =processor.getTracefop();
				}
				// In trace mode the run ends after processing: nothing is signed, written, mailed
				// or shown.
				if (traceMode){
					return null;
				}

				// PDF is ready
				
				// Sign PDF
				if (sign) {
					Signer signer = new Signer();
					
					ByteArrayOutputStream signedOs = new ByteArrayOutputStream();
					ByteArrayInputStream toSignIs = new ByteArrayInputStream(pdfStream.toByteArray());
					// The signed output replaces pdfStream, so both the file written below and any
					// mail attachment carry the signed bytes.
					pdfStream = null;
					
					signer.loadKey(Activator.getDefault().getPreferenceStore().getString("P12_FILE"), psw);
					
					signer.sign(toSignIs, signedOs);
					
					toSignIs=null;
					
					pdfStream= signedOs;
				}
				finalPDFStream = new FileOutputStream(outputFile);
				finalPDFStream.write(pdfStream.toByteArray());
				finalPDFStream.close();
				// Nulling the stream after closing it stops the catch block below from closing it
				// again.
				finalPDFStream=null;
				
			} finally {
				cursor.setToDefault();
			}
			
			// When mailing is on, the PDF is sent as an attachment and every outcome returns, so
			// the view prompt further down is reached only for unmailed reports. That prompt opens
			// the file through Desktop only when Desktop is supported.
			boolean sendMail = Util.getCurrentEditor().getReport().isMail();
			if (sendMail){
			
				ReportModel r = Util.getCurrentEditor().getReport();
				
				ReportServiceMetadata meta = new ReportServiceMetadata();
				meta.setMailBody(r.getMailBody());
				meta.setMailSubject(r.getMailSubject());
				meta.setMailTo(r.getMailTo());
				meta.setMailReplyTo(r.getMailReplyTo());
				meta.setMailFileName(r.getMailFileName());
				meta.setMailVar1(r.getXpathVar1());
				meta.setMailVar2(r.getXpathVar2());
				meta.setMailVar3(r.getXpathVar3());
				meta.setMailVar4(r.getXpathVar4());
				meta.setMailVar5(r.getXpathVar5());
				
				// replaceVars receives the XML bytes and encoding only after all mail fields and
				// the five xpath variables have been set on the metadata.
				meta.replaceVars(xmlBytes, xmlEncoding);
							
			
				// Get smtp info from preferences
				EmailSender.smtpHost = Activator.getDefault().getPreferenceStore().getString("SMTP_HOST");		        
				// The SMTP settings go into static fields of EmailSender, so they hold for every
				// later use of that class in the same runtime.
				EmailSender.smtpPort = ""+Activator.getDefault().getPreferenceStore().getInt("SMTP_PORT");		        
				EmailSender.user = Activator.getDefault().getPreferenceStore().getString("SMTP_USER");		        
				EmailSender.psw = Activator.getDefault().getPreferenceStore().getString("SMTP_PSW");		        

				try {
					// Place some cursor time
					try{
						cursor.setToWait();
		
						EmailSender.sendPDFMail(
								Activator.getDefault().getPreferenceStore().getString("SMTP_FROM"),
								meta.getMailTo(),
								meta.getMailReplyTo(),
								meta.getMailSubject(), 
								meta.getMailBody(),
								meta.getMailFileName(),
								pdfStream.toByteArray()
								);
					} finally {
						cursor.setToDefault();
					}

					MessageDialog.openInformation(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "Mail", "PDF sent to "+meta.getMailTo());

					return null;
				} catch (RuntimeException e) {
					MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "Error", "Could not send PDF email: "+e.getMessage());
					return null;
				}
			}
			
			
			// Display PDF result
			if (MessageDialog.openQuestion(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "Question", "PDF file "+outputFile.getAbsolutePath()+" has been created successfully. Do you want to view it now?"))
				if (Desktop.isDesktopSupported())
					Desktop.getDesktop().browse(outputFile.toURI());
			
			
			// Catch all exception and notify user
		}catch(Exception e){
			// Any other failure is printed and, outside trace mode, shown to the user. The file
			// stream is closed here only if the exception came between opening and closing it.
			e.printStackTrace();
			if (traceMode==false)
				MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "Error", "Could not create PDF output due to: "+e.getMessage()+"\n\nUse the 'Analyze Xpaths' button to locate the error.");
			// Close outputstream in case of exception
			if (finalPDFStream!=null)
				try {
					finalPDFStream.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
		}

        return null;
	}
}
