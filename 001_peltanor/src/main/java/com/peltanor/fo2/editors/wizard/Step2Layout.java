/*
 * Wizard page for choosing an area's layout from four radio buttons and whether to add markers.
 * getLayout and setLayout translate between the buttons and the IWConstants layout codes.
 * setDetailMode enables or disables the values-only option, and step decides where Back leads. All
 * accessors touch widgets created in createControl, so they must not be called before it.
 */
package com.peltanor.fo2.editors.wizard;

import com.peltanor.fo2.editors.dialog.FontCreatorDialog;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.wb.swt.SWTResourceManager;

public class Step2Layout extends J4LWizardPage {
	/**
	 * Zero makes getPreviousPage jump to the page named RootNode; setStep changes it.
	 */
	int step = 0;
	protected Object result;
	protected Shell shlNewReportWizard;
	Button btn2Cols;
	Button btn4Cols;
	Button btn6Cols;
	Button btndetail;
	Button btnAddMarkers;

	protected Step2Layout(String pageName) {
		super(pageName);

	}

	/**
	 * Loaded once per class from resources next to Step5AddDetail and shared by all instances.
	 */
	private static final Image IMG_COLS = new Image(null, Step5AddDetail.class.getResourceAsStream("cols.png"));
	private static final Image IMG_COLS2 = new Image(null, Step5AddDetail.class.getResourceAsStream("cols2.png"));
	private static final Image IMG_COLS4 = new Image(null, Step5AddDetail.class.getResourceAsStream("cols4.png"));
	private static final Image IMG_COLS6 = new Image(null, Step5AddDetail.class.getResourceAsStream("cols6.png"));

	static Image imgOpen = ImageDescriptor.createFromFile(FontCreatorDialog.class, "open.gif").createImage();

	/**
	 * Create contents of the page.
	 */
	public void createControl(Composite parent) {
		shlNewReportWizard = parent.getShell();

		Composite composite = new Composite(parent, SWT.BORDER);
		composite.setBounds(10, 10, 594, 346);

		btn2Cols = new Button(composite, SWT.RADIO);
		btn2Cols.setBounds(24, 55, 234, 16);
		btn2Cols.setText("2 Columns (labels and values)");
		// Two columns is selected by default, matching the LAYOUT_COLS2 default in AreaDef.
		btn2Cols.setSelection(true);

		btn4Cols = new Button(composite, SWT.RADIO);
		btn4Cols.setBounds(305, 55, 234, 16);
		btn4Cols.setText("4 Columns (labels and values)");

		btn6Cols = new Button(composite, SWT.RADIO);
		btn6Cols.setBounds(24, 181, 234, 16);
		btn6Cols.setText("6 Columns (labels and values)");

		btndetail = new Button(composite, SWT.RADIO);
		btndetail.setBounds(307, 181, 232, 16);
		btndetail.setText("only values in columns");

		Label lblTitle = new Label(composite, SWT.NONE);
		lblTitle.setFont(SWTResourceManager.getFont("Segoe UI", 10, SWT.BOLD));
		lblTitle.setBounds(20, 10, 257, 29);
		lblTitle.setText("Select the layout of the area");

		Label lbl6Col = new Label(composite, SWT.NONE);
		lbl6Col.setBounds(24, 203, 234, 98);
		lbl6Col.setImage(IMG_COLS6);

		Label lbl2Col = new Label(composite, SWT.NONE);
		lbl2Col.setImage(IMG_COLS2);
		lbl2Col.setBounds(24, 77, 234, 98);

		Label lbl4Col = new Label(composite, SWT.NONE);
		lbl4Col.setImage(IMG_COLS4);
		lbl4Col.setBounds(305, 77, 234, 98);

		Label lblCols = new Label(composite, SWT.NONE);
		lblCols.setImage(IMG_COLS);
		lblCols.setBounds(305, 203, 234, 98);

		setControl(composite);

		btnAddMarkers = new Button(composite, SWT.CHECK);
		btnAddMarkers.setBounds(305, 11, 93, 16);
		btnAddMarkers.setText("Add markers");
		// Complete from the start, because one radio button is preselected.
		setPageComplete(true);

	}

	public void setVisible(boolean visible) {

		super.setVisible(visible);

	}

	/**
	 * Buttons are checked in order. When only btndetail is selected, or none is, the result is
	 * LAYOUT_COLS.
	 */
	public int getLayout() {
		if (btn2Cols.getSelection()) {
			return IWConstants.LAYOUT_COLS2;
		} else if (btn4Cols.getSelection()) {
			return IWConstants.LAYOUT_COLS4;
		} else if (btn6Cols.getSelection()) {
			return IWConstants.LAYOUT_COLS6;
		} else
			return IWConstants.LAYOUT_COLS;
	}

	public void addMarkers(boolean b) {
		btnAddMarkers.setSelection(b);
	}
	
	public boolean isAddMarkers() {
		return btnAddMarkers.getSelection();
	}	

	public void setLayout(int c) {

		// All four are cleared first, because setSelection called from code does not unselect
		// sibling radio buttons.
		btn2Cols.setSelection(false);
		btn4Cols.setSelection(false);
		btn6Cols.setSelection(false);
		btndetail.setSelection(false);

		// Any code other than the first three selects btndetail. For example, after setLayout(7),
		// getLayout() returns LAYOUT_COLS (3).
		if (c == IWConstants.LAYOUT_COLS2) {
			btn2Cols.setSelection(true);
		} else if (c == IWConstants.LAYOUT_COLS4) {
			btn4Cols.setSelection(true);
		} else if (c == IWConstants.LAYOUT_COLS6) {
			btn6Cols.setSelection(true);
		} else
			btndetail.setSelection(true);
	}

	/**
	 * Only enables or disables the button. A selected btndetail stays selected, and getLayout
	 * still returns LAYOUT_COLS.
	 */
	public void setDetailMode(boolean b) {
		btndetail.setEnabled(b);

	}

	public int getStep() {
		return step;
	}

	public void setStep(int step) {
		this.step = step;
	}

	public IWizardPage getPreviousPage() {

		// JFace's getPage returns null when no page has that name.
		if (step == 0)
			return getWizard().getPage("RootNode");
		else
			return super.getPreviousPage();

	}

}
