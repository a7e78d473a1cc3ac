/*
 * Collects the font, text colour and background colour for field labels and, separately, for value
 * fields, using six custom field widgets at fixed positions. createControl creates the widgets,
 * and every setter and getter forwards to one of them, so none of these methods may be called
 * before createControl. The page keeps no copy of the values; the widgets hold the only state.
 */
package com.peltanor.fo2.editors.wizard;

import com.peltanor.fo2.editors.dialog.FontCreatorDialog;
import com.peltanor.fo2.editors.widgets.ColorField;
import com.peltanor.fo2.editors.widgets.FontField;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * 
 * Wizard step 4: style of the labels and value fields.
 *
 */
public class Step4Style extends J4LWizardPage {

	protected Object result;
	protected Shell shlNewReportWizard;

	/**
	 * Wizard page
	 * 
	 * @param pageName
	 */

	protected Step4Style(String pageName) {
		super(pageName);
	}

	/**
	 * Shared image, loaded once per class from the resource beside FontCreatorDialog.
	 */
	static Image imgOpen = ImageDescriptor.createFromFile(FontCreatorDialog.class, "open.gif").createImage();
	/**
	 * The first three widgets style the labels and the last three style the value fields. Each
	 * getter reads from the same widget that its matching setter writes to.
	 */
	private FontField txtFontLabel;
	private ColorField txtColorLabel;
	private ColorField txtBackLabel;
	private FontField txtFontValue;
	private ColorField txtColorValue;
	private ColorField txtBackValue;

	@Override
	public void createControl(Composite parent) {

		shlNewReportWizard = parent.getShell();

		Composite composite = new Composite(parent, SWT.BORDER);
		composite.setBounds(10, 10, 606, 346);

		Label lblTitle = new Label(composite, SWT.NONE);
		lblTitle.setFont(SWTResourceManager.getFont("Segoe UI", 10, SWT.BOLD));
		lblTitle.setBounds(20, 10, 519, 29);
		lblTitle.setText("Select style of the labels");

		Label lblNewLabel = new Label(composite, SWT.NONE);
		lblNewLabel.setBounds(20, 45, 55, 15);
		lblNewLabel.setText("Font");

		Label lblNewLabel_1 = new Label(composite, SWT.NONE);
		lblNewLabel_1.setBounds(20, 82, 55, 15);
		lblNewLabel_1.setText("Color");

		Label lblNewLabel_2 = new Label(composite, SWT.NONE);
		lblNewLabel_2.setBounds(20, 124, 77, 15);
		lblNewLabel_2.setText("Background");

		// Captions for the second group. They sit under the value-fields heading at y=160 and
		// mirror the first group at y=45 to 124.
		Label label_1 = new Label(composite, SWT.NONE);
		label_1.setText("Font");
		label_1.setBounds(20, 194, 55, 15);

		Label label_2 = new Label(composite, SWT.NONE);
		label_2.setText("Color");
		label_2.setBounds(20, 230, 55, 15);

		Label label_3 = new Label(composite, SWT.NONE);
		label_3.setText("Background");
		label_3.setBounds(20, 270, 77, 15);

		Label lblSelectStyleOf = new Label(composite, SWT.NONE);
		lblSelectStyleOf.setText("Select style of the value fields");
		lblSelectStyleOf.setFont(SWTResourceManager.getFont("Segoe UI", 10, SWT.BOLD));
		lblSelectStyleOf.setBounds(20, 160, 519, 29);



		// Each field starts with an empty string and takes the parent's background so that it
		// matches the page.
		txtFontLabel = new FontField(composite, SWT.NONE,"");
		txtFontLabel.setBounds(112, 45, 206, 30);
		txtFontLabel.setBackground(parent.getBackground());
		
		txtColorLabel = new ColorField(composite, SWT.NONE,"");
		txtColorLabel.setBounds(112, 79, 206, 30);
		txtColorLabel.setBackground(parent.getBackground());

		txtBackLabel = new ColorField(composite, SWT.NONE,"");
		txtBackLabel.setBounds(112, 118, 206, 30);
		txtBackLabel.setBackground(parent.getBackground());

		txtFontValue = new FontField(composite, SWT.NONE,"");
		txtFontValue.setBounds(112, 188, 206, 30);
		txtFontValue.setBackground(parent.getBackground());

		txtColorValue = new ColorField(composite, SWT.NONE,"");
		txtColorValue.setBounds(112, 224, 206, 30);
		txtColorValue.setBackground(parent.getBackground());

		txtBackValue = new ColorField(composite, SWT.NONE,"");
		txtBackValue.setBounds(112, 264, 206, 30);
		txtBackValue.setBackground(parent.getBackground());

		setControl(composite);

		// No validation is done: the page counts as complete whatever the six fields hold.
		setPageComplete(true);

	}
	
	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);		
	}
	
	/**
	 * Set value color
	 * @param c
	 */
	public void setValueColor(Color c) {
		// Setters write straight into the widget, so how a null colour or font is handled depends
		// on the widget.
		txtColorValue.setColor(c);
	}
	
	/**
	 * Set value fontdata
	 * @param t
	 */
	public void setValueFont(FontData t) {
		txtFontValue.setFontData(t);
	}
	
	/**
	 * Set label font
	 * @param t
	 */
	public void setLabelFont(FontData t) {
		txtFontLabel.setFontData(t);
	}
	
	/**
	 * Set value background
	 * @param c
	 */
	public void setValueBackground(Color c) {
		txtBackValue.setColor(c);
	}
	
	/**
	 * Set label color
	 * @param c
	 */
	public void setLabelColor(Color c) {
		txtColorLabel.setColor(c);
	}
	
	/**
	 * Set label background
	 * @param c
	 */
	public void setLabelBackground(Color c) {
		txtBackLabel.setColor(c);
	}
	
	/**
	 * Get value color
	 */
	public Color getValueColor() {
		// Requires createControl to have run, because txtColorValue is null until then.
		return txtColorValue.getColor();
	}
	
	/**
	 * Get value fontdata
	 */
	public FontData getValueFont() {
		return txtFontValue.getFontData();
	}
	
	/**
	 * Get label font
	 */
	public FontData getLabelFont() {
		return txtFontLabel.getFontData();
	}
	
	/**
	 * Get value background
	 * 
	 */
	public Color getValueBackground() {
		return txtBackValue.getColor();
	}
	
	/**
	 * 	Get label color
	 * 
	 */
	public Color getLabelColor() {
		return txtColorLabel.getColor();
	}
	
	/**
	 * Get label background
	 */
	public Color getLabelBackground() {
		return txtBackLabel.getColor();
	}
}
