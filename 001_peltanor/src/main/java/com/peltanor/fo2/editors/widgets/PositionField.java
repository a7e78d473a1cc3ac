/*
 * A white composite holds a spinner for a position value that runs from 0 to 50000 in steps of 10.
 * Modify listeners are attached directly to the spinner. The number of decimal digits shown
 * depends on the operating system, while the stored value stays an integer.
 */
package com.peltanor.fo2.editors.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Spinner;

public class PositionField extends Composite{
	
	Spinner text;
	
	
	
	public PositionField (Composite parent, int style, String id){
		super(parent, style);
	    GridLayout gridLayout = new GridLayout();     
		gridLayout.numColumns = 2;
		setLayout(gridLayout);
		Color c=parent.getDisplay().getSystemColor(SWT.COLOR_WHITE);
		setBackground(c);
		text = new Spinner(this,SWT.BORDER);
		text.setLayoutData(new GridData(SWT.FILL,SWT.CENTER, true, false));
		text.setData("ID",id);
 
		// Digits change only how the raw integer is displayed: with 3 digits a selection of 1500
		// shows as 1.500, while on Linux it shows as 1500.
		String os = System.getProperty("os.name");
		if (os.toLowerCase().indexOf("linux")>=0) {
			text.setDigits(0);
		} else
			text.setDigits(3);
		text.setMinimum(0);
		// These bounds apply to the raw integer, so with 3 digits the displayed range is 0.000 to
		// 50.000.
		text.setMaximum(50000);
		text.setIncrement(10);
		
        GridData gd = new GridData();
        gd.horizontalAlignment = GridData.FILL; 
        gd.grabExcessHorizontalSpace = true;
		setLayoutData(gd);

	}
	
	public void setEnabled(boolean b) {
		super.setEnabled(b);
		text.setEnabled(b);
		text.redraw();
		
	}

	/**
	 * Returns the raw integer selection widened to double, not the displayed decimal; 1500 comes
	 * back as 1500.0 whatever the digit count.
	 */
	public double getText() {
		return text.getSelection();
	}
	
	public void setText(int sel) {
		
		text.setSelection(sel);
	}
	
	public void removeModifyListener(ModifyListener listener) {
		text.removeModifyListener(listener);
	}
	public void addModifyListener(ModifyListener listener) {
		text.addModifyListener(listener);
	}
}
