/*
 * Runs the parent PDF handler in trace mode and turns the three trace lists it collects into two
 * HTML pages in the project's trace folder. The HTML templates are read once from class resources
 * into static strings and reused. Each trace entry is rendered by picking a row or span template
 * by its type and replacing the placeholder. traceXPATH.html lists the XPath trace, and
 * traceXSLFO.html holds the XSL and FOP traces. Any ERROR entry in the XSL or FOP trace adds an
 * error link to both pages.
 */
package com.peltanor.fo2.model.handler;

import com.peltanor.fo2.util.ResourceUtils;
import com.peltanor.xreport.fop.TraceLog;
import com.peltanor.xreport.fop.foptrace.FOPReaderTraceLog;
import com.peltanor.xreport.fop.xsltrace.XSLTraceLog;

import java.io.IOException;
import java.io.InputStream;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class CreatePDFTraceHandler extends CreatePDFHandler {

	/**
	 * An empty string means "not loaded yet". Being static, a successful load is shared by all
	 * instances, while a failed read leaves the string empty and is retried on the next run.
	 */
	static String headerStr = "", footerStr = "", headerXpathStr = "", headerXSLStr = "", headerFopStr = "";
	/**
	 * Row templates: #name# receives the entry's type name and #log# its log text.
	 */
	static String commentLine = "<tr class=\"comment\"><td>#name#</td><td></td><td>#log#</td></tr>", selectLine = "<tr class=\"select\"><td></td><td>#name#</td><td>#log#</td></tr>", valueLine = "<tr class=\"value\"><td></td><td>#name#</td><td>#log#</td></tr>";
	/**
	 * Span templates filled through #text#; errLine carries id="error", the target of the "Go to
	 * ERROR location" links.
	 */
	static String startEleLine = "<span class=\"startele\">#text#</br></span>", endEleLine = "<span class=\"endele\">#text#</br></span>", valueEleLine = "<span class=\"xslvalue\">#text#</br></span>", attEleLine = "<span class=\"attele\">#text#</br></span>", errLine = "<span id=\"error\" class=\"errele\">#text#</br></span>";



	public Object execute(ExecutionEvent event) throws ExecutionException {

		if (headerStr.length() == 0) {
			// getResourceAsStream resolves the name relative to this class's package.
			InputStream is = this.getClass().getResourceAsStream("header.html");
			try {
				byte[] b = is.readAllBytes();
				headerStr = new String(b, "UTF-8");
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}

		if (footerStr.length() == 0) {
			InputStream is = this.getClass().getResourceAsStream("footer.html");
			try {
				byte[] b = is.readAllBytes();
				footerStr = new String(b, "UTF-8");
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}

		if (headerXSLStr.length() == 0) {
			InputStream is = this.getClass().getResourceAsStream("traceheaderxsl.html");
			try {
				byte[] b = is.readAllBytes();
				headerXSLStr = new String(b, "UTF-8");
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}

		if (headerFopStr.length() == 0) {
			InputStream is = this.getClass().getResourceAsStream("traceheaderfop.html");
			try {
				byte[] b = is.readAllBytes();
				headerFopStr = new String(b, "UTF-8");
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}

		if (headerXpathStr.length() == 0) {
			InputStream is = this.getClass().getResourceAsStream("traceheader.html");
			try {
				byte[] b = is.readAllBytes();
				headerXpathStr = new String(b, "UTF-8");
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}

		// traceMode must be set before super.execute so the parent records trace, tracexsl and
		// tracefop.
		super.traceMode = true;

		try {
			super.execute(event);
		} catch (Exception e) {
			// The trace is written even if the generation fails
		}
		// An early return of super.execute (cancelled, no test file, locked output) leaves no trace.
		if (super.trace == null) return null;

		boolean error = false;
		String output = headerStr + headerXpathStr;
		// Each XPath entry becomes one table row: COMMENT and SELECT entries have their own row
		// styles, and every other type uses the value row.
		for (int i = 0; i < super.trace.size(); i++) {
			TraceLog t = super.trace.get(i);
			String line = "";

			if (t.getType() == TraceLog.COMMENT)
				line = commentLine;

			else if (t.getType() == TraceLog.SELECT)
				line = selectLine;
			else {
				line = valueLine;
			}

			// Apply values
			int p = line.indexOf("#log#");

			// Remove UUIDs from the log text
			String log = t.getLog();
			// Removes text shaped like a UUID, e.g. "a1b2c3d4-0000-1111-2222-333344445555"; only
			// lowercase letters and digits match.
			log = log.replaceAll("[0-9a-z]{8}-[0-9a-z]{4}-[0-9a-z]{4}-[0-9a-z]{4}-[0-9a-z]{12}", "");
			// 5 and 6 are the lengths of "#log#" and "#name#"; only the first occurrence of each
			// placeholder is replaced.
			line = line.substring(0, p) + log + line.substring(p + 5);

			p = line.indexOf("#name#");
			line = line.substring(0, p) + t.getTypeName() + line.substring(p + 6);
			output = output + line;
		}

		output = output + "</table>" + footerStr;

		// Create resulting files
		IWorkbench wb = PlatformUI.getWorkbench();
		IWorkbenchWindow win = wb.getActiveWorkbenchWindow();

		String output2 = headerStr + headerXSLStr;

		// Assumes tracexsl and tracefop are non-null whenever trace is. START, END, ATTR and ERROR
		// choose their span styles, any other type is a value span, and an ERROR sets the flag
		// used below.
		for (int i = 0; i < super.tracexsl.size(); i++) {
			XSLTraceLog t = super.tracexsl.get(i);
			String line = "";

			if (t.getType() == XSLTraceLog.START)
				line = startEleLine;
			else if (t.getType() == XSLTraceLog.END)
				line = endEleLine;
			else if (t.getType() == XSLTraceLog.ATTR)
				line = attEleLine;
			else if (t.getType() == XSLTraceLog.ERROR) {
				line = errLine;
				error = true;
			}

			else {
				line = valueEleLine;
			}

			// Apply values
			int p = line.indexOf("#text#");
			line = line.substring(0, p) + t.toString() + line.substring(p + 6);

			output2 = output2 + line;

		}

		// Ends the XSL section before the FOP header and its spans are appended.
		output2 = output2 + "</pre></td></tr></table>";

		output2 = output2 + headerFopStr;

		for (int i = 0; i < super.tracefop.size(); i++) {
			FOPReaderTraceLog t = super.tracefop.get(i);
			String line = "";

			if (t.getType() == FOPReaderTraceLog.START)
				line = startEleLine;
			else if (t.getType() == FOPReaderTraceLog.END)
				line = endEleLine;
			else if (t.getType() == FOPReaderTraceLog.ATTR)
				line = attEleLine;
			else if (t.getType() == FOPReaderTraceLog.ERROR) {
				line = errLine;
				error = true;
			}

			else {
				line = valueEleLine;
			}

			// Apply values
			int p = line.indexOf("#text#");
			line = line.substring(0, p) + t.toString() + line.substring(p + 6);

			output2 = output2 + line;
		}

		output2 = output2 + "</pre></td></tr></table>" + footerStr;

		// Both pages must contain the #ERROR# marker: indexOf returns -1 otherwise and
		// substring(0, -1) throws. Only the first marker is replaced, by nothing or by an error
		// link; the XPath page links to the other file, the XSL-FO page to its own anchor.
		int p = output.indexOf("#ERROR#");
		if (!error) {
			output = output.substring(0, p) + output.substring(p + "#ERROR#".length());
		} else
			output = output.substring(0, p) + "<p><a href=\"traceXSLFO.html#error\">Go to ERROR location</a></p>" + output.substring(p + "#ERROR#".length());

		p = output2.indexOf("#ERROR#");
		if (!error) {
			output2 = output2.substring(0, p) + output2.substring(p + "#ERROR#".length());
		} else
			output2 = output2.substring(0, p) + "<p><a href=\"#error\">Go to ERROR location</a></p>" + output2.substring(p + "#ERROR#".length());

		IProject project = ResourceUtils.getProjectForActiveReport(win);

		try {

			// Both pages are written in UTF-8 into the trace folder; any failure here is only
			// printed.
			IFolder folder = ResourceUtils.createFolder(project, ResourceUtils.TRACE_FOLDER);

			IFile file = ResourceUtils.createOrReplace(folder, "traceXPATH.html", output.getBytes("UTF-8"));
			ResourceUtils.createOrReplace(folder, "traceXSLFO.html", output2.getBytes("UTF-8"));
			
			// Only the XPath page is opened in an editor, after a close call on the same file; the
			// XSL-FO page is reached through its link.
			ResourceUtils.closeEditor(file);
			ResourceUtils.openEditor(file);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		return null;
	}
}
