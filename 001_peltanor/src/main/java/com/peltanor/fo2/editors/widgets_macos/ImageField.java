package com.peltanor.fo2.editors.widgets_macos;

import com.peltanor.fo2.model.ImageDataModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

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
 * images names. 
 * It contains a label displaying the selected image name and the dialog asking
 * for the file name where the image resides.
 * 
 *
 */
public class ImageField extends Composite {
	
		Label text;		
		Button btn;		
		/**
		 * Starts as an empty model, so the first click opens the dialog with no preset folder or
		 * file.
		 */
		ImageDataModel imageData = new ImageDataModel();
		
		ModifyListener listener;

		public ImageField(Composite parent, int style,final String id) {
			
			
			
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
			 * When the label is clicked, it opens a file dialog.
			 */
			text.addMouseListener( new MouseAdapter() {
					public void mouseDown(MouseEvent e ) {	
						
						FileDialog dialog = new FileDialog( parent.getShell() );
						dialog.setFilterExtensions( new String[] { "*.gif" , "*.jpg", "*.jpeg", "*.png", "*.*" } );
						
						// Folder and file name are stored separately and passed to the dialog only
						// when non-empty.
						if ( imageData.getImageFilepath() != null && imageData.getImageFilepath().length() > 0 ) {
							
							dialog.setFilterPath( imageData.getImageFilepath() );
							
						}
						
						if ( imageData.getImageFilename() != null && imageData.getImageFilename().length() > 0 ) {
								
							dialog.setFileName( imageData.getImageFilename() );
								
						}
						
						// Open the dialog
						if ( dialog.open() != null ) {
							
							// A fresh model is built, so the object returned earlier by
							// getImageData is not changed when the read succeeds.
							ImageDataModel newImageData = new ImageDataModel();
							
							// Set the new image data
							newImageData.setImageFilename( dialog.getFileName() );
							newImageData.setImageFilepath( dialog.getFilterPath() );							
							
							// Read the new image data
							final byte[] readBuf = new byte[ 32 * 1024 ];
							
							try ( FileInputStream is = new FileInputStream( dialog.getFilterPath() + File.separator + dialog.getFileName()  ) ) {
								
								ByteArrayOutputStream bout = new ByteArrayOutputStream();
								
								// Reads in 32 KB chunks of 32768 bytes: a 100000-byte file takes
								// three full reads plus one of 1696 bytes. read returns -1 at end
								// of file, which ends the loop.
								int readCnt = is.read( readBuf );								
								while ( readCnt > 0 ) {
									
									bout.write( readBuf, 0, readCnt );
									
									readCnt = is.read( readBuf );
								}
								is.close();
								newImageData.setImageBytes( bout.toByteArray() );	
								// The model and the label are switched only after the whole file
								// was read.
								setImageData( newImageData  );								
							} 
							catch ( Exception e1 ) {
								e1.printStackTrace();
								// On a failed read the previous model stays in place with its
								// name and bytes.
								newImageData.setImageBytes( null );								
							}
														
							// Generate the listener
							if ( listener != null ) {

 								// Fires after every accepted dialog, whether or not the read
 								// succeeded.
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

				boolean controlListenerAdded;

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
		 * Set the widget enabled / disabled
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
		 * Set the modify listener; a later call replaces it
		 * 
		 * @param listener
		 */
		public void addModifyListener( ModifyListener listener ) {			
			
			this.listener = listener;
		}

		/*
		 * Return the image data selected
		 * @return
		 */
		public ImageDataModel getImageData() {
			return imageData;
		}

		/*
		 * Set the value of the image data
		 * 
		 * @param imageData
		 */
		public void setImageData(ImageDataModel imageData) {
			
			this.imageData = imageData;
			
			// The model's file name must be non-null to become the label text. No listener is
			// notified here.
			text.setText( imageData.getImageFilename() );
			
		}
		
}
