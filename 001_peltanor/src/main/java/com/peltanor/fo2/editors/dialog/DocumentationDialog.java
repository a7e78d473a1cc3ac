/*
 * An SWT dialog that lets the user edit a block of documentation text. open fills the text area
 * with an initial string, then runs its own event loop until the shell is disposed, and leaves the
 * outcome in fields the caller reads afterwards. OK copies the edited text back and clears the
 * cancel flag. Cancel, or closing the window, leaves the flag set and the text unchanged, so
 * callers check isCancel before getDocumentation.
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

public class DocumentationDialog extends Dialog {

	protected Object result;
	protected Shell shlXslfoCode;
	private Text text;

	/**
	 * Holds the initial text until OK is pressed, then the edited text.
	 */
	String  foCode = "";
	boolean cancel = false;
	
	/**
	 * Create the dialog.
	 * @param parent
	 * @param style
	 */
	public DocumentationDialog(Shell parent, int style) {
		super(parent, style);
		setText("Documentation");
	}

	/**
	 * Open the dialog.
	 * @return the result
	 */
	public Object open(String initFoCode) {
		
		// This must be set before createContents, which copies it into the text area.
		this.foCode = initFoCode;
		
		createContents();
		
		Util.centerDialog(shlXslfoCode);
		
		
		shlXslfoCode.open();
		shlXslfoCode.layout();
		Display display = getParent().getDisplay();
		// Blocks here, pumping the parent display's events, until OK, Cancel or the window's close
		// button disposes the shell.
		while (!shlXslfoCode.isDisposed()) {
			
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		return result;
	}

	/**
	 * Create contents of the dialog.
	 */
	private void createContents() {
		shlXslfoCode = new Shell(getParent(), getStyle());
		shlXslfoCode.setSize(582, 382);
		shlXslfoCode.setText("Report's documentation");
		
		// Defaults to cancelled, so closing the window without pressing a button counts as Cancel.
		cancel = true;
		
		Button btnOk = new Button(shlXslfoCode, SWT.NONE);
		
		btnOk.addSelectionListener(new SelectionAdapter() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				
				
				// The text is read before close disposes the widget; once the widget is disposed
				// it can no longer be read.
				foCode = text.getText();
				
				cancel = false;
				
				shlXslfoCode.close();
			}
		});
		
		
		btnOk.setBounds(410, 319, 75, 25);
		btnOk.setText("OK");
		
		Button btnCancel = new Button(shlXslfoCode, SWT.NONE);
		
		btnCancel.addSelectionListener(new SelectionAdapter() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				
				cancel = true;
				shlXslfoCode.close();
			}
		});
		
		
		
		btnCancel.setBounds(491, 319, 75, 25);
		btnCancel.setText("Cancel");
		
		text = new Text(shlXslfoCode, SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
		text.setBounds(10, 10, 556, 299);
		
		text.setText(foCode);
		
	}

	public boolean isCancel() {
		return cancel;
	}

	public void setCancel(boolean cancel) {
		this.cancel = cancel;
	}
	
	public String getDocumentation(){
		return this.foCode;
	}
	
}
