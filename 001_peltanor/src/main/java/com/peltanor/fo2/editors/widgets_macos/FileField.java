package com.peltanor.fo2.editors.widgets_macos;

import java.io.File;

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
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;

/**
 * This class is the RCP widget that contains the the button to look for 
 * file names. 
 * It contains a label displaying the selected file name and the dialog asking 
 * for the new file name
 * 
 *
 */
public class FileField extends Composite {
	
		/**
		 * Shows the chosen path. Its "ID" data and its role as the event widget let a listener
		 * tell fields apart.
		 */
		Label text;		
		Button btn;		
		/**
		 * Starts empty, not null, because the click handler builds a File from it and new
		 * File(null) throws.
		 */
		String fileName = "";	
		
		ModifyListener listener;

		/**
		 * Whether the control listener has been installed
		 */
		boolean controlListenerAdded = false;

		public FileField(Composite parent, int style,final String id) {
			
			
			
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
			 * When the label is clicked, ask for a new file name
			 */
			text.addMouseListener( new MouseAdapter() {
					public void mouseDown(MouseEvent e ) {	
						
						FileDialog dialog = new FileDialog( parent.getShell() );
						dialog.setFilterExtensions( new String[] { "*.txt" , "*.*" } );
						
						// For the initial empty name, getName() is empty, so no preset file name
						// is passed. getAbsolutePath() then resolves against the working
						// directory.
						File f = new File( fileName );
						String dir = f.getName().length() > 0 ? f.getAbsoluteFile().getParent() : f.getAbsolutePath();
						
						if ( dir != null && dir.length() > 0 ) {
							
							dialog.setFilterPath( dir );
							
						}
						
						if ( f.getName() != null && f.getName().length() > 0 ) {
								
							dialog.setFileName(  f.getName() );
								
						}
						
						
						// Open the dialog
						if ( dialog.open() != null ) {
							
							// Store the file name
							fileName = dialog.getFilterPath()+ File.separator + dialog.getFileName();
							
							// The stored name joins the dialog's folder and file, e.g. "/home/u"
							// and "a.txt" give "/home/u/a.txt". A null open() result leaves it
							// unchanged.
							text.setText( fileName );
							
							// Generate the listener
							if ( listener != null ) {

 								// Fires only after a dialog selection, never on setFileName.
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
						
					// The frame sits one pixel outside the label, in this composite's coordinates.
					// A label at (5, 5, 100, 20) gets a frame at (4, 4, 102, 22), inside the
					// default 5-pixel layout margin.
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
		 * Enable / Disable the control and the inner label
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

		/*
		 * Remove the listener set through addModifyListener
		 * 
		 * @param listener
		 */
		public void removeModifyListener( ModifyListener listener ) {
		
			// Only one listener is kept. Removing it stops notifications.
			if ( this.listener == listener ) {
				this.listener = null;
			}
		
		}
		
		/*
		 * Set the listener that will be notified with all the relevant change events; a later call replaces it
		 * 
		 * @param listener
		 */
		public void addModifyListener( ModifyListener listener ) {			
			
			this.listener = listener;
		}

		/*
		 * Return the file name that was previously selected from the dialog.
		 * @return
		 */
		public String getFileName() {
			return fileName;
		}

		/*
		 * The file was changed programatically
		 * 
		 * @param fileName
		 */
		public void setFileName(String fileName) {
			
			// No listener is notified here. A null name would make the next click fail in new
			// File(null).
			this.fileName = fileName;
			
			text.setText( fileName );
			
		}
		
}
