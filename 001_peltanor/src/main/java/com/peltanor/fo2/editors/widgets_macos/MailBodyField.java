package com.peltanor.fo2.editors.widgets_macos;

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

/**
 * This class is the RCP widget that contains the the multi line text that 
 * displays a mail body dialog when clicked. 
 * 
 *
 */
public class MailBodyField extends Composite {
	
		StyledText text;			
		ModifyListener listener;

		public MailBodyField(Composite parent, int style,final String id) {
			
			
			
			super(parent, style);			
			GridLayout gridLayout = new GridLayout();
			
			gridLayout.numColumns = 1;
			
			setLayout(gridLayout );
			Color c = parent.getDisplay().getSystemColor(SWT.COLOR_WHITE);			
			setBackground(c );
			
			// Create the multi line text field
			text =new StyledText( this, SWT.BORDER | SWT.MULTI | SWT.WRAP	| SWT.V_SCROLL );
			
			// Preferred width of 250 pixels. The text fills and grabs the spare height.
			GridData gd2 = new GridData( );
			gd2.grabExcessVerticalSpace = true;
			
			gd2.grabExcessHorizontalSpace = true;		
			gd2.horizontalAlignment = SWT.FILL;
			gd2.widthHint= 250;
			gd2.verticalAlignment = SWT.FILL;			
			
			text.setLayoutData( gd2 );
			// Listeners receive this text as e.widget, so they can read this id back with
			// getData("ID").
			text.setData("ID",id);
			
			
			/*
			 * When the text is clicked, edit the mail body in a dialog
			 */
			text.addMouseListener( new MouseAdapter() {
					// Any mouse press in the text opens the dialog, seeded with the current text.
					public void mouseDown(MouseEvent e ) {	
						
						MailBodyDialog dialog =				
							new MailBodyDialog( parent.getShell(), SWT.DIALOG_TRIM | SWT.SYSTEM_MODAL );


						
						// Open the dialog
						dialog.open( text.getText() );
						
						// Only this dialog path notifies the listener. Typing directly in the
						// text, or calling setText, does not.
						if ( !dialog.isCancel() ) {
							
							text.setText( dialog.getDocumentation() );
							
							
							// Generate the listener
							if ( listener != null ) {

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
		
		}		
		
		/*
		 * Remove the listener set through addModifyListener
		 * @param listener
		 */
		public void removeModifyListener( ModifyListener listener ) {
		
			// Only one listener is kept. Removing it stops notifications.
			if ( this.listener == listener ) {
				this.listener = null;
			}
		
		}
		
		/*
		 * Set the listener to notify of all text modifications; a later call replaces it
		 * 
		 * @param listener
		 */
		public void addModifyListener( ModifyListener listener ) {			
			
			this.listener = listener;
		}

		/*
		 * Return the text stored in the widget
		 * @return
		 */
		public String getText() {
			return text.getText();
		}

		
		/*
		 * Set the text in the widget
		 * 
		 * @param t
		 */
		public void setText( String t ) {
			
			// Programmatic change, so the listener is not notified.
			text.setText( t );
			
		}

		/*
		 * Enable or disable the widget
		 * @see org.eclipse.swt.widgets.Control#setEnabled(boolean)
		 */
		public void setEnabled( boolean b ) {
		
			super.setEnabled( b );
			
			// Disabling only the composite would leave the text looking enabled, so both are
			// switched and the text is repainted.
			text.setEnabled( b );

			text.redraw();
			
		}

}
