/*
 * A white composite wraps a single-line bordered Text and passes text access and modify listeners
 * straight through to it. Optional key filters restrict typing to digits with a minus sign, digits
 * only, or digits with dot and comma. Each setter call adds one more verify listener.
 */
package com.peltanor.fo2.editors.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class TextField extends Composite{
	
	/**
	 * Exposes ModifyEvents and text access directly, so events and values are those of the Text.
	 */
	Text text;


	public TextField (Composite parent, int style, String id){
		super(parent, style);
	    GridLayout gridLayout = new GridLayout();     
		gridLayout.numColumns = 2;
		setLayout(gridLayout);
		Color c=parent.getDisplay().getSystemColor(SWT.COLOR_WHITE);
		setBackground(c);
		text = new Text(this,SWT.BORDER);
		text.setLayoutData(new GridData(SWT.FILL,SWT.CENTER, true, false));
		text.setData("ID",id);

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
	 * Unlike setEnabled, this keeps the control enabled and only blocks editing.
	 */
	public void setReadOnly(boolean b) {
		text.setEditable(!b);
	}
	
	/**
	 * Filters stack, and any of them can reject a key: after setNumericInt and then setNumeric,
	 * '-' is refused.
	 */
	public void setNumericInt() {
		text.addVerifyListener(new VerifyListener() {
	          public void verifyText(VerifyEvent ve) {
	            // Events without a key code, such as text set by code, pass unchanged.
	            if (ve.keyCode == 0) {
	              return; 
	            }
	            // Backspace, the left and right arrows and Delete are always let through.
	            if (ve.character == SWT.BS || ve.keyCode==SWT.ARROW_LEFT || ve.keyCode==SWT.ARROW_RIGHT || ve.keyCode==SWT.DEL) {
	              ve.doit = true;
	              return;
	            }
	            // Only the typed character is checked, not the text that would result.
	            if (
	            	 ( ('0' <= ve.character && ve.character <= '9')   || '-'==ve.character ))
	                return;
	            ve.doit = false;
	            return;
	          } 
		});		
	}
	
	public void setNumeric() {
		text.addVerifyListener(new VerifyListener() {
	          public void verifyText(VerifyEvent ve) {
	            if (ve.keyCode == 0) {
	              return; 
	            }
	            if (ve.character == SWT.BS || ve.keyCode==SWT.ARROW_LEFT || ve.keyCode==SWT.ARROW_RIGHT || ve.keyCode==SWT.DEL) {
	              ve.doit = true;
	              return;
	            }
	            if (
	            	 ( ('0' <= ve.character && ve.character <= '9')   ))
	                return;
	            ve.doit = false;
	            return;
	          } 
		});		

	}	
	
	/**
	 * Dot and comma are both accepted, so either can serve as the decimal separator.
	 */
	public void setDecimal() {
		text.addVerifyListener(new VerifyListener() {
	          public void verifyText(VerifyEvent ve) {
	            if (ve.keyCode == 0) {
	              return; 
	            }
	            if (ve.character == SWT.BS || ve.keyCode==SWT.ARROW_LEFT || ve.keyCode==SWT.ARROW_RIGHT || ve.keyCode==SWT.DEL) {
	              ve.doit = true;
	              return;
	            }
	            // Digits, '.' and ',' pass; every other key with a key code is blocked.
	            if (
	            	 ( ('0' <= ve.character && ve.character <= '9')  || '.'==ve.character || ve.character ==',' ))
	                return;
	            ve.doit = false;
	            return;
	          } 
		});		

	}	
	public String getText() {
		return text.getText();
	}
	public void setText(String t) {
		text.setText(t);
	}
	/**
	 * Removes a listener from the inner Text, where addModifyListener put it.
	 */
	public void removeModifyListener(ModifyListener listener) {
		text.removeModifyListener(listener);
	}
	public void addModifyListener(ModifyListener listener) {
		text.addModifyListener(listener);
	}
}
