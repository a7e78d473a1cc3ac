/*
 * Shows the barcode type names in a single-selection table and turns the chosen row into a barcode
 * component. fillTable adds one row per entry of items, in array order, so a row's index is also
 * its index into items. The component is only built in dispose, which maps the selected row to its
 * name and the name to a new component. getBarcode therefore returns the default one-dimensional
 * component until the page has been disposed.
 */
package com.peltanor.fo2.model.command;

import com.peltanor.fo2.editors.properties.Messages;
import com.peltanor.fo2.model.bc.BaseBarcodeComponent;
import com.peltanor.fo2.model.bc.azteccode.AztecCodeComponent;
import com.peltanor.fo2.model.bc.barcode1d.Barcode1DComponent;
import com.peltanor.fo2.model.bc.datamatrix.DatamatrixComponent;
import com.peltanor.fo2.model.bc.maxicode.MaxicodeComponent;
import com.peltanor.fo2.model.bc.pdf417.PDF417Component;
import com.peltanor.fo2.model.bc.qrcode.QRCodeComponent;

import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class BarcodeWizardPage extends WizardPage {

	/**
	 * Default result, kept when no row is selected before dispose.
	 */
	private BaseBarcodeComponent barcode = new Barcode1DComponent(); 

	Table table = null;
    
	/**
	 * Name of the chosen type; it stays Barcode1D when the table was never created or has no
	 * selection.
	 */
	private String j4lCode = "Barcode1D"; 
    
    String [] items = { "Barcode1D","QRCode","PDF417","Datamatrix","AztecCode","Maxicode" };

    public BaseBarcodeComponent getBarcode() {
        return barcode;
    }
	
	protected BarcodeWizardPage() {
		super("barcodepage");
        setTitle(Messages.barcode_wizard);
        setDescription(Messages.BarcodeWizardPage_barcode_wizard_line_1  +  
        		Messages.BarcodeWizardPage_barcode_wizard_line_2);
	}

	@Override
    public void dispose() {
		// The selection must be read before super.dispose, which disposes the page control and its
		// table. Example: picking the third row gives index 2, items[2] is PDF417, and a
		// PDF417Component is built.
		if (table != null && table.getSelectionIndex() >= 0) {
			j4lCode = items [table.getSelectionIndex()];
		}
        if (j4lCode.equals("Barcode1D")) barcode = new Barcode1DComponent(); //$NON-NLS-1$ 
        if (j4lCode.equals("QRCode")) barcode = new QRCodeComponent(); //$NON-NLS-1$
        if (j4lCode.equals("Datamatrix")) barcode = new DatamatrixComponent(); //$NON-NLS-1$
        if (j4lCode.equals("AztecCode")) barcode = new AztecCodeComponent(); //$NON-NLS-1$
        if (j4lCode.equals("Maxicode")) barcode = new MaxicodeComponent(); //$NON-NLS-1$
        if (j4lCode.equals("PDF417")) barcode = new PDF417Component(); //$NON-NLS-1$
    	
		super.dispose();
	}


	
	public void createControl(Composite parent) {
		
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		composite.setLayout(layout);

		setControl(composite);
		
        // Label for list view
        Label lbl = new Label(composite, SWT.NONE);
        lbl.setText(Messages.BarcodeWizardPage_types);
        
		table = new Table(composite,
				SWT.BORDER | SWT.SINGLE |
						SWT.V_SCROLL | SWT.FULL_SELECTION);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.heightHint = 500;
		gd.widthHint = 250;
		table.setLayoutData(gd);
		
		
		table.setHeaderVisible(false);
		table.setLinesVisible(true);
		TableColumn column[] = new TableColumn[1];

		column[0] = new TableColumn(table, SWT.NULL);
		column[0].setText(Messages.BarcodeWizardPage_name);
		column[0].pack();

		TableLayout tlayout = new TableLayout();
		// A single column with weight 100 takes the whole table width.
		tlayout.addColumnData(new ColumnWeightData(100, false));
		table.setLayout(tlayout);
		
		fillTable(table);
	}
	
	
	private void fillTable(Table table) {
		// Redraw is switched off while rows are added and back on afterwards, so the table
		// repaints once rather than once per row.
		table.setRedraw(false);

		for (int i = 0; i < items.length; i++) {
			TableItem ti = new TableItem(table, SWT.NONE);
			ti.setText(items[i]);
			
		}
		
		table.setRedraw(true);
	}
	
}
