/*
 * Shows a dialog where the user picks one name from a drop-down filled with the strings given to
 * setElements, and hands the pick back to the caller. open builds the shell and then runs the
 * display event loop until the shell is disposed, so it blocks until OK or Cancel closes it. OK
 * with a selection stores the chosen item in root and sets result to true; Cancel leaves result
 * null. Callers set the elements, call open, and read getRoot only when open returned non-null.
 */
package com.peltanor.fo2.editors.schema;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

public class SelectRootDialog extends Dialog {

	/**
	 * Boolean true after a confirmed choice, null otherwise; open returns it.
	 */
	protected Object result;
	protected Shell shlSchemaRootElement;
	protected String root = "";
	protected String[] elements = null;
	Combo comboElements = null;

	/**
	 * Create the dialog.
	 * @param parent
	 * @param style
	 */
	public SelectRootDialog(Shell parent, int style) {
		super(parent, style);
		setText("SWT Dialog");
	}

	/**
	 * Open the dialog.
	 * @return the result
	 */
	public Object open() {
		// Cleared on each open so that an earlier confirmed choice does not carry over into a
		// later run.
		result = null;
		createContents();
		shlSchemaRootElement.open();
		shlSchemaRootElement.layout();
		Display display = getParent().getDisplay();
		while (!shlSchemaRootElement.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		return result;
	}
	
	public void setElements(String [] e) {
		elements=e;
	}

	/**
	 * Create contents of the dialog.
	 */
	private void createContents() {
		shlSchemaRootElement = new Shell(getParent(), getStyle());
		shlSchemaRootElement.setSize(501, 157);
		shlSchemaRootElement.setText("Schema root element");

		comboElements = new Combo(shlSchemaRootElement, SWT.NONE);
		comboElements.setBounds(121, 30, 364, 24);
		// elements must be set before open: a null array fails here, and an empty one gives a
		// drop-down that OK can never accept.
		for (int i=0;i<elements.length;i++){
			comboElements.add(elements[i]);
		}

		Label lblNewLabel = new Label(shlSchemaRootElement, SWT.NONE);
		lblNewLabel.setBounds(10, 33, 99, 16);
		lblNewLabel.setText("Select root node");

		Button btnOK = new Button(shlSchemaRootElement, SWT.NONE);
		btnOK.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {

				// No chosen item gives index -1, and the dialog stays open.
				if (comboElements.getSelectionIndex()<0) {
					MessageBox  messageBox = new MessageBox (shlSchemaRootElement, SWT.ICON_ERROR | SWT.OK);
					messageBox.setText("Error");
					messageBox.setMessage("Please select root element.");
					messageBox.open();			
				} else {
					root = comboElements.getItem(comboElements.getSelectionIndex());
					result = true;
					shlSchemaRootElement.close();
				}

			}
		});
		btnOK.setBounds(325, 73, 77, 26);
		btnOK.setText("OK");

		Button btnCancel = new Button(shlSchemaRootElement, SWT.NONE);
		btnCancel.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				result = null;
				shlSchemaRootElement.close();
			}
		});
		btnCancel.setBounds(408, 73, 77, 26);
		btnCancel.setText("Cancel");
	}

	public String getRoot() {
		return root;
	}

	/**
	 * A preset value is what getRoot returns after Cancel, since only OK overwrites root.
	 */
	public void setRoot(String root) {
		this.root = root;
	}
}
