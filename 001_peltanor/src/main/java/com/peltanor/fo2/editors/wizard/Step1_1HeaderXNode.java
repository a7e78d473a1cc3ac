/*
 * Wizard page that lets the user pick an XPath node for the report header through an XPathField.
 * The page is complete from the start, so it never blocks the wizard. The XPath and root-node
 * accessors delegate to that field, so they work only after createControl has built it.
 */
package com.peltanor.fo2.editors.wizard;

import com.peltanor.fo2.editors.dialog.FontCreatorDialog;
import com.peltanor.fo2.editors.dialog.XPathDialog;
import com.peltanor.fo2.editors.widgets.XPathField;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.wb.swt.SWTResourceManager;

public class Step1_1HeaderXNode extends J4LWizardPage {
	protected Object result;
	protected Shell shlNewReportWizard;

	protected Step1_1HeaderXNode(String pageName) {
		super(pageName);
	}

	protected XPathField txtName = null;
	XPathDialog xpathDialog = null;

	static Image imgOpen = ImageDescriptor.createFromFile(FontCreatorDialog.class, "open.gif").createImage();

	/**
	 * Create contents of the page.
	 */
	public void createControl(Composite parent) {
		parent.setSize(632, 425);
		shlNewReportWizard = parent.getShell();

		Composite composite = new Composite(parent, SWT.BORDER);
		composite.setBounds(10, 10, 594, 346);

		Label lblNode = new Label(composite, SWT.NONE);
		lblNode.setBounds(10, 63, 90, 15);
		lblNode.setText("Node");

		txtName = new XPathField(composite, SWT.NONE, "");
		txtName.setBounds(132, 60, 375, 30);
		// The dialog reference is read when the field is created, so setXpathDialog must run
		// before createControl. A later call does not reach the field.
		txtName.setDialog2(xpathDialog);
		txtName.setBackground(parent.getBackground());

		Label lblNewLabel_1 = new Label(composite, SWT.NONE);
		lblNewLabel_1.setFont(SWTResourceManager.getFont("Segoe UI", 9, SWT.BOLD));
		lblNewLabel_1.setBounds(10, 10, 560, 37);
		lblNewLabel_1.setText("Select node for the report header. The default is / \nOnly if you have several documents in one XML file you will need a different selection");

		setControl(composite);

		// Complete whatever the field contains, including when it is empty.
		setPageComplete(true);

	}

	public void setXpathDialog(XPathDialog xpathDialog) {
		this.xpathDialog = xpathDialog;
	}

	/**
	 * Throws NullPointerException if called before createControl, because txtName is null until
	 * then.
	 */
	public void setXPath(String s) {
		txtName.setXPath(s);
	}

	public String getXPath() {
		return txtName.getXPath();
	}

	public void  setRootNode( String s ) {
		txtName.setRootNode(s);
	}
}
