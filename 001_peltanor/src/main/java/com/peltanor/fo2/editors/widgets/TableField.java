/*
 * A white one-column composite has a bordered label that shows a KeyListDataModel through its
 * toString. Clicking the label opens a system-modal ComboListDialog2 on that model. When the
 * dialog returns true, the label is refreshed from the same model object that was handed to it,
 * and the stored listener receives a hand-built ModifyEvent. No new model is taken back from the
 * dialog. A paint listener frames the label in light gray.
 */
package com.peltanor.fo2.editors.widgets;

import com.peltanor.fo2.editors.dialog.ComboListDialog2;
import com.peltanor.fo2.model.KeyListDataModel;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;

public class TableField extends Composite{
	
	Label text;
	Button btn;
	KeyListDataModel model=null;
	/**
	 * Holds at most one listener; addModifyListener replaces any earlier one.
	 */
	ModifyListener listener;
	/**
	 * Set on the first paint so the resize listener below is registered once rather than on every
	 * repaint.
	 */
	boolean resizeListenerAdded=false;
	
	
	public TableField (Composite parent, int style, String id){
		super(parent, style);
		final Composite parent1=parent;
	    GridLayout gridLayout = new GridLayout();     
		gridLayout.numColumns = 1;
		setLayout(gridLayout);
		Color c=parent.getDisplay().getSystemColor(SWT.COLOR_WHITE);
		setBackground(c);
		text = new Label(this,SWT.BORDER);
		text.setLayoutData(new GridData(SWT.FILL,SWT.CENTER, true, false));
		text.setData("ID",id);
		text.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e){
			
		    ComboListDialog2 dialog = new ComboListDialog2(parent1.getShell(), SWT.DIALOG_TRIM | SWT.SYSTEM_MODAL);
		    // The dialog gets the field's own model reference, so model must be set before the
		    // first click.
		    dialog.setData(model);
			// The result of open is cast to Boolean and unboxed, so it must be a non-null Boolean.
			boolean ok=(Boolean)dialog.open();
			
			if (ok) {
				// Redraws from the same model object, so the label reflects whatever state it
				// holds after the dialog closes.
				text.setText(model.toString());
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
	 
    	addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
			
			      // set the color
			      GC gc = e.gc;
			      Color red = getDisplay().getSystemColor(SWT.COLOR_RED);
			      
			      gc.setBackground(red);

			      // draw a rectangle around the bounds of the label
			      Rectangle rtext = text.getBounds();
			      // The frame sits one pixel outside the label on each side; a label at
			      // (5,5,100,20) gets a rectangle at (4,4,102,22).
			      Rectangle rect1 = new Rectangle(rtext.x - 1, rtext.y - 1,
							rtext.width + 2, rtext.height + 2);
			      gc.setForeground(ColorConstants.lightGray);
			      gc.drawRectangle(rect1); 
			    
	    		
			    if (!resizeListenerAdded) {
			    resizeListenerAdded=true;
			    addControlListener(new ControlAdapter() {
			    	public void controlResized(ControlEvent e) {
			    		super.controlResized(e);
			    	}
			    });
			    }
			    
			        
			  } // end paint method
	    	});  
	}
	
	public void setEnabled(boolean b) {
		super.setEnabled(b);
		text.setEnabled(b);
		text.redraw();
		
	}
	
	/**
	 * Clears the listener only when the same instance is passed.
	 */
	public void removeModifyListener(ModifyListener listener) {
		if (this.listener==listener) this.listener=null;
	}
	public void addModifyListener(ModifyListener listener) {
		this.listener=listener;
	}

	public KeyListDataModel getModel() {
		return model;
	}

	/**
	 * The model must be non-null, since its toString is shown at once.
	 */
	public void setModel(KeyListDataModel model) {
		this.model = model;
		text.setText(model.toString());
	}
}
