/*
 * Provides a tabbed-property-sheet section that shows and edits a chart model object. It covers
 * the object's name, data file, height and width, scale-to-fit and rebuild flags, and nine
 * parameter/XPath text pairs. createControls must run first to build the label-and-field grid.
 * setInput then picks the model and command stack from the first selected element, and refresh
 * copies the model's property values into the widgets. User edits flow back through two shared
 * listeners, which read the property id stored on the changed control and that control's current
 * value, then execute a SetPropertyValueCommand on the command stack.
 */
package com.peltanor.fo2.editors.sections;

import com.peltanor.fo2.editors.part.ObjectEditPart;
import com.peltanor.fo2.editors.properties.Messages;
import com.peltanor.fo2.editors.tree.ChartTreeEditPart;
import com.peltanor.fo2.editors.widgets.CheckBoxField;
import com.peltanor.fo2.editors.widgets.FileField;
import com.peltanor.fo2.editors.widgets.TextField;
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

public class ChartSection extends BaseSection
{

   /**
    * Created in createControls and owned by this section; it makes only the row labels and is
    * disposed in dispose.
    */
   protected FormToolkit toolkit;
   /**
    * Single composite holding every label and field; a non-null value tells dispose that
    * createControls ran and the widget fields exist.
    */
   protected Composite   contentpane;
   /**
    * Taken from the workbench part in setInput; every edit made through the listeners is executed
    * here, so the edits land on that part's undo history.
    */
   CommandStack          commandStack;

   /**
    * Boolean properties, edited through selListener rather than the text listener.
    */
   private CheckBoxField checkScaleToFit;
   private CheckBoxField checkRebuild;

   /**
    * Integer properties shown as text; both fields are marked numeric in createControls.
    */
   private TextField     txtWidth;
   private TextField     txtHeight;
   private FileField     txtDataFile;
   /**
    * Nine parameter/XPath pairs, each field bound to its own Object.ChartParamN or
    * Object.ChartXPathN property id.
    */
   private TextField     txtParam1;
   private TextField     txtXPath1;
   private TextField     txtParam2;
   private TextField     txtXPath2;
   private TextField     txtParam3;
   private TextField     txtXPath3;
   private TextField     txtParam4;
   private TextField     txtXPath4;
   private TextField     txtParam5;
   private TextField     txtXPath5;
   private TextField     txtParam6;
   private TextField     txtXPath6;
   private TextField     txtParam7;
   private TextField     txtXPath7;
   private TextField     txtParam8;
   private TextField     txtXPath8;
   private TextField     txtParam9;
   private TextField     txtXPath9;
   private TextField     txtName;
   
   /**
    * Resolved in setInput; both listeners and refresh reach its properties through its
    * IPropertySource adapter, so setInput must run before refresh or any edit.
    */
   private BaseModel     model;

   /**
    * Handles clicks on the two checkboxes, which refresh attaches it to; the property id comes
    * from the control's "ID" data, so the ids given to the checkboxes in createControls must match
    * the ones tested here.
    */
   private SelectionListener selListener = new SelectionListener()
   {
      public void widgetSelected( SelectionEvent e )
      {
         Object newValue = null;
         // The label starts as the id and is replaced with the localized label once the id matches
         // a known checkbox.
         String lbl = (String) ( (Control) e.getSource() ).getData( "ID" );
         String id = (String) ( (Control) e.getSource() ).getData( "ID" );
         if( id.equals( "Object.ChartRebuild" ) )
         {
            // Takes the checkbox's current value as the new property value.
            newValue = checkRebuild.getValue();
            lbl = Messages.chartRebuildLabel;
         }
         else if( id.equals( "Object.ChartScaleToFit" ) )
         {
            newValue = checkScaleToFit.getValue();
            lbl = Messages.imageScalingLabel;
         }

         // The label names the command on the stack; the property source adapter is fetched on
         // each event from the model set by setInput.
         SetPropertyValueCommand cmd = new SetPropertyValueCommand( lbl, (IPropertySource) model.getAdapter( IPropertySource.class ),
                  id, newValue );
         // Executing through the stack both applies the change to the model and records it for
         // undo.
         commandStack.execute( cmd );
      }

      // Default selection is ignored; only widgetSelected records a change.
      public void widgetDefaultSelected( SelectionEvent e )
      {
      }
   };
   /**
    * Handles modify events from the name, data file and all text fields. Every modify event
    * becomes its own command, so typing one character produces one entry on the stack.
    */
   private ModifyListener listener       = new ModifyListener()
                                         {
                                            @Override
                                            public void modifyText( ModifyEvent e )
                                            {
                                               Object newValue = null;
                                               String lbl = (String) ( (Control) e.getSource() ).getData( "ID" );
                                               String id = (String) ( (Control) e.getSource() ).getData( "ID" );
                                               // Matches the id against each known property in
                                               // turn; the matching branch picks which widget to
                                               // read and which localized label to use. For
                                               // example, an edit in the height field carries
                                               // "Object.ChartHeight", so txtHeight's text is sent
                                               // as the new value under chartHeightLabel.
                                               if( id.equals( "Object.ChartHeight" ) )
                                               {
                                                  // Height and width are passed to the property source
                                                  // as raw text; this listener does no number parsing,
                                                  // so any conversion is left to the property source.
                                                  newValue = txtHeight.getText();
                                                  lbl = Messages.chartHeightLabel;
                                               }
                                               else if( id.equals( "Object.ChartWidth" ) )
                                               {
                                                  newValue = txtWidth.getText();
                                                  lbl = Messages.chartWidthLabel;
                                               }
                                               else if( id.equals( "Object.ChartParam1" ) )
                                               {
                                                  newValue = txtParam1.getText();
                                                  lbl = Messages.chartParam1Label;
                                               }
                                               else if( id.equals( "Object.ChartXPath1" ) )
                                               {
                                                  newValue = txtXPath1.getText();
                                                  lbl = Messages.chartXPath1Label;
                                               }
                                               else if( id.equals( "Object.ChartParam2" ) )
                                               {
                                                  newValue = txtParam2.getText();
                                                  lbl = Messages.chartParam2Label;
                                               }
                                               else if( id.equals( "Object.ChartXPath2" ) )
                                               {
                                                  newValue = txtXPath2.getText();
                                                  lbl = Messages.chartXPath2Label;
                                               }
                                               else if( id.equals( "Object.ChartParam3" ) )
                                               {
                                                  newValue = txtParam3.getText();
                                                  lbl = Messages.chartParam3Label;
                                               }
                                               else if( id.equals( "Object.ChartXPath3" ) )
                                               {
                                                  newValue = txtXPath3.getText();
                                                  lbl = Messages.chartXPath3Label;
                                               }
                                               else if( id.equals( "Object.ChartParam4" ) )
                                               {
                                                  newValue = txtParam4.getText();
                                                  lbl = Messages.chartParam4Label;
                                               }
                                               else if( id.equals( "Object.ChartXPath4" ) )
                                               {
                                                  newValue = txtXPath4.getText();
                                                  lbl = Messages.chartXPath4Label;
                                               }
                                               else if( id.equals( "Object.ChartParam5" ) )
                                               {
                                                  newValue = txtParam5.getText();
                                                  lbl = Messages.chartParam5Label;
                                               }
                                               else if( id.equals( "Object.ChartXPath5" ) )
                                               {
                                                  newValue = txtXPath5.getText();
                                                  lbl = Messages.chartXPath5Label;
                                               }
                                               else if( id.equals( "Object.ChartParam6" ) )
                                               {
                                                  newValue = txtParam6.getText();
                                                  lbl = Messages.chartParam6Label;
                                               }
                                               else if( id.equals( "Object.ChartXPath6" ) )
                                               {
                                                  newValue = txtXPath6.getText();
                                                  lbl = Messages.chartXPath6Label;
                                               }
                                               else if( id.equals( "Object.ChartParam7" ) )
                                               {
                                                  newValue = txtParam7.getText();
                                                  lbl = Messages.chartParam7Label;
                                               }
                                               else if( id.equals( "Object.ChartXPath7" ) )
                                               {
                                                  newValue = txtXPath7.getText();
                                                  lbl = Messages.chartXPath7Label;
                                               }
                                               else if( id.equals( "Object.ChartParam8" ) )
                                               {
                                                  newValue = txtParam8.getText();
                                                  lbl = Messages.chartParam8Label;
                                               }
                                               else if( id.equals( "Object.ChartXPath8" ) )
                                               {
                                                  newValue = txtXPath8.getText();
                                                  lbl = Messages.chartXPath8Label;
                                               }
                                               else if( id.equals( "Object.ChartParam9" ) )
                                               {
                                                  newValue = txtParam9.getText();
                                                  lbl = Messages.chartParam9Label;
                                               }
                                               else if( id.equals( "Object.ChartXPath9" ) )
                                               {
                                                  newValue = txtXPath9.getText();
                                                  lbl = Messages.chartXPath9Label;
                                               }
                                               else if( id.equals( "Object.ChartDataFile" ) )
                                               {
                                                  // The file field exposes its value through
                                                  // getFileName instead of getText.
                                                  newValue = txtDataFile.getFileName();
                                                  lbl = Messages.chartDataFileLabel;
                                               }
                                               else if( id.equals( "Object.Name" ) )
                                               {
                                                  // The name field shares this listener with the chart
                                                  // fields and sets the generic Object.Name property.
                                                  newValue = txtName.getText();
                                                  lbl = Messages.nameLabel;
                                               }

                                               // Builds one property-set command per modify event
                                               // and runs it at once, so the model changes while
                                               // the user is still typing.
                                               SetPropertyValueCommand cmd = new SetPropertyValueCommand(lbl,
                                                        (IPropertySource) model.getAdapter( IPropertySource.class ), id,
                                                        newValue );
                                               commandStack.execute( cmd );
                                            }

                                         };

   public ChartSection()
   {
      super();
   }

   /**
    * Builds the section's widgets once; it must run before refresh or dispose touch the field
    * references.
    */
   @Override
   public void createControls( Composite parent, TabbedPropertySheetPage tabbedPropertySheetPage )
   {
      // Base setup runs first, before the section's own composite and widgets are made.
      super.createControls( parent, tabbedPropertySheetPage );

      contentpane = getWidgetFactory().createFlatFormComposite( parent );

      // Display.getCurrent returns null off the UI thread, so this must run on the SWT UI thread.
      toolkit = new FormToolkit( Display.getCurrent() );

      // Two columns, label then field: each label below is followed by exactly one field, so each
      // pair fills one row, and the order of these calls is the order on screen.
      GridLayout layout = new GridLayout( 2, false );
      layout.marginLeft = 8;
      layout.verticalSpacing = 0;
      contentpane.setLayout( layout );

      toolkit.createLabel( contentpane, Messages.nameLabel + ":" );
      // The string passed to each field is its property id; it must match the ids tested in the
      // listeners and read in refresh.
      txtName = new TextField( contentpane, SWT.NULL, "Object.Name" );
      
      toolkit.createLabel( contentpane, Messages.chartDataFileLabel + ":" );
      txtDataFile = new FileField( contentpane, SWT.NULL, "Object.ChartDataFile" );

      toolkit.createLabel( contentpane, Messages.chartHeightLabel + ":" );
      txtHeight = new TextField( contentpane, SWT.NULL, "Object.ChartHeight" );
      // Marked numeric, yet its value still reaches the listener as text.
      txtHeight.setNumeric();

      toolkit.createLabel( contentpane, Messages.chartWidthLabel + ":" );
      txtWidth = new TextField( contentpane, SWT.NULL, "Object.ChartWidth" );
      txtWidth.setNumeric();

      toolkit.createLabel( contentpane, Messages.chartScaleToFitLabel + ":" );
      // Checkboxes report changes through selListener, which refresh attaches.
      checkScaleToFit = new CheckBoxField( contentpane, SWT.NULL, "Object.ChartScaleToFit" );

      toolkit.createLabel( contentpane, Messages.chartRebuildLabel + ":" );
      checkRebuild = new CheckBoxField( contentpane, SWT.NULL, "Object.ChartRebuild" );

      // Parameter and XPath fields alternate, one row each, for slots 1 through 9.
      toolkit.createLabel( contentpane, Messages.chartParam1Label + ":" );
      txtParam1 = new TextField( contentpane, SWT.NULL, "Object.ChartParam1" );

      toolkit.createLabel( contentpane, Messages.chartXPath1Label + ":" );
      txtXPath1 = new TextField( contentpane, SWT.NULL, "Object.ChartXPath1" );

      toolkit.createLabel( contentpane, Messages.chartParam2Label + ":" );
      txtParam2 = new TextField( contentpane, SWT.NULL, "Object.ChartParam2" );

      toolkit.createLabel( contentpane, Messages.chartXPath2Label + ":" );
      txtXPath2 = new TextField( contentpane, SWT.NULL, "Object.ChartXPath2" );
      
      

      toolkit.createLabel( contentpane, Messages.chartParam3Label + ":" );
      txtParam3 = new TextField( contentpane, SWT.NULL, "Object.ChartParam3" );

      toolkit.createLabel( contentpane, Messages.chartXPath3Label + ":" );
      txtXPath3 = new TextField( contentpane, SWT.NULL, "Object.ChartXPath3" );

      toolkit.createLabel( contentpane, Messages.chartParam4Label + ":" );
      txtParam4 = new TextField( contentpane, SWT.NULL, "Object.ChartParam4" );

      toolkit.createLabel( contentpane, Messages.chartXPath4Label + ":" );
      txtXPath4 = new TextField( contentpane, SWT.NULL, "Object.ChartXPath4" );

      toolkit.createLabel( contentpane, Messages.chartParam5Label + ":" );
      txtParam5 = new TextField( contentpane, SWT.NULL, "Object.ChartParam5" );

      toolkit.createLabel( contentpane, Messages.chartXPath5Label + ":" );
      txtXPath5 = new TextField( contentpane, SWT.NULL, "Object.ChartXPath5" );

      toolkit.createLabel( contentpane, Messages.chartParam6Label + ":" );
      txtParam6 = new TextField( contentpane, SWT.NULL, "Object.ChartParam6" );

      toolkit.createLabel( contentpane, Messages.chartXPath6Label + ":" );
      txtXPath6 = new TextField( contentpane, SWT.NULL, "Object.ChartXPath6" );

      toolkit.createLabel( contentpane, Messages.chartParam7Label + ":" );
      txtParam7 = new TextField( contentpane, SWT.NULL, "Object.ChartParam7" );

      toolkit.createLabel( contentpane, Messages.chartXPath7Label + ":" );
      txtXPath7 = new TextField( contentpane, SWT.NULL, "Object.ChartXPath7" );

      toolkit.createLabel( contentpane, Messages.chartParam8Label + ":" );
      txtParam8 = new TextField( contentpane, SWT.NULL, "Object.ChartParam8" );

      toolkit.createLabel( contentpane, Messages.chartXPath8Label + ":" );
      txtXPath8 = new TextField( contentpane, SWT.NULL, "Object.ChartXPath8" );
      
      
      toolkit.createLabel( contentpane, Messages.chartParam9Label + ":" );
      txtParam9 = new TextField( contentpane, SWT.NULL, "Object.ChartParam9" );

      toolkit.createLabel( contentpane, Messages.chartXPath9Label + ":" );
      txtXPath9 = new TextField( contentpane, SWT.NULL, "Object.ChartXPath9" );      
      
   }

   /**
    * Binds the section to the selected chart; refresh then fills the widgets from the model chosen
    * here.
    */
   @Override
   public void setInput( IWorkbenchPart part, ISelection selection )
   {
      super.setInput( part, selection );
      // Stored for the listeners, so edits are executed on this part's command stack.
      commandStack = getCommandStack( part );
      // Assert.isTrue throws when its condition is false, so a selection that is not structured
      // stops here.
      Assert.isTrue( selection instanceof IStructuredSelection );

      // Only the first selected element is used; any further selected elements are ignored.
      Object input = ( (IStructuredSelection) selection ).getFirstElement();
      // The element may be an edit part from the graphical editor or from the tree, and both kinds
      // expose the model through getModel.
      Assert.isTrue( input instanceof ObjectEditPart || input instanceof ChartTreeEditPart );

      // Both branches cast getModel to BaseModel, so a part whose model is not a BaseModel fails
      // here with a ClassCastException.
      if( input instanceof ChartTreeEditPart )
         model = (BaseModel) ( (ChartTreeEditPart) input ).getModel();
      else
         model = (BaseModel) ( (ObjectEditPart) input ).getModel();

   }

   /**
    * Copies the model's current property values into the widgets.
    */
   @Override
   public void refresh()
   {
      
      // Listeners are removed before the widgets are filled. Otherwise setting text here would
      // fire modify and selection events, and those would execute commands that write the same
      // values back onto the command stack.
      txtDataFile.removeModifyListener( listener );
      txtHeight.removeModifyListener( listener );
      txtWidth.removeModifyListener( listener );
      txtParam1.removeModifyListener( listener );
      txtXPath1.removeModifyListener( listener );
      txtParam2.removeModifyListener( listener );
      txtXPath2.removeModifyListener( listener );
      txtParam3.removeModifyListener( listener );
      txtXPath3.removeModifyListener( listener );
      txtParam4.removeModifyListener( listener );
      txtXPath4.removeModifyListener( listener );
      txtParam5.removeModifyListener( listener );
      txtXPath5.removeModifyListener( listener );
      txtParam6.removeModifyListener( listener );
      txtXPath6.removeModifyListener( listener );
      txtParam7.removeModifyListener( listener );
      txtXPath7.removeModifyListener( listener );
      txtParam8.removeModifyListener( listener );
      txtXPath8.removeModifyListener( listener );
      txtParam9.removeModifyListener( listener );
      txtXPath9.removeModifyListener( listener );
      checkScaleToFit.removeSelectionListener( selListener );
      checkRebuild.removeSelectionListener( selListener );
      txtName.removeModifyListener( listener );
      
      // All values come from the model's IPropertySource adapter by property id. The casts require
      // height and width to be Integer, the two flags Boolean, and the rest String.
      IPropertySource properties = (IPropertySource) model.getAdapter( IPropertySource.class );

      txtDataFile.setFileName( (String ) properties.getPropertyValue( "Object.ChartDataFile" ));
      // String concatenation turns the Integer into text, for example 400 becomes "400".
      txtHeight.setText( ( (Integer) properties.getPropertyValue( "Object.ChartHeight" ) ) + "" );
      txtWidth.setText( ( (Integer) properties.getPropertyValue( "Object.ChartWidth" ) ) + "" );
      checkScaleToFit.setValue( (Boolean) properties.getPropertyValue( "Object.ChartScaleToFit" ) );
      checkRebuild.setValue( (Boolean) properties.getPropertyValue( "Object.ChartRebuild" ) );
      txtParam1.setText( (String) properties.getPropertyValue( "Object.ChartParam1" ) );
      txtXPath1.setText( (String) properties.getPropertyValue( "Object.ChartXPath1" ) );
      txtParam2.setText( (String) properties.getPropertyValue( "Object.ChartParam2" ) );
      txtXPath2.setText( (String) properties.getPropertyValue( "Object.ChartXPath2" ) );
      txtParam3.setText( (String) properties.getPropertyValue( "Object.ChartParam3" ) );
      txtXPath3.setText( (String) properties.getPropertyValue( "Object.ChartXPath3" ) );

      txtParam4.setText( (String) properties.getPropertyValue( "Object.ChartParam4" ) );
      txtXPath4.setText( (String) properties.getPropertyValue( "Object.ChartXPath4" ) );
      txtParam5.setText( (String) properties.getPropertyValue( "Object.ChartParam5" ) );
      txtXPath5.setText( (String) properties.getPropertyValue( "Object.ChartXPath5" ) );
      txtParam6.setText( (String) properties.getPropertyValue( "Object.ChartParam6" ) );
      txtXPath6.setText( (String) properties.getPropertyValue( "Object.ChartXPath6" ) );
      txtParam7.setText( (String) properties.getPropertyValue( "Object.ChartParam7" ) );
      txtXPath7.setText( (String) properties.getPropertyValue( "Object.ChartXPath7" ) );
      txtParam8.setText( (String) properties.getPropertyValue( "Object.ChartParam8" ) );
      txtXPath8.setText( (String) properties.getPropertyValue( "Object.ChartXPath8" ) );

      txtParam9.setText( (String) properties.getPropertyValue( "Object.ChartParam9" ) );
      txtXPath9.setText( (String) properties.getPropertyValue( "Object.ChartXPath9" ) );
      
      
      txtName.setText( (String) properties.getPropertyValue( "Object.Name" ) );

      // Listeners are re-attached only after every widget holds the model's value; from here on,
      // user edits become commands.
      txtName.addModifyListener( listener );
      txtDataFile.addModifyListener( listener );
      txtHeight.addModifyListener( listener );
      txtWidth.addModifyListener( listener );
      txtParam1.addModifyListener( listener );
      txtXPath1.addModifyListener( listener );
      txtParam2.addModifyListener( listener );
      txtXPath2.addModifyListener( listener );
      txtParam3.addModifyListener( listener );
      txtXPath3.addModifyListener( listener );
      txtParam4.addModifyListener( listener );
      txtXPath4.addModifyListener( listener );
      txtParam5.addModifyListener( listener );
      txtXPath5.addModifyListener( listener );
      txtParam6.addModifyListener( listener );
      txtXPath6.addModifyListener( listener );
      txtParam7.addModifyListener( listener );
      txtXPath7.addModifyListener( listener );
      txtParam8.addModifyListener( listener );
      txtXPath8.addModifyListener( listener );
      txtParam9.addModifyListener( listener );
      txtXPath9.addModifyListener( listener );
      checkScaleToFit.addSelectionListener( selListener );
      checkRebuild.addSelectionListener( selListener );
   }

   /**
    * Releases this section's widgets and its toolkit before the base section's own cleanup.
    */
   @Override
   public void dispose()
   {
      // contentpane is null when createControls never ran; in that case the widget fields are also
      // unset and nothing is disposed here.
      if( contentpane != null )
      {
         checkScaleToFit.dispose();
         checkRebuild.dispose();
         txtWidth.dispose();
         txtHeight.dispose();
         txtDataFile.dispose();
         txtParam1.dispose();
         txtXPath1.dispose();
         txtParam2.dispose();
         txtXPath2.dispose();
         txtParam3.dispose();
         txtXPath3.dispose();

         txtParam4.dispose();
         txtXPath4.dispose();
         txtParam5.dispose();
         txtXPath5.dispose();
         txtParam6.dispose();
         txtXPath6.dispose();
         txtParam7.dispose();
         txtXPath7.dispose();
         txtParam8.dispose();
         txtXPath8.dispose();
         
         txtParam9.dispose();
         txtXPath9.dispose();
         
         txtName.dispose();

         // The composite is disposed after its child fields; the toolkit was created by this
         // section, so it is disposed here as well.
         contentpane.dispose();
         toolkit.dispose();
      }
      // Base cleanup runs after this section's own widgets are gone.
      super.dispose();
   }

}
