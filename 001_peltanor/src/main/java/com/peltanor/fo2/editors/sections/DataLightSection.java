/*
 * Edits the name ("Object.Name") and FO attributes ("Object.FOAttributes") of the selected element
 * through two TextFields in a tabbed property sheet. One modify listener serves both fields, picks
 * the value and label by the control's id, and runs a SetPropertyValueCommand on the command stack
 * that setInput stored. refresh reloads both fields from the model's IPropertySource with the
 * listener detached, so it depends on setInput and createControls having run.
 */
package com.peltanor.fo2.editors.sections;

import com.peltanor.fo2.editors.part.ObjectEditPart;
import com.peltanor.fo2.editors.properties.Messages;
import com.peltanor.fo2.editors.tree.BaseTreeEditPart;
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

/**
 * Section to edit a data light
 *
 */
public class DataLightSection extends BaseSection {
	
	protected FormToolkit toolkit;
	protected Composite contentpane;

	private TextField txtName;
	private TextField txtFOAttributes;

	/**
	 * Taken in setInput from a BaseTreeEditPart or ObjectEditPart model.
	 */
	private BaseModel model;
	
	CommandStack commandStack;
	
	/**
	 * SelectionListener that act between presentation and model 
	 */
	private SelectionListener selListener = new SelectionListener() {

		public void widgetSelected(SelectionEvent e) {
			Object newValue = null;
			String lbl = (String) ((Control) e.getSource()).getData("ID");
			String id = (String) ((Control) e.getSource()).getData("ID");

			SetPropertyValueCommand cmd = new SetPropertyValueCommand(lbl,
					(IPropertySource) model.getAdapter(IPropertySource.class),
					id, newValue);
			commandStack.execute(cmd);
		}

		public void widgetDefaultSelected(SelectionEvent e) {
		}
	};

	/**
	 * ModifyListener that act between presentation and model 
	 */
	private ModifyListener listener = new ModifyListener() {
		public void modifyText(ModifyEvent e) {
			Object newValue = null;
			// The label defaults to the control's "ID" data and is swapped for a readable label
			// for each known id.
			String lbl = (String) ((Control) e.getSource()).getData("ID");
			String id = (String) ((Control) e.getSource()).getData("ID");

			// Typing in the name field, for example, gives id "Object.Name", so the command sets
			// that property to the field's current text with nameLabel as its label.
			if (id.equals("Object.Name")) {
				newValue = txtName.getText();
				lbl = Messages.nameLabel;
			} else if (id.equals("Object.FOAttributes")) {
				newValue = txtFOAttributes.getText();
				lbl = Messages.foAttributesLabel;
			}
			
			// Running it on the command stack keeps the edit with the editor's other commands.
			SetPropertyValueCommand cmd = new SetPropertyValueCommand(lbl,
					(IPropertySource) model.getAdapter(IPropertySource.class),
					id, newValue);
			commandStack.execute(cmd);
		}
	};

	/**
	 * Creates the controls of the section
	 */
	public void createControls(Composite parent,
			TabbedPropertySheetPage aTabbedPropertySheetPage) {
		super.createControls(parent, aTabbedPropertySheetPage);
		contentpane = getWidgetFactory().createFlatFormComposite(parent);
		toolkit = new FormToolkit(Display.getCurrent());
		
		// Two columns: the name row, then the FO attributes row.
		GridLayout layout = new GridLayout(2, false);
		layout.marginLeft = 8;
		layout.verticalSpacing = 0;

		contentpane.setLayout(layout);
	    	
	   	toolkit.createLabel(contentpane, Messages.nameLabel+":");  	
    	// This id has to match the one the listener tests and refresh reads.
    	txtName=new TextField(contentpane, SWT.NONE, "Object.Name");  


    	toolkit.createLabel(contentpane, Messages.foAttributesLabel+":");  	
	   	txtFOAttributes=new TextField(contentpane, SWT.NONE, "Object.FOAttributes");  
	   	   	
	}

	public void setInput(IWorkbenchPart part, ISelection selection) {
		super.setInput(part, selection);
		commandStack = getCommandStack(part);
		Assert.isTrue(selection instanceof IStructuredSelection);
		Object input = ((IStructuredSelection) selection).getFirstElement();
		Assert
				.isTrue(input instanceof ObjectEditPart||input instanceof BaseTreeEditPart);
		// Tree parts are tested first; the assertion leaves ObjectEditPart as the only other case.
		if (input instanceof BaseTreeEditPart )model = (BaseModel) ((BaseTreeEditPart) input).getModel();
		else model = (BaseModel) ((ObjectEditPart) input).getModel();
	}

	/**
	 * When model changes we need to populate the values on the window
	 */
	public void refresh() {
		
		IPropertySource properties = (IPropertySource) model.getAdapter(IPropertySource.class);
		
	  	// Both fields share one listener; it is removed from each before loading so the setText
	  	// calls below do not come back as commands.
	  	txtName.removeModifyListener(listener);
	  	txtFOAttributes.removeModifyListener(listener);
	    
	  	// Both properties are expected to be Strings; the order of the two calls does not matter
	  	// while the listener is off.
	  	txtFOAttributes.setText((String)properties.getPropertyValue("Object.FOAttributes"));
	  	txtName.setText((String)properties.getPropertyValue("Object.Name"));

	  	txtFOAttributes.addModifyListener(listener);
	  	txtName.addModifyListener(listener);

	}
    
    public void dispose(){
    	// A null pane means no controls were created, so only the superclass is disposed.
    	if (contentpane!=null){
       	 txtName.dispose();
       	 txtFOAttributes.dispose();
       	 
       	 contentpane.dispose();
       	 toolkit.dispose();
    	}
    	super.dispose();
    }
    
}
