/*
 * Modal SWT error dialog that shows a bold heading, a clickable link and a read-only scrollable
 * details box, closed by a single OK button. open fills the widgets built by createContents with
 * its arguments and stores the link target in linkURL for the link listener. It then blocks until
 * the shell is disposed. It always returns null, since the dialog offers no choice to report.
 */
package com.peltanor.fo2.editors.dialog;

import com.peltanor.fo2.Util;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.wb.swt.SWTResourceManager;

public class MessageWithLinkDialog extends Dialog {

	protected Object result;
	protected Shell shlError;
	private Text textDetails;
	
	Label lblTitle = null;
	Link link = null;
	String linkURL = "";

	public MessageWithLinkDialog(Shell parent, int style) {
		super(parent, style);
		setText("");
	}

	public Object open(String title, String title2, String lURL, String linktext,
			String details) {
		createContents();
		shlError.setText(title);
		lblTitle.setText(title2);

		// The anchor covers the whole link text, so clicking any part of it opens linkURL.
		link.setText("<a>"+linktext+"</a>");
		// SWT Text.setText rejects a null argument, so details must be non-null.
		textDetails.setText(details);
		linkURL = lURL;
		Util.centerDialog(shlError);
		shlError.open();
		shlError.layout();
		Display display = getParent().getDisplay();
		while (!shlError.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		return null;
	}

	private void createContents() {
		shlError = new Shell(getParent(), getStyle());
		shlError.setSize(582, 397);
		shlError.setText("Error");
		
		Composite composite = new Composite(shlError, SWT.BORDER);
		composite.setBounds(10, 10, 556, 316);
		lblTitle = new Label(composite, SWT.NONE);
		lblTitle
				.setFont(SWTResourceManager.getFont("Segoe UI", 9, SWT.BOLD));
		lblTitle.setBounds(10, 10, 532, 16);
		lblTitle.setText("Title");
		
		link = new Link(composite, SWT.NONE);
		link
				.setFont(SWTResourceManager.getFont("Segoe UI", 9, SWT.BOLD | SWT.ITALIC));
		link.setBounds(10, 32, 401, 27);
		link.setText("<a>New Link</a>");
		link.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Opens the stored target through the workbench help system while the dialog stays
				// open.
				PlatformUI.getWorkbench().getHelpSystem()
						.displayHelpResource(linkURL);
			}
		});
		
		textDetails = new Text(composite, SWT.BORDER | SWT.MULTI | SWT.H_SCROLL
				| SWT.V_SCROLL);
		// Read-only so the details can be selected and copied but not edited; H_SCROLL without
		// WRAP keeps long lines unbroken.
		textDetails.setEditable(false);
		textDetails.setBounds(10, 77, 532, 225);

		Button btnOK = new Button(shlError, SWT.NONE);
		btnOK.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				shlError.close();
			}
		});
		btnOK.setBounds(240, 332, 77, 26);
		btnOK.setText("OK");

	}
}
