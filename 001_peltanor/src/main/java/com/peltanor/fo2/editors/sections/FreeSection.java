/*
 * Shows a property-sheet tab for a free field, with a name text field, a tall XSLFO editor and a
 * location combo, and writes every user edit to the model as an undoable command. setInput stores
 * the command stack and the model from the selected edit part, and must run before refresh or any
 * edit. refresh copies the model's values into the widgets while the listeners are detached. The
 * two listeners turn widget events into SetPropertyValueCommands keyed by the source widget's "ID"
 * data.
 */
package com.peltanor.fo2.editors.sections;

import com.peltanor.fo2.editors.part.ObjectEditPart;
import com.peltanor.fo2.editors.properties.Messages;
import com.peltanor.fo2.editors.tree.FreeFieldTreeEditPart;
import com.peltanor.fo2.editors.widgets.ComboBoxField;
import com.peltanor.fo2.editors.widgets.TextField;
import com.peltanor.fo2.editors.widgets.XSLFOField;
import com.peltanor.fo2.model.BaseModel;
import com.peltanor.fo2.model.adapters.FreeFieldAdapter;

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
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public class FreeSection extends BaseSection {
	protected org.eclipse.ui.forms.widgets.FormToolkit toolkit;
	protected Composite contentpane;
	/**
	 * The XSLFO and name fields share the modify listener; the combo uses selListener.
	 */
	private XSLFOField txtXSLFO;
	private ComboBoxField comboLocation;
	private TextField txtName;

	private BaseModel model;
 	CommandStack commandStack;
	

	 private SelectionListener selListener=new SelectionListener(){
  		public void widgetSelected(SelectionEvent e) {
  	    	Object newValue=null;
  			String lbl=((String)((Control)e.getSource()).getData("ID"));
  			String id=((String)((Control)e.getSource()).getData("ID"));
  			
  	    	if(id.equals("Object.FreeLocation")){
     			// The combo reports its choice as an int, the same type refresh reads back from
     			// "Object.FreeLocation".
     			newValue=comboLocation.getValueInt();
     			lbl=Messages.locationLabel;
     		}
  			SetPropertyValueCommand cmd = new SetPropertyValueCommand(lbl,(IPropertySource)model.getAdapter(IPropertySource.class), id, newValue);   	     	
  			commandStack.execute(cmd);
  		}

  		public void widgetDefaultSelected(SelectionEvent e) {
  		}
 	};
    
	 /**
	  * One modify listener serves both text widgets and branches on the source's ID.
	  */
	 private ModifyListener listener = new ModifyListener(){
	    	   public void modifyText(ModifyEvent e) {  	
	   	    	Object newValue=null;
	   			// The label starts as the raw ID; if no branch matches, the command carries that
	   			// ID as label and a null value.
	   			String lbl=((String)((Control)e.getSource()).getData("ID"));
	   			String id=((String)((Control)e.getSource()).getData("ID"));
	   			
	  	    	if(id.equals("Object.FreeXSLFO")){
	     			newValue=txtXSLFO.getText();
	     			lbl=Messages.xslfoLabel;
	     		}
	  	    	else if(id.equals("Object.Name")){
	     			newValue=txtName.getText();
	     			lbl=Messages.nameLabel;
	     		}
	  	    	
	  	    	// Typing in the name field, for example, sends "Object.Name" with the field's
	  	    	// whole current text.
	  	    	SetPropertyValueCommand cmd = new SetPropertyValueCommand(lbl,(IPropertySource)model.getAdapter(IPropertySource.class), id, newValue);   	     	
	  			commandStack.execute(cmd);
	   	    }
	  	};	

	 
	 
	
	 @Override
	    public void createControls(Composite parent,TabbedPropertySheetPage aTabbedPropertySheetPage) {
	    	super.createControls(parent, aTabbedPropertySheetPage);
	    	
	    	contentpane=getWidgetFactory().createFlatFormComposite(parent);
	    	toolkit=new org.eclipse.ui.forms.widgets.FormToolkit(Display.getCurrent());
	    	
	    	// Two columns of unequal width: each label and its field fill one row, so the creation
	    	// order below fixes the pairing.
	    	GridLayout layout=new GridLayout(2, false);
	    	layout.marginLeft=8;
	    	layout.verticalSpacing=0;
	    	
	    	contentpane.setLayout(layout);
	        
	      	toolkit.createLabel(contentpane, Messages.nameLabel+":");   	
	      	txtName = new TextField(contentpane,SWT.NONE,"Object.Name");	
	      	
	      	
	      	// Layout for the XSLFO field: fills its cell, asks for 80 pixels of height so its row
	      	// is taller than the others, and takes no extra horizontal space.
	      	GridData gridData = new GridData();
			gridData.horizontalAlignment = GridData.FILL;
			gridData.verticalAlignment = GridData.FILL;
			gridData.heightHint = 80;
			gridData.grabExcessHorizontalSpace=false;
		    
			
	        // Layout for the XSLFO label: aligned to the top of its cell so it sits level with the
	        // first line of the tall field instead of centred beside it.
	        GridData gridData2 = new GridData();
			gridData2.horizontalAlignment = GridData.FILL;
			gridData2.verticalAlignment = GridData.BEGINNING;
			gridData2.grabExcessHorizontalSpace=false;		    
		    
			
			
	      	Label label=toolkit.createLabel(contentpane, Messages.xslfoLabel+":");   	
	      	label.setLayoutData(gridData2);
	      	
	      	txtXSLFO = new XSLFOField(contentpane,SWT.NONE,"Object.FreeXSLFO");	
	      	txtXSLFO.setLayoutData(gridData);
	      	

			
			toolkit.createLabel(contentpane, Messages.locationLabel+":");
			// The combo's entries come from FreeFieldAdapter.locationLabels, and its ID links it
			// to selListener and refresh.
			comboLocation = new ComboBoxField(contentpane,SWT.NONE,"Object.FreeLocation",FreeFieldAdapter.locationLabels);
		}
		
		@Override
		public void setInput(IWorkbenchPart part, ISelection selection) {		
			super.setInput(part, selection);
			
			commandStack=this.getCommandStack(part);
			
			
			// Assert throws when the check fails; only the first selected element is used.
			Assert.isTrue(selection instanceof IStructuredSelection);
	        Object input = ((IStructuredSelection) selection).getFirstElement();
	        Assert.isTrue(input instanceof ObjectEditPart||input instanceof FreeFieldTreeEditPart);
	        
	        // The tree part is checked first; either kind of part supplies the model through
	        // getModel.
	        if(input instanceof FreeFieldTreeEditPart){
		        model=(BaseModel)((FreeFieldTreeEditPart)input).getModel();
	        }
	        else{
	        	model=(BaseModel)((ObjectEditPart)input).getModel();
	        }
		}
		
		
		@Override
		public void refresh() {
		
			// Listeners are detached before writing, so values copied from the model do not come
			// back as new commands.
			txtXSLFO.removeModifyListener(listener);		
			comboLocation.removeSelectionListener(selListener);
			txtName.removeModifyListener(listener);
			
			
			IPropertySource properties=(IPropertySource)model.getAdapter(IPropertySource.class);
			
			// The property must hold a non-null Integer, since intValue would throw on null; the
			// two String casts below require string values.
			comboLocation.setValue(((Integer)properties.getPropertyValue("Object.FreeLocation")).intValue());		
			txtXSLFO.setText((String)properties.getPropertyValue("Object.FreeXSLFO"));
			txtName.setText((String)properties.getPropertyValue("Object.Name"));
			
			// Reattached after all values are written; removing first keeps one registration per
			// widget across repeated refreshes.
			comboLocation.addSelectionListener(selListener); 
		    txtXSLFO.addModifyListener(listener);	    
		    txtName.addModifyListener(listener);			
		}
	
	@Override
	
	public void dispose() {
		// A null contentpane means createControls never ran; the toolkit is disposed here because
		// this section created it.
		if(contentpane!=null){
			txtXSLFO.dispose();
			comboLocation.dispose();
			txtName.dispose();
			
			contentpane.dispose();
			toolkit.dispose();
		}		
		super.dispose();
	}
}
