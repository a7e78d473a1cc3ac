/*
 * An SWT dialog for picking a font's name, style and size, with a live preview on an "Example"
 * label. The caller must call setFontData with a non-null value before open, because
 * createContents builds the preview font from it and preselects the three combos to match it. Each
 * combo change rebuilds fontData from the current selections and swaps in a new preview font,
 * disposing the previous one. OK rebuilds fontData once more and clears the cancelled flag. After
 * open returns, the caller reads isCancelled and getFontData.
 */
package com.peltanor.fo2.editors.dialog;

import com.peltanor.fo2.Util;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.wb.swt.SWTResourceManager;

public class FontSelectionDialog extends Dialog {

	
	protected Object result;
	protected Shell shlFontSelection;
	protected boolean cancelled = false;
	protected FontData fontData = null;
	
	Combo comboName;
	Combo comboStyle;
	/**
	 * This is the size combo.
	 */
	Combo combo;
	Label lblNewLabel_1;
	
	/**
	 * The font currently shown on the preview label; this class owns it and disposes it on each
	 * change and when open returns.
	 */
	Font oldFont = null;
	
	/**
	 * Create the dialog.
	 * @param parent
	 * @param style
	 */
	public FontSelectionDialog(Shell parent, int style) {
		super(parent, style);
		setText("SWT Dialog");
	}

	/**
	 * Open the dialog.
	 * @return the result
	 */
	public Object open() {
		
		// Starts as cancelled, so closing the window counts as Cancel.
		cancelled = true;
		
		createContents();
		
		Util.centerDialog(shlFontSelection);
		
		shlFontSelection.open();
		shlFontSelection.layout();
		Display display = getParent().getDisplay();
		while (!shlFontSelection.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		// A font created with new is an OS resource that disposing the shell does not free, so it
		// is disposed here once the loop ends.
		if (oldFont != null) {
			oldFont.dispose();
			oldFont = null;
		}
		return result;
	}

	/**
	 * Create contents of the dialog.
	 */
	private void createContents() {
		shlFontSelection = new Shell(getParent(), getStyle());
		shlFontSelection.setSize(426, 170);
		shlFontSelection.setText("Font selection");
		shlFontSelection.setBackgroundMode(SWT.INHERIT_DEFAULT);
		 
		Label lblNewLabel = new Label(shlFontSelection, SWT.NONE);
		lblNewLabel.setFont(SWTResourceManager.getFont("Segoe UI", 9, SWT.BOLD));
		lblNewLabel.setBounds(10, 10, 55, 15);
		lblNewLabel.setText("Name");
		
		Label lblStyle = new Label(shlFontSelection, SWT.NONE);
		lblStyle.setFont(SWTResourceManager.getFont("Segoe UI", 9, SWT.BOLD));
		lblStyle.setText("Style");
		lblStyle.setBounds(190, 10, 55, 15);
		
		Label lblSize = new Label(shlFontSelection, SWT.NONE);
		lblSize.setFont(SWTResourceManager.getFont("Segoe UI", 9, SWT.BOLD));
		lblSize.setText("Size");
		lblSize.setBounds(315, 10, 55, 15);
		
		comboName = new Combo(shlFontSelection, SWT.NONE);
		// Names come from FontsUtil: the four PDF system fonts first, then any user fonts.
		comboName.setItems(FontsUtil.loadedFonts);
		
		comboName.setBounds(10, 34, 159, 23);
		comboName.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				
				// Indices above 3 are user fonts, for example index 4 is the first one. For these
				// the style is forced to Plain and locked, so only the four built-in names offer a
				// choice of style.
				if ( comboName.getSelectionIndex() > 3){
					comboStyle.select(0);
					comboStyle.setEnabled(false);
				} else{
					comboStyle.setEnabled(true);
				}
				changeLabelFont();
			}
		});
		
		comboStyle = new Combo(shlFontSelection, SWT.NONE);
		comboStyle.setItems(new String[] {"Plain", "Bold", "Italic", "Bold italic"});
		comboStyle.setBounds(190, 34, 105, 23);
		comboStyle.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				changeLabelFont();
			}
		});
		
		combo = new Combo(shlFontSelection, SWT.NONE);
		// Preselection below matches the font height against these strings, so a height that is
		// not listed, such as 13, leaves the first entry, "1", selected.
		combo.setItems(new String[] {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "14", "16", "18", "20", "22", "24", "26", "28", "30", "32", "34", "38", "42", "44"});
		combo.setBounds(315, 34, 91, 23);
		combo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				changeLabelFont();
			}
		});
		
		Button btnOK = new Button(shlFontSelection, SWT.NONE);
		btnOK.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				createNewFontData();
				cancelled = false;
				shlFontSelection.close();
			}
		});
		btnOK.setBounds(241, 95, 75, 25);
		btnOK.setText("OK");
		
		Button btnCancel = new Button(shlFontSelection, SWT.NONE);
		btnCancel.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				cancelled = true;
				shlFontSelection.close();
			}
		});
		btnCancel.setText("Cancel");
		btnCancel.setBounds(335, 95, 75, 25);
		
		lblNewLabel_1 = new Label(shlFontSelection, SWT.NONE);
		oldFont = new Font(shlFontSelection.getDisplay(),  fontData);
		lblNewLabel_1.setFont(oldFont);
		lblNewLabel_1.setBounds(10, 90, 159, 50);
		
		lblNewLabel_1.setText("Example");
		
		comboStyle.select(0);
		
		// Bold plus italic is tested first, because a style with both bits would otherwise fall
		// into the bold-only branch; for example, SWT.BOLD|SWT.ITALIC selects index 3.
		if ((fontData.getStyle() & SWT.ITALIC) != 0 && (fontData.getStyle() & SWT.BOLD) != 0){
			comboStyle.select(3);
		} else if ((fontData.getStyle() & SWT.BOLD) != 0){
			comboStyle.select(1);
		} else if ((fontData.getStyle() & SWT.ITALIC) != 0){
			comboStyle.select(2);
		}  
		
		// The name defaults to the first entry when the FontData name is not in the list; matching
		// ignores case.
		comboName.select(0);
		
		for (int i=0; i < FontsUtil.loadedFonts.length;i++){
			
			if ( ! FontsUtil.loadedFonts[i].equalsIgnoreCase(fontData.getName())){
				continue;
			}
			
			comboName.select(i);
			
			// This is the same lock the name listener applies: a user font keeps the Plain style.
			if ( i>3){
				comboStyle.select(0);
				comboStyle.setEnabled(false);
			}
			break;
		}
		
		combo.select(0);
		
		for (int i=0; i < combo.getItemCount();i++){
			
			// getHeight is an int, so it is compared as a string; for example, height 12 matches
			// the item "12" at index 11.
			if ( ! combo.getItem(i).equalsIgnoreCase(fontData.getHeight()+"")){
				continue;
			}
			
			combo.select(i);
			
			break;
		}
		
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}
	
	/**
	 * Maps the style index to SWT bits (0 Plain, 1 Bold, 2 Italic, 3 both) and pairs it with the
	 * selected name and with the size parsed from the selected size item. The three tests cannot
	 * overlap, because an index has only one value.
	 */
	protected void createNewFontData(){
		
		int style = SWT.NORMAL;
		
		
		if ( comboStyle.getSelectionIndex() == 1){
			style = SWT.BOLD;
		}
	
		if ( comboStyle.getSelectionIndex() == 2){
			style = SWT.ITALIC;
		}
		
		if ( comboStyle.getSelectionIndex() == 3){
			style = SWT.ITALIC|SWT.BOLD;
		}
		
		
		this.fontData = new FontData(comboName.getItem(comboName.getSelectionIndex()), Integer.parseInt(combo.getItem(combo.getSelectionIndex())),  style );
		
	}
	
	protected void changeLabelFont(){
	
		
		// This replaces fontData itself, so the preview shows the same value that getFontData
		// returns.
		createNewFontData();
		
		FontData fd = getFontData();
		
		// The old preview font is disposed before it is replaced, so a change does not leave a
		// font handle behind.
		if (oldFont != null ){
			oldFont.dispose();
			oldFont = null;
		}
		
		oldFont = new Font(shlFontSelection.getDisplay(),  fd);
		lblNewLabel_1.setFont(oldFont);
		lblNewLabel_1.setText("Example");
	}
	
	public void setFontData(FontData fd){
		
		 this.fontData = fd;
	
	}
	
	public FontData getFontData(){
		return this.fontData;
	}
}
