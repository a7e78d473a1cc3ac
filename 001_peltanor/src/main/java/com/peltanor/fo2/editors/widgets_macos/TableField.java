package com.peltanor.fo2.editors.widgets_macos;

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

/**
 * This class is the RCP widget that delegates all the functionality of the 
 * ComboBox to a model and a delegate. 
 * 
 *
 */
public class TableField extends Composite {
	
		/**
		 * Label where the text will be displayed
		 */
		Label text;		
		
		/**
		 * Unused button
		 */
		Button btn;
	
		/**
		 * Model of the tabular options
		 */
		KeyListDataModel model = null;
		
		/**
		 * Listener to notify changes 
		 */
		ModifyListener listener;

		/**
		 * Whether the control listener has been installed
		 */
		boolean controlListenerAdded = false;

		/*
		 * Construct the combo box
		 * 
		 * @param parent
		 * @param style
		 * @param id
		 * 
		 */
		public TableField(Composite parent, int style,final String id) {
			
			
			
			super(parent, style);			
			GridLayout gridLayout = new GridLayout();
			
			gridLayout.numColumns = 1;
			
			setLayout(gridLayout );
			Color c = parent.getDisplay().getSystemColor(SWT.COLOR_WHITE);			
			setBackground(c );
			
			text = new Label( this, SWT.BORDER  );
			text.setLayoutData( new GridData( SWT.FILL, SWT.CENTER, true, false));
			// Listeners receive this label as e.widget, so they can read this id back with
			// getData("ID").
			text.setData("ID",id);
			
			/*
			 * When the label is clicked, edit the options in a dialog
			 */
			text.addMouseListener( new MouseAdapter() {
					public void mouseDown(MouseEvent e ) {	
						
						ComboListDialog2 dialog = new ComboListDialog2( parent.getShell(), SWT.DIALOG_TRIM | SWT.SYSTEM_MODAL );						
						// The dialog gets the field's own model, and the label is later refreshed
						// from that same object. No model is read back from the dialog.
						dialog.setData( model );						
						
						// The result is unboxed, so open must return a non-null Boolean. Only true
						// updates the label and notifies.
						if ( (Boolean)dialog.open() ) {
							
							text.setText( model.toString() );
							
							
							// Generate the listener
							if ( listener != null ) {

 								// Fires only after the dialog returns true. setModel does not
 								// notify.
 								Event event = new Event();
 								
								event.widget = text;
								
								ModifyEvent me = new ModifyEvent( event );
								
								listener.modifyText( me );

							}
						}
					}
				});
			
			GridData gd = new GridData();
			gd.horizontalAlignment = SWT.FILL;
			gd.grabExcessHorizontalSpace = true;
			setLayoutData( gd );
		
		
			addPaintListener( new PaintListener() {

				public void paintControl(PaintEvent e) {
										
					GC gc = e.gc;
					
					Color red = e.display.getSystemColor( SWT.COLOR_RED );
					
					gc.setBackground( red );

								
					Rectangle rtext = text.getBounds();
						
					// The frame is one pixel outside the label: a label at (5, 5, 100, 20) gets a
					// frame at (4, 4, 102, 22).
					Rectangle rect1 = new Rectangle( rtext.x -1, rtext.y -1 , rtext.width+2, rtext.height+2);
									
					gc.setForeground(  ColorConstants.lightGray );
					
					gc.drawRectangle( rect1 );
	 										
										
		 			if ( !controlListenerAdded ) {
		 			controlListenerAdded = true;
		 			addControlListener( new ControlAdapter() {
						 
						 public void controlResized( ControlEvent e ) {
							 
							 super.controlResized( e );
								
							 
						 }
					 });
		 			}
		 			
				}
			});
			
		}
		
		/*
		 * Set the widget as enabled / disabled
		 * 
		 * @see org.eclipse.swt.widgets.Control#setEnabled(boolean)
		 */
		public void setEnabled( boolean b ) {
		
			super.setEnabled( b );
			
			// Disabling only the composite would leave the label looking enabled, so both are
			// switched and the label is repainted.
			text.setEnabled( b );
			
			text.redraw();
			
		}

		public void removeModifyListener( ModifyListener listener ) {
		
			// Only one listener is kept. Removing it stops notifications.
			if ( this.listener == listener ) {
				this.listener = null;
			}
		
		}
		
		public void addModifyListener( ModifyListener listener ) {			
			
			this.listener = listener;
		}

		/*
		 * Retrieve the options model
		 * @return
		 */
		public KeyListDataModel getModel() {
			return model;
		}

		/*
		 * Set the table model
		 * @param model
		 */
		public void setModel(KeyListDataModel model) {
			this.model = model;
						
			// model must be non-null. The label shows its toString(), and no listener is notified.
			text.setText( model.toString() );				
		}
		
}
