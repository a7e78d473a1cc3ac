/*
 * Modal SWT dialog that collects a user name and password for a database connection. open builds a
 * fresh shell through createContents, then runs the event loop until the shell is disposed. The
 * Connect and Cancel listeners set the shared cancel flag and close the shell. Callers read
 * getUser and getPsw after open returns, and those values change only when Connect is pressed.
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

public class LoginDBDialog extends Dialog {

	protected Object result;
	protected Shell shell;
	private Text userText;
	private Text pswText;
	/**
	 * Shared between open and the two button listeners; open forces it to true before showing the
	 * shell.
	 */
	boolean cancel = false;
	/**
	 * Empty until Connect copies the field contents; a cancelled dialog keeps whatever an earlier
	 * Connect stored.
	 */
	private String user = "";
	private String psw = "";

	public LoginDBDialog(Shell parent, int style) {
		super(parent, style);
		setText("Connect to DB");
	}

	/**
	 * Builds a new shell on every call and blocks in the event loop until the shell is disposed.
	 * The returned Boolean is true unless Connect was pressed.
	 */
	public Object open() {
		createContents();
		// Reset on every open so a reused instance counts as cancelled until Connect is pressed.
		cancel = true;
		Util.centerDialog(shell);
		shell.open();
		shell.layout();
		Display display = getParent().getDisplay();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		return new Boolean(cancel);
	}

	private void createContents() {
		// Each call makes a new shell with the style passed to the constructor, so the Text fields
		// used by the listeners belong to the current shell.
		shell = new Shell(getParent(), getStyle());
		shell.setSize(244, 177);
		shell.setText(getText());
		
		Composite composite = new Composite(shell, SWT.BORDER);
		composite.setBounds(10, 10, 209, 76);
		
		Label lblNewLabel = new Label(composite, SWT.NONE);
		lblNewLabel.setBounds(10, 10, 59, 16);
		lblNewLabel.setText("User:");
		
		Label lblPassword = new Label(composite, SWT.NONE);
		lblPassword.setBounds(10, 43, 75, 16);
		lblPassword.setText("Password:");
		
		userText = new Text(composite, SWT.BORDER);
		userText.setBounds(85, 10, 110, 22);
		
		pswText = new Text(composite, SWT.BORDER | SWT.PASSWORD);
		pswText.setBounds(85, 40, 110, 22);
		
		Button btnConnect = new Button(shell, SWT.NONE);
		btnConnect.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The text is copied before closing because closing disposes the shell and its
				// Text widgets, after which getText can no longer be read.
				user = userText.getText();
				psw = pswText.getText();
				cancel = false;
				shell.close();
			}
		});
		btnConnect.setBounds(59, 105, 77, 26);
		btnConnect.setText("Connect");
		
		Button btnCancel = new Button(shell, SWT.NONE);
		btnCancel.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				cancel = true;
				shell.close();
			}
		});
		btnCancel.setBounds(142, 105, 77, 26);
		btnCancel.setText("Cancel");
		
		// Pressing Enter in either field triggers the Connect listener.
		shell.setDefaultButton(btnConnect);

	}

	public String getUser() {
		return user;
	}

	public String getPsw() {
		return psw;
	}

	public boolean isCancel() {
		return cancel;
	}

	/**
	 * Lets a caller override the flag after open; the Boolean that open already returned is
	 * unaffected.
	 */
	public void setCancel(boolean cancel) {
		this.cancel = cancel;
	}


	
}
