/*
 * A one-page wizard that lets the user choose a barcode type; finishing always succeeds, and the
 * chosen component is read back through getBarcode from the page that addPages creates.
 */
package com.peltanor.fo2.model.command;

import com.peltanor.fo2.editors.properties.Messages;
import com.peltanor.fo2.model.bc.BaseBarcodeComponent;

import org.eclipse.jface.wizard.Wizard;

public class BarcodeWizard extends Wizard {

	private BarcodeWizardPage page0;
	private BaseBarcodeComponent barcode;

	public BarcodeWizard() {
		setWindowTitle(Messages.barcode_wizard);
	}

	@Override
    public void addPages() {
		page0 = new BarcodeWizardPage();
		addPage(page0);
	}

	public BaseBarcodeComponent getBarcode() {
		if (page0 != null) {
			return page0.getBarcode();
		}
		return barcode;
	}

	@Override
    public boolean performFinish() {
		return true;
	}

}
