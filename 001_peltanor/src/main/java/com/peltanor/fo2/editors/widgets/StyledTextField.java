/*
 * A white one-column composite shows styled text whose content comes from an STextModel. Clicking
 * the text opens a system-modal TextEditor on that model, sized from the width of the MemoModel's
 * figure. Unless the editor was cancelled, its model replaces the stored one, its data is shown,
 * and the stored listener receives a hand-built ModifyEvent. Callers must call setModel before
 * setMemoModel, and both before the first click, because both paths dereference them.
 */
package com.peltanor.fo2.editors.widgets;

import com.peltanor.fo2.editors.dialog.style.TextEditor;
import com.peltanor.fo2.model.MemoModel;
import com.peltanor.fo2.model.STextModel;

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

public class StyledTextField extends Composite{
	
	StyledText text;
	STextModel model=null;
	MemoModel memoModel=null;
	/**
	 * Holds at most one listener; addModifyListener replaces any earlier one.
	 */
	ModifyListener listener;
	
	
	public StyledTextField (Composite parent, int style, String id){
		super(parent, style);
		final Composite parent1=parent;
	    GridLayout gridLayout = new GridLayout();     
		gridLayout.numColumns = 1;
		setLayout(gridLayout);
		Color c=parent.getDisplay().getSystemColor(SWT.COLOR_WHITE);
		setBackground(c);
		text = new StyledText(this,SWT.MULTI | SWT.BORDER | SWT.WRAP| SWT.V_SCROLL);
		GridData gd2=new GridData();
		gd2.grabExcessVerticalSpace=true;
		gd2.grabExcessHorizontalSpace=true;
		gd2.horizontalAlignment=GridData.FILL;
		gd2.widthHint=250;
		gd2.verticalAlignment=SWT.FILL;
		text.setLayoutData(gd2);
		text.setData("ID",id);
		text.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e){
				TextEditor editor=new TextEditor(parent1.getShell(), SWT.DIALOG_TRIM | SWT.SYSTEM_MODAL);
				// The editor receives the current model and is opened with the memo figure's
				// width, so memoModel must already be set.
				editor.setModel(model);
				editor.open(memoModel.getSizeFigure().width);
				if (!editor.isCancel()) {
					// The editor's model replaces the field's reference, so getModel afterwards
					// returns whatever the editor handed back.
					model=editor.getModel();
					text.setText(model.getData());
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
		this.listener=null;
	}
	public void addModifyListener(ModifyListener listener) {
		this.listener=listener;
	}
	public void setEnabled(boolean b) {
		super.setEnabled(b);
		text.setEnabled(b);
		text.redraw();
		
	}
	public STextModel getModel() {
		return model;
	}
	public void setModel(STextModel m) {
		this.model=m;
	}
	public MemoModel getMemoModel() {
		return memoModel;
	}
	/**
	 * Shows the data of the STextModel, not of the memo model, so setModel must have been called
	 * first.
	 */
	public void setMemoModel(MemoModel m) {
		this.memoModel=m;
		text.setText(model.getData());
	}
}
