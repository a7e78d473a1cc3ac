/*
 * Sends the active report to a remote print server and shows the result in the system browser.
 * execute(event) reads the server type and URL from preferences and runs the confirmations. It
 * then loads the test XML from the project's test folder, generates XSL-FO into memory with
 * FOGenerator, and passes both to doPostJ4L. doPostJ4L form-encodes them into a POST and shows
 * progress in a dialog. It writes the response body either to report.<extension> or to
 * reportError.html in the workspace root, and the returned HTTP code decides which of the two
 * files execute opens.
 */
package com.peltanor.fo2.model.handler;

import com.peltanor.fo2.Activator;
import com.peltanor.fo2.Util;
import com.peltanor.fo2.editors.CursorManager;
import com.peltanor.fo2.fop.gen.FOGenerator;
import com.peltanor.fo2.util.ResourceUtils;
import com.peltanor.fo2.util.XmlUtil;

import java.awt.Desktop;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class CreatePDFServerHandler extends AbstractHandler {

	/**
	 * CRLF line ending used by addFormField after every multipart header and value line.
	 */
	private final static String LINE_FEED = "\r\n";

	/**
	 * Suffix of the output file in the workspace root ("report.pdf" by default) and the word used
	 * in error messages; subclasses may set another value before execute runs.
	 */
	protected String extension="pdf";
	
	public void execute() {

	}
	
	/**
	 * Returns false only when the user picks "No"; choosing the second button also stores
	 * ASKCLOUD=false, so later calls show no dialog and return true straight away.
	 */
	protected boolean requestConfirmation(IPreferenceStore store) {
		boolean askCloud = store.getBoolean("ASKCLOUD");
		if (askCloud) {
			MessageDialog dialog = new MessageDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "PDF", null, "Do you want to create the PDF output in the remote premium or cloud server?", MessageDialog.QUESTION, new String[] { "Yes", "Yes, do not ask again", "No" }, 0);
			int result = dialog.open();
			// Button index 1 is "Yes, do not ask again": the run still proceeds, but the
			// preference is switched off.
			if (result == 1) {
				store.setValue("ASKCLOUD", false);
			}
			if (result == 2) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Every path returns null; failures are reported through dialogs rather than thrown. Steps run
	 * in this order: server type and Excel/cloud confirmations, test XML loading, deletion of
	 * stale outputs, FO generation, then the POST and opening of whichever file it filled.
	 */
	public Object execute(ExecutionEvent event) throws ExecutionException {


		IPreferenceStore store = Activator.getDefault().getPreferenceStore();

		String servertype = store.getString("PRINTSERVER");
		// serverURL is what is actually contacted; displayURL is what the progress dialog shows,
		// so the trial rewrite below keeps the user's URL on screen.
		String serverURL = store.getString("PRINTSERVERURL");

		String displayURL = serverURL;

		boolean cloudTestURL = false;
		// In case of the public trial URL, change to the cloud test server URL
		if (serverURL.toLowerCase().indexOf("printhost.example/print/trial") > 0) {
			// cloudTestURL later switches off the field-count and form-license checks and turns
			// designer mode on for generation.
			cloudTestURL = true;
			serverURL = "https://print.printhost.example/SaasFOP/YOUR_SERVICE_KEY";
			// The debug flag is carried over from the URL the user typed, matched
			// case-sensitively.
			if (displayURL.indexOf("?DEBUG=ON") > -1)
				serverURL += "?DEBUG=ON";
			// When the system property j4l.license.name equals "local" in any case, a localhost
			// endpoint replaces both URLs.
			if (System.getProperty("j4l.license.name", "").equalsIgnoreCase("local")) {
				serverURL = "http://localhost:8080/SaasFOP/Apex?DEBUG=ON";
				displayURL = serverURL;
			}
		}

		// Type "FOP" is rejected before the report or test file is touched.
		if (servertype.equals("FOP")) {
			MessageDialog.openWarning(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "Warning", "Remote testing not supported for the selected server type in the preferences window.\nPlease use the export FO button or the PDF button for local testing.");
			return null;
		}

		boolean excel = Util.getCurrentEditor().getReport().isExcel();
		if (excel) {
			boolean r = MessageDialog.openConfirm(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "Excel output", "This report has been flagged as an Excel only report. Do you want to continue with the PDF generation?");
			if (!r)
				return null;
		}

		// Only the "CLOUD" type asks for confirmation; other types go straight on to generation.
		if (servertype.equals("CLOUD"))
			if (!requestConfirmation(store))
				return null;

		

		IWorkbench wb = PlatformUI.getWorkbench();
		IWorkbenchWindow win = wb.getActiveWorkbenchWindow();
		Shell shell = win.getShell();
		
		// The cursor is set to wait only after the input checks, but the finally block restores it
		// on every exit, including the early returns.
		CursorManager cursor = new CursorManager(shell, Display.getDefault());
		
		try {
			// Obtain XML text
			String xmlFile = Util.getCurrentEditor().getReport().getTestFileName();

			// A blank test file name stops here; xmlFile is assumed non-null.
			if (xmlFile.trim().length() == 0) {
				MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "Error", "No XML test file selected");
				return null;
			}

			IProject project = ResourceUtils.getProjectForActiveReport(win);
			IFolder folder = project.getFolder(ResourceUtils.TEST_FOLDER);

			// Load the XML file data
			String xmlEncoding = "UTF-8";
			byte[] xmlBytes = null;
			// Read or encoding-detection failures are only printed. If reading failed, xmlBytes
			// stays null and the check below reports it; a detection failure after a successful
			// read leaves the encoding at UTF-8.
			try {
				xmlBytes = ResourceUtils.getByteContent(folder.getFile(xmlFile));
				xmlEncoding = XmlUtil.getEncodingForXML(xmlBytes);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (xmlBytes == null) {
				MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "Error", "The test XML file contains no data.");
				return null;
			}

			// Assemble output file name and test if it can be overwritten
			String dir = ResourcesPlugin.getWorkspace().getRoot().getLocation().toString() + File.separator;

			// Both outputs live in the workspace root, e.g. "<workspace>/report.pdf" and
			// "<workspace>/reportError.html".
			File outputFile = new File(dir + "report." + this.extension);

			// Old outputs are deleted first so the file opened afterwards never comes from an
			// earlier run; a file that cannot be deleted stops the run.
			if (outputFile.exists() && !outputFile.delete()) {
				MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "Error", "File " + outputFile.getAbsolutePath() + " cannot be deleted. Please check if the file is open.");
				return null;
			}

			File outputErrorFile = new File(dir + "reportError.html");

			if (outputErrorFile.exists() && !outputErrorFile.delete()) {
				MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "Error", "File " + outputErrorFile.getAbsolutePath() + " cannot be deleted. Please check if the file is open.");
				return null;
			}

			// use hourglass cursor
			
			cursor.setToWait();

			// Generates
			FOGenerator generator = new FOGenerator();
			ByteArrayOutputStream foStream = new ByteArrayOutputStream();

			generator.apexEncoding = false;
			
			// Defaults keep both checks on and designer mode off; only the trial URL reverses all
			// three.
			boolean checkNumberOfFields=true, checkFormLicense=true, designerMode=false;
			
			if (cloudTestURL) {
				checkNumberOfFields=false;
				checkFormLicense=false;
				designerMode=true;
			}
			
			generator.generate(Util.getCurrentEditor().getReport(), foStream, checkFormLicense, designerMode, checkNumberOfFields, true, true);
					

			boolean sign = Activator.getDefault().getPreferenceStore().getBoolean("SIGNATURE");
			// The FO buffer is decoded as UTF-8 and the XML with the encoding detected from its
			// bytes, so both reach doPostJ4L as Java strings and are re-encoded as UTF-8 there.
			HTTPResponse resultCode = doPostJ4L(new String(foStream.toByteArray(), "UTF-8"), new String(xmlBytes, xmlEncoding), serverURL, displayURL, servertype, sign, outputFile, outputErrorFile, shell);
			// Only 200 opens the output file; any other code, including the 206 that doPostJ4L
			// assigns to HTML replies, opens the error page.
			if (resultCode.getCode() == HttpURLConnection.HTTP_OK) {
				Desktop.getDesktop().browse(outputFile.toURI());
			} else {
				Desktop.getDesktop().browse(outputErrorFile.toURI());
			}

		} catch (Exception e) {
			// Any failure, including one from doPostJ4L or Desktop.browse, is printed and shown
			// with its class name and message.
			e.printStackTrace();
			MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "Error", "Could not create " + extension + " output due to: " + e.getClass().getName() + " " + e.getMessage());
			return null;
		} finally {
			cursor.setToDefault();
			
		}

		return null;
	}

	/**
	 * Writes one multipart part: boundary line, headers, blank line, then the value followed by
	 * CRLF, and flushes. The closing "--boundary--" line is not written here, so the caller adds
	 * it after the last part.
	 */
	public void addFormField(Writer writer, String boundary, String name, String value, String charset) throws IOException {

		writer.append("--" + boundary).append(LINE_FEED);
		writer.append("Content-Disposition: form-data; name=\"" + name + "\"").append(LINE_FEED);
		writer.append("Content-Type: text/xml; charset=" + charset).append(LINE_FEED);
		writer.append(LINE_FEED);
		writer.append(value).append(LINE_FEED);
		writer.flush();
	}

	/**
	 * Installs a fresh TLS context as the JVM-wide default socket factory, which affects every
	 * HttpsURLConnection opened afterwards in this process.
	 */
	public void disableCertificateCheck() throws KeyManagementException, NoSuchAlgorithmException {
		// Use the platform's default trust managers, which validate certificate chains
		SSLContext sc = null;

		sc = SSLContext.getInstance("TLS");

		sc.init(null, null, new java.security.SecureRandom());
		HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());

		// Host name verification is left to the platform's default verifier

	}

	/**
	 * Returns the HTTP code and content type. The body goes to outputFile on 200 and to
	 * outputErrorFile otherwise. The progress dialog opens first and is closed in finally, so it
	 * disappears on success and on failure alike; exceptions reach execute unchanged.
	 */
	public HTTPResponse doPostJ4L(String xslfo, String xmldata, String serverURL, String displayurl, String servertype, boolean sign, File outputFile, File outputErrorFile, Shell shell) throws SocketException, IOException, NoSuchAlgorithmException, KeyManagementException {

		ProgressMonitorDialog progressDialog = new ProgressMonitorDialog(shell);
		progressDialog.open();
		IProgressMonitor progressMonitor = progressDialog.getProgressMonitor();

		try {

			// Three work units: encoding the form, opening the connection, sending the body.
			progressMonitor.beginTask("Creating PDF on " + displayurl, 3);

			URL url = new URL(serverURL);

			// Form body shape: template=<url-encoded FO>&xml=<url-encoded XML>, optionally
			// followed by the J4L-only flags below.
			String postData = "template=";

			postData += URLEncoder.encode(xslfo, "UTF-8");
			postData += "&xml=";
			postData += URLEncoder.encode(xmldata, "UTF-8");

			// SIGN compares the server type ignoring case, while the other J4L checks match it
			// exactly.
			if (sign && servertype.equalsIgnoreCase("J4L")) {
				postData += "&SIGN=1";
			}

			// This block runs only when isFlatForm() is false, so the parameter sent is always
			// FLATFORM=0; flattened forms send nothing.
			if (servertype.equals("J4L") && !Util.getCurrentEditor().getReport().isFlatForm()) {
				// Pass the flatform flag if it's not the default (which is flattened)
				String formQuery = "&FLATFORM=" + (Util.getCurrentEditor().getReport().isFlatForm() ? "1" : "0");
				postData += formQuery;
			}

			// Any non-empty PDF/A or PDF/X mode string sends just 1; the mode value itself is not
			// transmitted.
			if (servertype.equals("J4L") && Util.getCurrentEditor().getReport().getPdf_a_mode().length() > 0) {
				// Request PDF/A mode
				String formQuery = "&MODEA=1";
				postData += formQuery;
			}

			if (servertype.equals("J4L") && Util.getCurrentEditor().getReport().getPdf_x_mode().length() > 0) {
				// Request PDF/X mode
				String formQuery = "&MODEX=1";
				postData += formQuery;
			}

			// Content-Length must count bytes, not characters, so it is taken from this UTF-8
			// array.
			byte[] postDataBytes = postData.getBytes("UTF-8");

			progressMonitor.worked(1);
			progressMonitor.subTask("Connecting to the server");

			URLConnection conn = url.openConnection();
			HttpURLConnection httpConn = (HttpURLConnection) conn;
			httpConn.setRequestMethod("POST");

			IPreferenceStore store = Activator.getDefault().getPreferenceStore();

			// Preference values are seconds, e.g. 30 becomes 30000 ms; 0 means no timeout for
			// URLConnection.
			conn.setConnectTimeout(store.getInt("PRINTSERVER_OPENTIMEOUT") * 1000);
			conn.setReadTimeout(store.getInt("PRINTSERVER_READTIMEOUT") * 1000);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
			conn.setRequestProperty("Content-Length", String.valueOf(postDataBytes.length));
			conn.setDoOutput(true);

			progressMonitor.worked(1);
			progressMonitor.subTask("Sending XML data and template");

			conn.getOutputStream().write(postDataBytes);

			progressMonitor.worked(1);
			progressMonitor.subTask("Receiving response");

			// get the response here
			InputStream input = null;
			HTTPResponse response = new HTTPResponse();

			// getResponseCode sends the request and reads the status. Non-200 bodies come from the
			// error stream, which may be null, and then an empty file is written.
			response.setCode(httpConn.getResponseCode());
			response.setMimeType(httpConn.getContentType());
			if (response.getCode() == HttpURLConnection.HTTP_OK)
				input = conn.getInputStream();
			else
				input = httpConn.getErrorStream();

			byte[] buffer = new byte[4096];
			int n = -1;

			ByteArrayOutputStream output = new ByteArrayOutputStream();
			try {
				// Reads in 4 KB chunks until end of stream; the connection is disconnected in
				// finally even if reading fails.
				while (input != null && (n = input.read(buffer)) != -1) {
					if (n > 0)
						output.write(buffer, 0, n);
				}
			} finally {
				output.close();
				if (input != null)
					input.close();
				httpConn.disconnect();
			}

			// An HTML reply with status 200 is treated as an error page
			if (response.getMimeType() != null && response.getCode() == HttpURLConnection.HTTP_OK && response.getMimeType().toUpperCase().indexOf("HTML") != -1)
				response.setCode(206);

			FileOutputStream osFile = null;

			if (response.getCode() == HttpURLConnection.HTTP_OK)
				osFile = new FileOutputStream(outputFile);
			else
				osFile = new FileOutputStream(outputErrorFile);

			try {
				osFile.write(output.toByteArray());
			} finally {
				osFile.close();
			}

			return response;

		} catch (MalformedURLException e) {
			throw e;
		} catch (IOException e) {
			throw e;
		} finally {
			progressMonitor.done();
			progressDialog.close();
		}
	}

	// Prints the HTTPS connection's cipher suite and server certificate info
	private void print_https_cert(HttpsURLConnection con) {

		// A null connection prints nothing; SSL and I/O errors are printed and swallowed.
		if (con != null) {

			try {

				System.out.println("Response Code : " + con.getResponseCode());
				System.out.println("Cipher Suite : " + con.getCipherSuite());
				System.out.println("\n");

				Certificate[] certs = con.getServerCertificates();
				for (Certificate cert : certs) {
					System.out.println("Cert Type : " + cert.getType());
					System.out.println("Cert Hash Code : " + cert.hashCode());
					System.out.println("Cert Public Key Algorithm : " + cert.getPublicKey().getAlgorithm());
					System.out.println("Cert Public Key Format : " + cert.getPublicKey().getFormat());
					System.out.println("\n");
				}
			} catch (SSLPeerUnverifiedException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

	}

}
