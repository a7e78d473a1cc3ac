/*
 * Holds an XSL-FO code snippet in a wrapped, scrollable multi-line StyledText and opens a
 * system-modal code dialog on each click, seeded with the current text. When the dialog is not
 * cancelled, its code replaces the text and a ModifyEvent built by hand goes to the single stored
 * listener. That listener is kept in a field and is not registered on the StyledText. The
 * hand-built event is therefore the only way it hears of a change, and setText calls do not reach
 * it.
 */
package com.peltanor.fo2.editors.widgets;

import com.peltanor.fo2.editors.dialog.XSLFOCodeDialog;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;

public class XSLFOField extends Composite{

	StyledText text;
	ModifyListener listener;


	public XSLFOField(Composite parent, int style, String id) {

		super(parent,style);

		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns=1;

		this.setLayout(gridLayout);

		Color c=parent.getDisplay().getSystemColor(SWT.COLOR_WHITE);

		this.setBackground(c);
		
		text=new StyledText(this,SWT.BORDER| SWT.MULTI| SWT.WRAP |SWT.V_SCROLL);
		GridData gd2 = new GridData();
		gd2.grabExcessVerticalSpace = true;
		gd2.grabExcessHorizontalSpace = true;
		gd2.horizontalAlignment = GridData.FILL;
		// A width hint of 250 gives the box a preferred width, while the fill and grab settings
		// still let it grow with the composite.
		gd2.widthHint = 250 ;
		gd2.verticalAlignment = SWT.FILL;
		text.setLayoutData(gd2);

		text.setData("ID", id);

		text.addMouseListener(new MouseAdapter(){
			@Override
			public void mouseDown(MouseEvent e) {

				XSLFOCodeDialog dialog=new XSLFOCodeDialog(parent.getShell(), SWT.DIALOG_TRIM | SWT.SYSTEM_MODAL);
				dialog.open(text.getText());
					
				// isCancel is read after open returns; a cancelled dialog leaves the text and the
				// listener untouched.
				if (!dialog.isCancel()) {
					text.setText(dialog.getFOCode());
					if (listener!=null) {
						Event event = new Event();
						event.widget = text;
						ModifyEvent me = new ModifyEvent(event);
						listener.modifyText(me);
					}
				}
					
			}
		});

		GridData gd = new GridData();
		gd.horizontalAlignment = GridData.FILL;
		gd.grabExcessHorizontalSpace = true;
		this.setLayoutData(gd);

	}
	
	/**
	 * Clears the slot only when the same instance is passed; any other listener leaves it as it
	 * is.
	 */
	public void removeModifyListener (ModifyListener listener){
		if (this.listener==listener) this.listener=null;
	}
	/**
	 * Only one listener is kept, so adding a second replaces the first.
	 */
	public void addModifyListener (ModifyListener listener){
		this.listener=listener;
	}

	public String getText() {
		return text.getText();
	}

	public void setText(String t) {
		text.setText(t);
	}


	public void setEnabled(boolean b) {
		super.setEnabled(b);
		text.setEnabled(b);
		text.redraw();
	}




}
