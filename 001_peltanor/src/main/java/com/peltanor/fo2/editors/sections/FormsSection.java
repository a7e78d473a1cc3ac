/*
 * Shows a property-sheet tab with five check boxes and a max-length text field for the form-input
 * settings of the selected model object, and turns each user edit into an undoable command.
 * setInput must run before refresh or any edit, because it stores the command stack and the model
 * that refresh and both listeners read. refresh copies the model's property values into the
 * widgets while the listeners are detached, then reattaches them, so only user edits reach the
 * command stack. Each widget is built with a property ID string, and the listeners match the event
 * source's "ID" data against those strings to pick the new value and the command label.
 */
package com.peltanor.fo2.editors.sections;

import com.peltanor.fo2.editors.part.ObjectEditPart;
import com.peltanor.fo2.editors.properties.Messages;
import com.peltanor.fo2.editors.tree.BaseTreeEditPart;
import com.peltanor.fo2.editors.widgets.CheckBoxField;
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

public class FormsSection extends BaseSection {

	/**
	 * Each check box maps to one boolean property; selListener tells them apart by the "ID" data
	 * of the event source, not by which field fired.
	 */
	private CheckBoxField checkInputField,checkHiddenField,checkMandatoryField,checkMultilineField,checkReadonlyField;
	private TextField txtMaxlen;
	/**
	 * Set by setInput from the selected edit part; refresh and both listeners read its
	 * IPropertySource adapter.
	 */
	private BaseModel model;
	protected org.eclipse.ui.forms.widgets.FormToolkit toolkit;
	protected Composite contentpane;
	/**
	 * Taken from the workbench part in setInput; every command the listeners build runs through
	 * it, so each edit can be undone.
	 */
	CommandStack commandStack;
	
    private SelectionListener selListener=new SelectionListener(){

  		public void widgetSelected(SelectionEvent e) {
  			Object newValue=null;
  			// The label starts as the raw ID and is replaced by a localized label when the ID
  			// matches a branch; with no match, the command carries the ID as its label and a null
  			// value.
  			String lbl=((String)((Control)e.getSource()).getData("ID"));
  			String id=((String)((Control)e.getSource()).getData("ID"));  			
  			
  			if(id.equals("Object.InputField")){
  				newValue=checkInputField.getValue();
  				lbl=Messages.formInputFieldLabel;
  			}
  			else if(id.equals("Object.InputIsHidden")){
  				newValue=checkHiddenField.getValue();
  				lbl=Messages.formisHiddenLabel;
  			}
  			else if(id.equals("Object.InputMandatory")){
  				newValue=checkMandatoryField.getValue();

  				lbl=Messages.formMandatoryLabel;
  			}
  			else if(id.equals("Object.InputMultiline")){
  				newValue=checkMultilineField.getValue();
  				lbl=Messages.formMultiline;
  			}
  			else if(id.equals("Object.InputReadOnly")){
  				newValue=checkReadonlyField.getValue();
  				lbl=Messages.formReadOnlynLabel;
  			}

  			
  			// The property is set through the model's IPropertySource under the same ID string,
  			// e.g. ticking the read-only box sends "Object.InputReadOnly" with the box's current
  			// value and the read-only label.
  			SetPropertyValueCommand cmd = new SetPropertyValueCommand(lbl,(IPropertySource)model.getAdapter(IPropertySource.class), id, newValue);   	     	
  			commandStack.execute(cmd);
  		}
  		// Default selection makes no command; only widgetSelected writes to the model.
  		public void widgetDefaultSelected(SelectionEvent e) {
  			
  		}
   };
	
    
    /**
     * Runs on each modify event the max-length field reports, so every change executes its own
     * command.
     */
    private ModifyListener listener = new ModifyListener(){
    	   public void modifyText(ModifyEvent e) {  	
   	    	Object newValue=null;
   			String lbl=((String)((Control)e.getSource()).getData("ID"));
   			String id=((String)((Control)e.getSource()).getData("ID"));
   			
  	    	if(id.equals("Object.InputMaxLen")){
     			// No number parsing happens here; the raw text goes into the command as a String.
     			newValue=txtMaxlen.getText();
     			lbl=Messages.formMaxLenLabel;
     		}
  	    	
  	    	SetPropertyValueCommand cmd = new SetPropertyValueCommand(lbl,(IPropertySource)model.getAdapter(IPropertySource.class), id, newValue);   	     	
  			commandStack.execute(cmd);
   	    }
  	};	
	
    
    @Override
    public void createControls(Composite parent,TabbedPropertySheetPage aTabbedPropertySheetPage) {
    	super.createControls(parent, aTabbedPropertySheetPage);
    	
    	// The toolkit is built on the current display, so this must run on the UI thread; the
    	// section owns it and disposes it in dispose.
    	contentpane=getWidgetFactory().createFlatFormComposite(parent);
    	toolkit=new org.eclipse.ui.forms.widgets.FormToolkit(Display.getCurrent());
    	
    	// Two columns of unequal width: each label followed by its field fills one row, so widgets
    	// must be created in label-field pairs in this order.
    	GridLayout layout=new GridLayout(2, false);
    	layout.marginLeft=8;
    	layout.verticalSpacing=0;
    	
    	contentpane.setLayout(layout);
           
       	
		toolkit.createLabel(contentpane, Messages.formInputFieldLabel+":");
		// The ID string is the key shared by the widget, its listener branch and the refresh call;
		// all three must match.
		checkInputField = new CheckBoxField(contentpane,SWT.NONE,"Object.InputField");				
      	  	
		toolkit.createLabel(contentpane,Messages.formisHiddenLabel+":");
		checkHiddenField = new CheckBoxField(contentpane,SWT.NONE,"Object.InputIsHidden");	

		toolkit.createLabel(contentpane, Messages.formMandatoryLabel+":");	
		checkMandatoryField = new CheckBoxField(contentpane,SWT.NONE,"Object.InputMandatory");
		
		toolkit.createLabel(contentpane, Messages.formMultiline+":");
		checkMultilineField = new CheckBoxField(contentpane,SWT.NONE,"Object.InputMultiline");	

		
		toolkit.createLabel(contentpane, Messages.formReadOnlynLabel+":");
		checkReadonlyField = new CheckBoxField(contentpane,SWT.NONE,"Object.InputReadOnly");
		
		
		
		  
      	toolkit.createLabel(contentpane, Messages.formMaxLenLabel+":");   	
      	txtMaxlen = new TextField(contentpane,SWT.NONE,"Object.InputMaxLen");	

		

				
		
	}
	
	@Override
	public void setInput(IWorkbenchPart part, ISelection selection) {		
		super.setInput(part, selection);
				
		commandStack=this.getCommandStack(part);
		// Assert throws when the check fails; only the first selected element is used, so with
		// several selected only the first is edited.
		Assert.isTrue(selection instanceof IStructuredSelection);
        Object input = ((IStructuredSelection) selection).getFirstElement();
        Assert.isTrue(input instanceof ObjectEditPart||input instanceof BaseTreeEditPart);
        
        // The tree part is checked first; either kind of part supplies the model through getModel.
        if(input instanceof BaseTreeEditPart){
	        model=(BaseModel)((BaseTreeEditPart)input).getModel();
        }
        else{
        	model=(BaseModel)((ObjectEditPart)input).getModel();
        }
		
	}
	
	
	@Override
	public void refresh() {		
		IPropertySource properties =(IPropertySource)model.getAdapter(IPropertySource.class);
		
		// Listeners are detached while values are written, so that setText and setValue do not
		// fire events that would push commands for values that came from the model.
		txtMaxlen.removeModifyListener(listener);
		checkInputField.removeSelectionListener(selListener);	
		checkHiddenField.removeSelectionListener(selListener);
		checkMandatoryField.removeSelectionListener(selListener);
		checkReadonlyField.removeSelectionListener(selListener);
		checkMultilineField.removeSelectionListener(selListener);		
		
		// String concatenation turns the stored value, of any type, into text; a null value
		// becomes the text "null".
		txtMaxlen.setText(""+properties.getPropertyValue("Object.InputMaxLen"));

		
		
		// The casts require each of these properties to hold a Boolean.
		checkInputField.setValue((Boolean)properties.getPropertyValue("Object.InputField"));
		checkHiddenField.setValue((Boolean)properties.getPropertyValue("Object.InputIsHidden"));
		checkMandatoryField.setValue((Boolean)properties.getPropertyValue("Object.InputMandatory"));
		checkReadonlyField.setValue((Boolean)properties.getPropertyValue("Object.InputReadOnly"));
		checkMultilineField.setValue((Boolean)properties.getPropertyValue("Object.InputMultiline"));
		
		// Because each refresh removes before adding, repeated refreshes keep one registration per
		// widget.
		txtMaxlen.addModifyListener(listener);
		checkInputField.addSelectionListener(selListener); 		
		checkHiddenField.addSelectionListener(selListener); 
		checkMandatoryField.addSelectionListener(selListener); 		
		checkReadonlyField.addSelectionListener(selListener); 
		checkMultilineField.addSelectionListener(selListener);	
	}
	
	
	@Override
	
	public void dispose() {
		// A null contentpane means createControls never ran, so there are no widgets to dispose.
		if(contentpane!=null){
			checkInputField.dispose();
			checkHiddenField.dispose();
			checkMandatoryField.dispose();
			checkMultilineField.dispose();
			checkReadonlyField.dispose();
			
			txtMaxlen.dispose();
			
			contentpane.dispose();
			toolkit.dispose();			
		}		
		super.dispose();
	}
	
}
