/*
 * A white one-column composite wraps a multi-line, wrapping, vertically scrolling StyledText for
 * mail body text. Clicking the text opens a system-modal MailBodyDialog seeded with the current
 * text. Unless the dialog was cancelled, its result replaces the text and the stored modify
 * listener receives a hand-built ModifyEvent. getText and setText read and write the text directly
 * without notifying that listener.
 */
package com.peltanor.fo2.editors.widgets;

import com.peltanor.fo2.editors.dialog.MailBodyDialog;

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

public class MailBodyField extends Composite{
	
	StyledText text;
	/**
	 * Holds at most one listener; it is not registered on the StyledText, so only the dialog path
	 * notifies it.
	 */
	ModifyListener listener;

	
	
	public MailBodyField (Composite parent, int style, String id){
		super(parent, style);
		final Composite parent1=parent;
	    GridLayout gridLayout = new GridLayout();     
		gridLayout.numColumns = 1;
		setLayout(gridLayout);
		Color c=parent.getDisplay().getSystemColor(SWT.COLOR_WHITE);
		setBackground(c);
		text = new StyledText(this,SWT.MULTI | SWT.BORDER | SWT.WRAP | SWT.V_SCROLL );
		GridData gd2=new GridData();
		gd2.grabExcessVerticalSpace=true;
		gd2.grabExcessHorizontalSpace=true;
		gd2.horizontalAlignment=GridData.FILL;
		// Gives the text a preferred width of 250 pixels while still letting it fill the spare
		// space.
		gd2.widthHint=250;
		gd2.verticalAlignment=SWT.FILL;
		text.setLayoutData(gd2);
		text.setData("ID",id);
		text.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e){
				MailBodyDialog dialog=new MailBodyDialog(parent1.getShell(), SWT.DIALOG_TRIM | SWT.SYSTEM_MODAL);
				// open is expected to block until the dialog closes, since isCancel and
				// getDocumentation are read right after it.
				dialog.open(text.getText());
				if (!dialog.isCancel()) {
					text.setText(dialog.getDocumentation());
					if (listener!=null) { 
						Event event=new Event();
						event.widget=text;
						ModifyEvent me=new ModifyEvent(event);
						listener.modifyText(me);
					}
				}

			}
		});
        GridData gd = new GridData();
        gd.horizontalAlignment = GridData.FILL; 
        gd.grabExcessHorizontalSpace = true;
		setLayoutData(gd);
	 
	}
	
	public void removeModifyListener(ModifyListener listener) {
		// Clears the listener only when the same instance is passed.
		if (this.listener==listener) this.listener=null;
	}
	public void addModifyListener(ModifyListener listener) {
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
