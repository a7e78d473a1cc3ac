/*
 * Modal SWT message dialog with a bold heading, a clickable link and three choices. open builds
 * the shell and the link through createContents, then adds OK and Cancel itself and blocks until
 * the shell is disposed. Each button stores its code in buttonResult before closing, and open
 * returns that code as an Integer. Clicking the link opens linkURL in the workbench help system
 * without closing the dialog.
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
import org.eclipse.ui.PlatformUI;
import org.eclipse.wb.swt.SWTResourceManager;

public class MessageExcelDialog extends Dialog {

	protected Shell shlError;
	
	Label lblTitle = null;
	Link link = null;
	String linkURL = "";
	
	// 1 = OK, 2 = Cancel, 0 = don't ask again
	int buttonResult = 1;

	public MessageExcelDialog(Shell parent, int style) {
		super(parent, style);
		setText("");
	}

	public Object open(String title, String title2, String lURL, String linktext) {
		createContents();
		shlError.setText(title);
		lblTitle.setText(title2);

		// Wrapping the whole text in one anchor makes all of it clickable; any markup inside
		// linktext is passed through to the Link unchanged.
		link.setText("<a>"+linktext+"</a>");
		// Read by the link listener at click time, so it only has to be set before the user can
		// click.
		linkURL = lURL;
		Util.centerDialog(shlError);
		
		// OK and Cancel are created here, after createContents, so they are not part of the shell
		// that createContents builds on its own.
		Button btnOK = new Button(shlError, SWT.NONE);
		btnOK.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				buttonResult = 1;
				shlError.close();
			}
		});
		btnOK.setText("OK");
		btnOK.setBounds(279, 102, 77, 26);
		
		Button btnCancel = new Button(shlError, SWT.NONE);
		btnCancel.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				buttonResult = 2;
				shlError.close();
			}
		});
		btnCancel.setText("Cancel");
		btnCancel.setBounds(373, 102, 77, 26);
		shlError.open();
		shlError.layout();
		Display display = getParent().getDisplay();
		while (!shlError.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		// Autoboxed to Integer because open is declared to return Object.
		return buttonResult;
	}

	private void createContents() {
		shlError = new Shell(getParent(), getStyle());
		shlError.setSize(582, 167);
		shlError.setText("Error");
		
		Composite composite = new Composite(shlError, SWT.BORDER);
		composite.setBounds(10, 10, 556, 81);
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
				// displayHelpResource receives the string exactly as it was given to open.
				PlatformUI.getWorkbench().getHelpSystem()
						.displayHelpResource(linkURL);
			}
		});

		Button btnDonotAsk = new Button(shlError, SWT.NONE);
		btnDonotAsk.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				buttonResult = 0;
				shlError.close();
			}
		});
		btnDonotAsk.setBounds(129, 102, 130, 26);
		btnDonotAsk.setText("Don't ask again");

	}

}
