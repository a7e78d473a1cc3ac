/*
 * Provides a property-sheet section with a single checkbox that edits a checkbox model object's
 * initial value. setInput picks the model and command stack from the first selected element, and
 * refresh loads the value with the selection listener detached. Clicks are turned into
 * SetPropertyValueCommand objects executed on the command stack, following the same create, bind,
 * refresh and dispose order as ChartSection.
 */
package com.peltanor.fo2.editors.sections;

import com.peltanor.fo2.editors.part.ObjectEditPart;
import com.peltanor.fo2.editors.properties.Messages;
import com.peltanor.fo2.editors.tree.CheckTreeEditPart;
import com.peltanor.fo2.editors.widgets.CheckBoxField;
import com.peltanor.fo2.model.BaseModel;

import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.ui.properties.SetPropertyValueCommand;
import org.eclipse.jface.util.Assert;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public class CheckSection extends BaseSection
{

   protected FormToolkit toolkit;
   protected Composite   contentpane;
   CommandStack          commandStack;

   /**
    * The only edited widget; its property id is Object.CheckboxIntitialValue.
    */
   private CheckBoxField checkInitial;
   
   private BaseModel     model;

   private SelectionListener selListener = new SelectionListener()
   {
      // Reads the checkbox's current value and executes it as a command; the label stays equal to
      // the id unless the id matches the checkbox's property.
      public void widgetSelected( SelectionEvent e )
      {
         Object newValue = null;
         String lbl = (String) ( (Control) e.getSource() ).getData( "ID" );
         String id = (String) ( (Control) e.getSource() ).getData( "ID" );
         if( id.equals( "Object.CheckboxIntitialValue" ) )
         {
            newValue = checkInitial.getValue();
            lbl = Messages.checkInitialValue;
         }

         SetPropertyValueCommand cmd = new SetPropertyValueCommand( lbl, (IPropertySource) model.getAdapter( IPropertySource.class ),
                  id, newValue );
         commandStack.execute( cmd );
      }

      public void widgetDefaultSelected( SelectionEvent e )
      {
      }
   };
   private ModifyListener listener       = new ModifyListener()
                                         {
                                            @Override
                                            public void modifyText( ModifyEvent e )
                                            {
                                               Object newValue = null;
                                               String lbl = (String) ( (Control) e.getSource() ).getData( "ID" );
                                               String id = (String) ( (Control) e.getSource() ).getData( "ID" );
                                               SetPropertyValueCommand cmd = new SetPropertyValueCommand(lbl,
                                                        (IPropertySource) model.getAdapter( IPropertySource.class ), id,
                                                        newValue );
                                               commandStack.execute( cmd );
                                            }

                                         };

   public CheckSection()
   {
      super();
   }

   @Override
   public void createControls( Composite parent, TabbedPropertySheetPage tabbedPropertySheetPage )
   {
      super.createControls( parent, tabbedPropertySheetPage );

      contentpane = getWidgetFactory().createFlatFormComposite( parent );

      // Display.getCurrent requires the UI thread; the toolkit is owned by this section and
      // disposed in dispose.
      toolkit = new FormToolkit( Display.getCurrent() );

      GridLayout layout = new GridLayout( 2, false );
      layout.marginLeft = 8;
      layout.verticalSpacing = 0;
      contentpane.setLayout( layout );

      toolkit.createLabel( contentpane, Messages.checkInitialValue + ":" );
      // The id given here is the one selListener tests and refresh reads.
      checkInitial = new CheckBoxField( contentpane, SWT.NULL, "Object.CheckboxIntitialValue" );

 
   }

   @Override
   public void setInput( IWorkbenchPart part, ISelection selection )
   {
      super.setInput( part, selection );
      commandStack = getCommandStack( part );
      Assert.isTrue( selection instanceof IStructuredSelection );

      Object input = ( (IStructuredSelection) selection ).getFirstElement();
      // Accepts an edit part from either the graphical editor or the tree; only the first selected
      // element is used, and its model must be a BaseModel.
      Assert.isTrue( input instanceof ObjectEditPart || input instanceof CheckTreeEditPart );

      if( input instanceof CheckTreeEditPart )
         model = (BaseModel) ( (CheckTreeEditPart) input ).getModel();
      else
         model = (BaseModel) ( (ObjectEditPart) input ).getModel();

   }

   @Override
   public void refresh()
   {
      

      // Detaching the listener first stops setValue from executing a command for a value that came
      // from the model.
      checkInitial.removeSelectionListener( selListener );

      IPropertySource properties = (IPropertySource) model.getAdapter( IPropertySource.class );

      checkInitial.setValue( (Boolean) properties.getPropertyValue( "Object.CheckboxIntitialValue" ));

      checkInitial.addSelectionListener( selListener );

      
   }

   @Override
   public void dispose()
   {
      // A null contentpane means createControls never ran and the checkbox was never made.
      if( contentpane != null )
      {
         checkInitial.dispose();

         contentpane.dispose();
         toolkit.dispose();
      }
      super.dispose();
   }

}
