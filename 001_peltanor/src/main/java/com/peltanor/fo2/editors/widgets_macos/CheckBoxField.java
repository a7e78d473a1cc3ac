/*
 * Wraps one SWT check box in a white single-column composite, exposes its checked state as a
 * boolean and passes selection listeners straight to the button.
 */
package com.peltanor.fo2.editors.widgets_macos;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class CheckBoxField extends Composite{

	Button btn;

	public CheckBoxField(Composite parent, int style, String id) {

		super(parent,style);

		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns=1;

		Color c=parent.getDisplay().getSystemColor(SWT.COLOR_WHITE);

		this.setBackground(c);
		
		this.setLayout(gridLayout);

		btn=new Button(this,SWT.CHECK);

		btn.setSize(50, 50);

		btn.setData("ID", id);

		btn.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		btn.setBackground(c);
		

		GridData gd = new GridData();
		gd.horizontalAlignment = GridData.FILL;
		gd.grabExcessHorizontalSpace = true;
		this.setLayoutData(gd);



	}

	@Override
	public void setEnabled(boolean b) {

		super.setEnabled(b);

		btn.setEnabled(b);
		// Grayed follows disabled, so a disabled box shows the check box's gray third state and
		// enabling it again clears that state.
		if (!btn.getEnabled())
			btn.setGrayed(true);
		else
			btn.setGrayed(false);


	}
	
	/**
	 * Reads the button directly; no separate value is stored.
	 */
	public boolean getValue (){
		return btn.getSelection();
	}
	
	public void setValue (boolean b){
		btn.setSelection(b);
	}
	
	public void removeSelectionListener (SelectionListener listener){
		btn.removeSelectionListener(listener);
	}
	
	public void addSelectionListener (SelectionListener listener){
		btn.addSelectionListener(listener);
	}



}
