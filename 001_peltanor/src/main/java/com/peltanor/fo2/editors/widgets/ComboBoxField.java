/*
 * Offers a fixed list of strings in a read-only CCombo and keeps the array in items so a selection
 * index can be mapped back to its string.
 */
package com.peltanor.fo2.editors.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class ComboBoxField extends Composite
{
	CCombo combo;
	String[] items;
	/**
	 * Holds the last string passed to setValue(String); user selection and setValue(int) leave it
	 * unchanged, so getValue can differ from getSelectedValue.
	 */
	String value;
	public ComboBoxField(Composite parent, int style, String id, String[] items)
	{
		super(parent, style);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		this.items = items;
		this.setLayout(gridLayout);
		
		Color c = parent.getDisplay().getSystemColor(SWT.COLOR_WHITE);
		this.setBackground(c);

		combo = new CCombo(this, SWT.BORDER | SWT.READ_ONLY | SWT.SINGLE);
		combo.setItems(items);
		combo.setData("ID", id);
		combo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		combo.setBackground(c);

		GridData gd = new GridData();
		gd.horizontalAlignment = GridData.FILL;
		gd.grabExcessHorizontalSpace = true;
		this.setLayoutData(gd);
	}
	
	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		combo.setEnabled(enabled);
		combo.redraw();
	}

	public String getValue()
	{
		return value;
	}
	
	public int getValueInt()
	{
		// Returns -1 when nothing is selected.
		return combo.getSelectionIndex();
	}
	
	public void setValue(String newValue)
	{
		// Linear search for an equal item; with items {"A","B"}, setValue("C") matches nothing, so
		// the selection stays as it was, yet value still becomes "C".
		for (int i=0;i<items.length;i++)
		{
			if (items[i].equals(newValue))
			{
				combo.select(i);
				break;
			}
		}
		this.value = newValue;
	}
	
	public void setValue(int i)
	{
		combo.select(i);
	}
	public void removeSelectionListener(SelectionListener listener)
	{
		this.combo.removeSelectionListener(listener);
	}
	public void addSelectionListener(SelectionListener listener)
	{
		this.combo.addSelectionListener(listener);
	}


	public String[] getItems()
	{
		return this.items;
	}
	
	public void setItems(String[] items)
	{
		this.items = items;
		this.combo.setItems(items);
	}

	public String getSelectedValue()
	{
		// Precondition: an item is selected, since an index of -1 makes the array access throw.
		return this.items[combo.getSelectionIndex()];
	}
	
}
