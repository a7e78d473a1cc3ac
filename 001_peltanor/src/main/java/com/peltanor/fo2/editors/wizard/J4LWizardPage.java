/*
 * Base page whose Next button needs both page completion and a separate next-allowed flag. It
 * forwards finish and next status to an optional listener.
 */
package com.peltanor.fo2.editors.wizard;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.widgets.Composite;

public class J4LWizardPage extends WizardPage {

	IPageStatusChangeListener list;
	protected boolean nextAllowed = true;

	protected J4LWizardPage(String pageName) {
		super(pageName);

	}

	public void createControl(Composite parent) {

	}

	public void setList(IPageStatusChangeListener list) {

		this.list = list;
	}

	public void setFinishButton(boolean b) {

		if (list != null) {
			list.setFinishStatus(b);

		}
	}

	public void setVisible(boolean visible) {

		super.setVisible(visible);

	}

	public boolean canFlipToNextPage() {

		// When nextAllowed is false, Next stays disabled even on a complete page.
		if (isPageComplete() && nextAllowed ) {
			return true;
		}
		return false;
	}

	public boolean isNextAllowed() {
		return nextAllowed;
	}

	/**
	 * Without a listener, only the flag is stored.
	 */
	public void setNextAllowed(boolean nextAllowed) {
		this.nextAllowed = nextAllowed;
		if (list != null)
			list.setNextAllowed(nextAllowed);
	}
}
