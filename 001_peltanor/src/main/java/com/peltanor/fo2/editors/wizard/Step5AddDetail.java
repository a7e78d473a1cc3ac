/*
 * Asks whether the report gets a detail area and where it goes: none, below the last area, or
 * parallel to it. The choice is previewed as an image in a bordered label. A yes option needs a
 * non-empty XPath for the repeating node before next is allowed, while No turns next off and
 * finish on; the radio and XPath listeners drive this through setNextAllowed and setFinishButton.
 * setAreaPos and getAreaPos map the radio buttons to IWConstants values. setBelowheader changes
 * which image the below option shows and disables the parallel option.
 */
package com.peltanor.fo2.editors.wizard;

import com.peltanor.fo2.editors.dialog.FontCreatorDialog;
import com.peltanor.fo2.editors.dialog.XPathDialog;
import com.peltanor.fo2.editors.widgets.XPathField;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * 
 * Wizard step 5: optionally add a detail area.
 *
 */
public class Step5AddDetail extends J4LWizardPage {

	protected Object result;
	protected Shell shlNewReportWizard;

	/**
	 * Wizard page
	 * 
	 * @param pageName
	 */

	protected Step5AddDetail(String pageName) {
		super(pageName);
	}

	/**
	 * When true, the below option previews IMG_BELOWHEADER instead of IMG_BELOW, and
	 * setBelowheader disables the parallel option.
	 */
	protected boolean belowheader=false;

	Button btnNo;
	Button btnYesParallelTo;
	Button btnYesBelowLast;
	private Label lblNewLabel;
	static Image imgOpen = ImageDescriptor.createFromFile(FontCreatorDialog.class, "open.gif").createImage();
	private XPathField txtXPath;
	/**
	 * Handed to the XPath field only once, inside createControl, so setXpathDialog must be called
	 * before createControl for the field to receive it.
	 */
	XPathDialog xpathDialog = null;

	/**
	 * Loaded once at class initialisation from image resources beside this class, and shared by
	 * all instances.
	 */
	private static final Image IMG_BELOW = new Image(null, Step5AddDetail.class.getResourceAsStream("below.png"));
	private static final Image IMG_BELOWHEADER = new Image(null, Step5AddDetail.class.getResourceAsStream("belowheader.png"));
	private static final Image IMG_PARALLEL = new Image(null, Step5AddDetail.class.getResourceAsStream("parallel.png"));

	@Override
	public void createControl(Composite parent) {

		shlNewReportWizard = parent.getShell();

		Composite composite = new Composite(parent, SWT.BORDER);
		composite.setBounds(10, 10, 606, 391);

		Label lblTitle = new Label(composite, SWT.NONE);
		lblTitle.setFont(SWTResourceManager.getFont("Segoe UI", 10, SWT.BOLD));
		lblTitle.setBounds(20, 10, 519, 29);
		lblTitle.setText("Do you want to add a detail area?");

		Label lblSelectTheNode = new Label(composite, SWT.NONE);
		lblSelectTheNode.setText("Select the node which will trigger the repetitions of the new area (this will activate the next button)");
		lblSelectTheNode.setFont(SWTResourceManager.getFont("Segoe UI", 10, SWT.NORMAL));
		lblSelectTheNode.setBounds(20, 251, 519, 30);

		lblNewLabel = new Label(composite, SWT.BORDER | SWT.SHADOW_IN);
		lblNewLabel.setBounds(197, 45, 342, 200);
		lblNewLabel.setText("No new area");

		btnNo = new Button(composite, SWT.RADIO);
		btnNo.setBounds(20, 45, 90, 16);
		btnNo.setText("No");
		btnNo.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// Choosing No removes the preview image, turns next off and turns finish on.
				lblNewLabel.setImage(null);
				lblNewLabel.setText("No new area");
				setNextAllowed(false);
				setFinishButton(true);
			}
		});
		btnNo.setSelection(true);

		btnYesBelowLast = new Button(composite, SWT.RADIO);
		btnYesBelowLast.setBounds(20, 67, 148, 16);
		btnYesBelowLast.setText("Yes, below last area");
		btnYesBelowLast.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				
				if (belowheader)
					lblNewLabel.setImage(IMG_BELOWHEADER);
				else
					lblNewLabel.setImage(IMG_BELOW);
				
				// Finish is turned off at once. With an empty XPath the method returns early, so
				// next keeps its previous state; for example, it stays off after switching from
				// No.
				setFinishButton(false);
				if (txtXPath.getXPath().length() == 0)
					return;
				setNextAllowed(true);
				setFinishButton(false);
				
			}
		});

		btnYesParallelTo = new Button(composite, SWT.RADIO);
		btnYesParallelTo.setBounds(20, 89, 172, 16);
		btnYesParallelTo.setText("Yes, parallel to last area");
		btnYesParallelTo.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				lblNewLabel.setImage(IMG_PARALLEL);
				setFinishButton(false);
				if (txtXPath.getXPath().length() == 0)
					return;
				setNextAllowed(true);
				setFinishButton(false);
			}

		});

		Label lblXpath = new Label(composite, SWT.NONE);
		lblXpath.setBounds(20, 287, 55, 15);
		lblXpath.setText("XPath");

		txtXPath = new XPathField(composite, SWT.NONE, "");
		txtXPath.setBounds(80, 284, 287, 30);
		txtXPath.setDialog2(xpathDialog);
		txtXPath.setBackground(parent.getBackground());

		txtXPath.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent event) {
				// While No is selected, editing the XPath leaves the buttons as they are.
				if (btnNo.getSelection())
					return;
				setFinishButton(false);
				// Clearing the XPath while a yes option is selected turns next off again.
				if (txtXPath.getXPath().length() == 0) {
					setNextAllowed(false);
					return;
				}
				setNextAllowed(true);
				setFinishButton(false);
			}
		});

		setControl(composite);

		setPageComplete(true);

	}

	public void setXpathDialog(XPathDialog xpathDialog) {
		this.xpathDialog = xpathDialog;
	}

	public void setXPath(String s) {
		txtXPath.setXPath(s);
	}

	public String getXPath() {
		return txtXPath.getXPath();
	}

	public void setRootNode(String s) {
		txtXPath.setRootNode(s);
	}
	
	public void setAreaPos(int i) {
		// All three buttons are cleared first so that exactly one ends up selected. SWT does not
		// fire selection listeners for setSelection, so the preview and the next and finish
		// buttons are not refreshed here.
		btnNo.setSelection(false);
		btnYesBelowLast.setSelection(false);
		btnYesParallelTo.setSelection(false);
		
		// Any value other than AREA_NO and AREA_BELOW selects the parallel option.
		if (i==IWConstants.AREA_NO)
			btnNo.setSelection(true);
		else
			if (i==IWConstants.AREA_BELOW)
				btnYesBelowLast.setSelection(true);
			else
				btnYesParallelTo.setSelection(true);
	}
	
	/**
	 * Falls through to AREA_PARALLEL whenever neither of the first two buttons is selected.
	 */
	public int getAreaPos() {
		if (btnNo.getSelection())
			return IWConstants.AREA_NO;
		if (btnYesBelowLast.getSelection())
			return IWConstants.AREA_BELOW;
		return IWConstants.AREA_PARALLEL;
	}

	/**
	 * @return the belowheader
	 */
	public boolean isBelowheader() {
		return belowheader;
	}

	/**
	 * @param belowheader the belowheader to set
	 */
	public void setBelowheader(boolean belowheader) {
		this.belowheader = belowheader;
		// The parallel option is disabled when belowheader is true, but its current selection is
		// not changed.
		btnYesParallelTo.setEnabled(!belowheader);
	}
}
