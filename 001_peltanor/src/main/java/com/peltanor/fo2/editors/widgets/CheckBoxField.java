/*
 * Wraps one check box in a white one-column composite, exposing its checked state as a boolean and
 * passing selection listeners straight to the button.
 */
package com.peltanor.fo2.editors.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class CheckBoxField extends Composite
{
	Button btn;
	public CheckBoxField(Composite parent, int style, String id)
	{
		super(parent, style);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		
		Color c = parent.getDisplay().getSystemColor(SWT.COLOR_WHITE);
		this.setBackground(c);

		this.setLayout(gridLayout);
		
		btn = new Button(this, SWT.CHECK);
		btn.setSize(50, 50);
		// The "ID" tag lets a shared selection listener tell which field sent the event.
		btn.setData("ID", id);
		btn.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		btn.setBackground(c);
		
		GridData gd = new GridData();
		gd.horizontalAlignment = GridData.FILL;
		gd.grabExcessHorizontalSpace = true;
		this.setLayoutData(gd);
	}
	
	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		btn.setEnabled(enabled);
		// A disabled check box is also marked grayed, and enabling clears the mark, so the gray
		// state always follows the enabled state.
		if (!btn.getEnabled())
		{
			btn.setGrayed(true);
		}
		else
		{
			btn.setGrayed(false);
		}
	}

	public boolean getValue()
	{
		// Read live from the button, so it reflects user clicks without any listener.
		return this.btn.getSelection();
	}

	public void setValue(boolean selected)
	{
		this.btn.setSelection(selected);
	}

	public void removeSelectionListener(SelectionListener listener) {
		this.btn.removeSelectionListener(listener);
	}
	
	public void addSelectionListener(SelectionListener listener)
	{
		this.btn.addSelectionListener(listener);
	}
}
