/*
 * Modal SWT dialog that asks for the password of a P12 file. open builds a new shell on each call,
 * forces cancel to true and blocks until the shell is disposed. OK copies the masked field into
 * psw and clears cancel, while Cancel or closing the window leaves it true. Callers read getPsw
 * only when the returned Boolean or isCancel is false.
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
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class PswDialog extends Dialog {

	protected Object result;
	protected Shell shlPFilePassword;
	private Text pswText;
	/**
	 * Shared by open and the two button listeners.
	 */
	boolean cancel = false;
	/**
	 * Keeps the last password confirmed with OK; a cancelled open leaves it unchanged.
	 */
	private String psw = "";

	public PswDialog(Shell parent, int style) {
		super(parent, style);
		setText("Password");
	}

	/**
	 * Builds a new shell on every call and blocks until it is disposed. The returned Boolean is
	 * true unless OK was pressed.
	 */
	public Object open() {
		createContents();
		// Reset on every open so a reused instance counts as cancelled until OK is pressed.
		cancel = true;
		Util.centerDialog(shlPFilePassword);
		shlPFilePassword.open();
		shlPFilePassword.layout();
		Display display = getParent().getDisplay();
		while (!shlPFilePassword.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		return new Boolean(cancel);
	}

	private void createContents() {
		shlPFilePassword = new Shell(getParent(), getStyle());
		shlPFilePassword.setSize(273, 123);
		shlPFilePassword.setText("Password");
		
		Composite composite = new Composite(shlPFilePassword, SWT.BORDER);
		composite.setBounds(10, 10, 247, 43);
		
		Label lblPassword = new Label(composite, SWT.NONE);
		lblPassword.setBounds(10, 10, 119, 16);
		lblPassword.setText("P12 File Password:");
		
		pswText = new Text(composite, SWT.BORDER | SWT.PASSWORD);
		pswText.setBounds(148, 7, 85, 22);
		
		Button btnOK = new Button(shlPFilePassword, SWT.NONE);
		btnOK.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Copied before closing, since closing disposes the shell and its Text widget.
				psw = pswText.getText();
				cancel = false;
				shlPFilePassword.close();
			}
		});
		btnOK.setBounds(69, 59, 77, 26);
		btnOK.setText("OK");
		
		Button btnCancel = new Button(shlPFilePassword, SWT.NONE);
		btnCancel.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				cancel = true;
				shlPFilePassword.close();
			}
		});
		btnCancel.setBounds(152, 59, 77, 26);
		btnCancel.setText("Cancel");
		

		// Pressing Enter in the password field triggers the OK listener.
		shlPFilePassword.setDefaultButton(btnOK);
	}

	public String getPsw() {
		return psw;
	}

	public boolean isCancel() {
		return cancel;
	}

	/**
	 * Changes only what isCancel reports later, not the Boolean that open already returned.
	 */
	public void setCancel(boolean cancel) {
		this.cancel = cancel;
	}

	
	
}
