/*
 * Modal SWT dialog for editing free-form mail body text. open stores the initial text in foCode,
 * builds the shell with that text in a multi-line field, and blocks until the shell is disposed.
 * OK copies the edited text back into foCode and clears cancel. Cancel or closing the window
 * leaves cancel true, so callers check isCancel before taking getDocumentation.
 */
package com.peltanor.fo2.editors.dialog;

import com.peltanor.fo2.Util;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class MailBodyDialog extends Dialog {

	protected Object result;
	protected Shell shlXslfoCode;
	private Text text;
	/**
	 * Holds the initial text until OK replaces it with the edited text; Cancel does not reset it,
	 * so getDocumentation then returns the text passed to open.
	 */
	String foCode="";
	boolean cancel=false;

	public MailBodyDialog(Shell parent, int style) {
		super(parent, style);
		setText("Mail body");
	}

	public Object open(String initFoCode) {
		foCode=initFoCode;
		createContents();
		
		Util.centerDialog(shlXslfoCode);
		shlXslfoCode.open();
		shlXslfoCode.layout();
		Display display = getParent().getDisplay();
		while (!shlXslfoCode.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		return result;
	}

	private void createContents() {
		shlXslfoCode = new Shell(getParent(), getStyle());
		shlXslfoCode.setSize(582, 382);
		shlXslfoCode.setText("Mail body text");
		
		// Set on every build, so closing the window without pressing a button counts as cancel.
		cancel=true;
		
		Button btnOk = new Button(shlXslfoCode, SWT.NONE);
		btnOk.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				foCode=text.getText();
				cancel=false;
				shlXslfoCode.close();
			}
		});
		btnOk.setBounds(410, 319, 75, 25);
		btnOk.setText("OK");
		
		Button btnCancel = new Button(shlXslfoCode, SWT.NONE);
		btnCancel.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				cancel=true;
				shlXslfoCode.close();
			}
		});
		btnCancel.setBounds(491, 319, 75, 25);
		btnCancel.setText("Cancel");

		// Filled from foCode, which open sets before calling createContents; calling
		// createContents first would show the previous text.
		text = new Text(shlXslfoCode, SWT.BORDER | SWT.WRAP | SWT.V_SCROLL | SWT.MULTI);
		text.setBounds(10, 10, 556, 299);
		text.setText(foCode);

	}

	public boolean isCancel() {
		return cancel;
	}

	public void setCancel(boolean cancel) {
		this.cancel = cancel;
	}

	public String getDocumentation() {
		return foCode;
	}

}
