/*
 * Wraps a read-only drop-down CCombo filled from a string array and lets callers select an item by
 * text or by index. The value field records only the last string passed to setValue(String). A
 * pick by the user changes the combo selection, which getValueInt reads, but not that field.
 */
package com.peltanor.fo2.editors.widgets_macos;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class ComboBoxField extends Composite{

	CCombo combo;
	String[] items;
	
	String value;

	public ComboBoxField(Composite parent, int style, String id, String[] items) {

		super(parent,style);
		
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns=1;
		
		this.items=items;

		this.setLayout(gridLayout);

		Color c=parent.getDisplay().getSystemColor(SWT.COLOR_WHITE);

		this.setBackground(c);

		combo=new CCombo(this,SWT.BORDER|SWT.DROP_DOWN|SWT.READ_ONLY);
		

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
	public void setEnabled(boolean b) {

		super.setEnabled(b);

		combo.setEnabled(b);

		combo.redraw();

	}

	public String getValue (){
		return value;
	}

	public int getValueInt(){
		return combo.getSelectionIndex();
	}
	
	public void setValue (String v){
		
		// Linear search for the first equal item. If none matches (a value not in items, or null),
		// the selection stays as it was, but value still stores v.
		for (int i = 0; i < items.length; i++)
			if (items[i].equals(v)){
				combo.select(i);
				break;
			}	
		this.value=v;
	}

	/**
	 * Selects by index without touching value, so getValue keeps returning its last string.
	 */
	public void setValue (int i){
		combo.select(i);
	
	}

	
	
	public void removeSelectionListener (SelectionListener listener){
		combo.removeSelectionListener(listener);
	}

	public void addSelectionListener (SelectionListener listener){
		combo.addSelectionListener(listener);
	}

	public String[] getItems() {
		return items;
	}

	/**
	 * Replaces both the array that setValue(String) searches and the combo's items, keeping the
	 * two in step.
	 */
	public void setItems(String[] items) {
		this.items = items;
		combo.setItems(items);
	}






}
