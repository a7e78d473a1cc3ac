/*
 * Wizard dialog that remembers the last page shown and tells the wizard about back presses. It
 * also replaces each page's title with one held locally.
 */
package com.peltanor.fo2.editors.wizard;

import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class J4LWizardDialog extends WizardDialog {
	Assistant assistant = null;
	IWizardPage curPage = null;
	Composite contents;
	String localtitle = "";

	public J4LWizardDialog(Shell parentShell, IWizard newWizard) {
		super(parentShell, newWizard);
		// The wizard must be an Assistant, or this cast throws ClassCastException.
		assistant = (Assistant) newWizard;
	}

	protected void backPressed() {
		// The wizard is told before the page changes, so it still sees the page being left.
		assistant.backPressed(curPage);

		super.backPressed();
	}

	public void showPage(IWizardPage page) {
		curPage = page;
		super.showPage(page);
		// This runs after super.showPage, so the local title replaces any title the page set. Call
		// setLocalTitle before showing a page.
		this.setTitle(localtitle);
	}

	public void create() {
		super.create();
		setTitle("Step 1 - Enter start data");
	}

	protected Control createContents(Composite parent) {
		contents = (Composite) super.createContents(parent);

		return contents;
	}

	public Composite getContents() {

		return contents;
	}

	protected void nextPressed() {

		super.nextPressed();

	}

	public void setLocalTitle(String title) {
		localtitle = title;
	}

}
