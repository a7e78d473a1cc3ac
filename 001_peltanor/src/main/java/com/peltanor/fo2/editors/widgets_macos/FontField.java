package com.peltanor.fo2.editors.widgets_macos;

import com.peltanor.fo2.editors.dialog.FontSelectionDialog;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;

/**
 * This class is the RCP widget that contains the the button to look for 
 * font name. 
 * It contains a label displaying the selected font name and the dialog asking 
 * for the font name
 * 
 *
 */
public class FontField extends Composite {
	
		Label text;		
		/**
		 * Null until setFontData is first called, and the dialog is then opened with null font
		 * data.
		 */
		FontData fontData;
		/**
		 * Owned by this field: each setFontData creates a new font and disposes the previous one,
		 * so only one is alive at a time.
		 */
		Font textFont;
		
		ModifyListener listener;

		/**
		 * Whether the control listener has been installed
		 */
		boolean controlListenerAdded = false;

		public FontField(Composite parent, int style,final String id) {
			
			
			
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
			 * When the label is clicked, ask for a new font
			 */
			text.addMouseListener( new MouseAdapter() {
					public void mouseDown(MouseEvent e ) {	
						
						FontSelectionDialog dialog = 
							
								new FontSelectionDialog( parent.getShell(), SWT.DIALOG_TRIM | SWT.SYSTEM_MODAL );
					
						dialog.setFontData( getFontData() );
						// The result is read right after open, so this relies on open returning
						// only once the dialog is closed.
						dialog.open();
						
						if ( !dialog.isCancelled() ) {
							
							// Goes through setFontData so the label's font and text follow the
							// choice before the listener runs.
							setFontData( dialog.getFontData() );
							
							
							// Generate the listener
							if ( listener != null ) {

 								// Fires only after an accepted dialog. Calling setFontData from
 								// code does not notify.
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
			
			text.addDisposeListener( new DisposeListener() {
				
				public void widgetDisposed( DisposeEvent e ) {
					
					if ( textFont != null )
						textFont.dispose();
					
				}
			});
			
		}
		
		/*
		 * Set the widget and its label as enabled / disabled
		 * 
		 * @param b
		 */
		public void setEnable( boolean b ) {
		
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
		 * Set the new font data in the label
		 * 
		 * @param f
		 */
		public void setFontData( FontData f ) {
			
			fontData = f;

			Font oldFont = null;
			
			if ( textFont != null ) {
				oldFont = textFont;
			}
			
			// f must be non-null. The new font is built on the device of the label's current font.
			textFont = new Font( text.getFont().getDevice(), f );
			
			if ( oldFont != null ) 
				oldFont.dispose();
			
			text.setFont( textFont );
			
			// The label shows the font name drawn in the chosen font itself.
			text.setText( f.getName() );
			
		}
		
		/*
		 * Return the font data currently stored
		 * @return
		 */
		public FontData getFontData() {
			return fontData;
		}
		
}
