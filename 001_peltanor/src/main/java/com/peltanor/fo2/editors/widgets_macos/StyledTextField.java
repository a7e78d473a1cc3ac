package com.peltanor.fo2.editors.widgets_macos;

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

/**
 * This class is the RCP widget that contains the the multi line text that 
 * displays a styles text editing dialog when clicked. 
 * The component generates events only for the end of the edit dialog
 * 
 *
 */
public class StyledTextField extends Composite {
	
		StyledText text;
		
		// Model contained in the field
		STextModel model = null;
		
		// Model whose figure width is passed to the editor
		MemoModel memoModel = null;
		
		ModifyListener listener;

		/*
		 * Construct the widget
		 * 
		 * @param parent
		 * @param style
		 * @param id
		 */
		public StyledTextField(final Composite parent, int style,final String id) {
			
			
			
			super(parent, style);			
			GridLayout gridLayout = new GridLayout();
			
			gridLayout.numColumns = 1;
			
			setLayout(gridLayout );
			Color c = parent.getDisplay().getSystemColor(SWT.COLOR_WHITE);			
			setBackground(c );
			
			// Create the multi line text field
			text =new StyledText( this, SWT.BORDER | SWT.MULTI | SWT.WRAP	| SWT.V_SCROLL );
			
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
			 * When the text is clicked, edit it in the styled text editor
			 */
			text.addMouseListener( new MouseAdapter() {
					public void mouseDown(MouseEvent e ) {	
						
						// Both models must be set before the first click. The editor starts from
						// model and is opened with memoModel's figure width, and a null memoModel
						// throws there.
						TextEditor editor = new TextEditor( parent.getShell(), SWT.DIALOG_TRIM | SWT.SYSTEM_MODAL );	
						
						editor.setModel( model );
						
						// Open the dialog
						editor.open( memoModel.getSizeFigure().width );
						
						if ( !editor.isCancel() ) {
							
							// The editor's model replaces the field's reference, and the shown
							// text is taken from its data.
							model = editor.getModel();
							
							text.setText( model.getData() );
							
							// Generate the listener
							if ( listener != null ) {

 								// Fires only when the editor is not cancelled. setModel and
 								// setMemoModel do not notify.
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
		 * Set the listener to notify of all data changes; a later call replaces it
		 * 
		 * @param listener
		 */
		public void addModifyListener( ModifyListener listener ) {			
			
			this.listener = listener;
		}

		/*
		 * Set the widget and its text enabled / disabled.
		 * 
		 * @see org.eclipse.swt.widgets.Control#setEnabled(boolean)
		 */
		public void setEnabled( boolean b ) {
		
			super.setEnabled( b );
			
			// Disabling only the composite would leave the text looking enabled, so both are
			// switched and the text is repainted.
			text.setEnabled( b );
			
			text.redraw();			
			
		}

		/*
		 * Return the final value displayed in the styled text field
		 * @return
		 */
		public STextModel getModel() {
			return model;
		}

		/*
		 * Set the text model 
		 * @param m
		 */
		public void setModel(STextModel m ) {
			// Only stores the model. The shown text updates on setMemoModel or after an edit.
			this.model = m;
								
		}
		
		/*
		 * Return the memo model that values are displayed in the control
		 * @return
		 */
		public MemoModel getMemoModel() {
			return memoModel;
		}

		/*
		 * Set the memo model and display the text model's data in the control
		 * 
		 * @param memo
		 */
		public void setMemoModel(MemoModel memo) {
			
			this.memoModel = memo;					
			
			// model must already be set, so setModel has to be called before setMemoModel.
			text.setText( model.getData() );
			
		}

}
