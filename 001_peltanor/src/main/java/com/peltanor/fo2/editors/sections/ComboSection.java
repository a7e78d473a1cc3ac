/*
 * Shows a label and a TableField for the selected element's "Object.ComboList" key list in a
 * tabbed property sheet. setInput keeps the command stack and the model behind the selected edit
 * part, and createControls builds the two-column form. refresh loads the key list through the
 * model's IPropertySource, and edits come back through the modify listener as
 * SetPropertyValueCommands on that stack. refresh needs both createControls and setInput to have
 * run, since it uses the table field and the model.
 */
package com.peltanor.fo2.editors.sections;

import com.peltanor.fo2.editors.part.ObjectEditPart;
import com.peltanor.fo2.editors.properties.Messages;
import com.peltanor.fo2.editors.tree.ComboTreeEditPart;
import com.peltanor.fo2.editors.widgets.TableField;
import com.peltanor.fo2.model.BaseModel;
import com.peltanor.fo2.model.KeyListDataModel;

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
 * Section to edit the key list of a combo
 *
 */
public class ComboSection extends BaseSection {
	
	protected FormToolkit toolkit;
	protected Composite contentpane;
	protected TableField data;

	/**
	 * Set by setInput from the selected edit part's model; property reads and writes both go
	 * through its IPropertySource adapter.
	 */
	private BaseModel model;
	
	CommandStack commandStack;
	
	/**
	 * SelectionListener that act between presentation and model 
	 */
	private SelectionListener selListener = new SelectionListener() {

		public void widgetSelected(SelectionEvent e) {
			Object newValue = null;
			String lbl =(String) ((Control) e.getSource()).getData("ID");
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
			// The label starts as the control's "ID" data and is replaced by a readable label only
			// for the key-list id, so the command gets a proper name.
			String lbl = (String) ((Control) e.getSource()).getData("ID");
			String id = (String) ((Control) e.getSource()).getData("ID");
			
			if (id.equals("Object.ComboList")) {
				// The value sent is the table's whole KeyListDataModel, not a text string, so the
				// property is replaced as one object.
				newValue = data.getModel();
				lbl = Messages.comboKeyListLabel;
			}
			
			// Executing on the editor's command stack, instead of setting the property directly,
			// keeps the change among the editor's other commands.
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
		
		// Two columns put each label and its field on one row.
		GridLayout layout = new GridLayout(2, false);
		layout.marginLeft = 8;
		layout.verticalSpacing = 0;

		contentpane.setLayout(layout);
	    	
	   	toolkit.createLabel(contentpane, Messages.comboKeyListLabel+":");  	

	   	// The id must match the key the modify listener compares and refresh reads.
	   	data=new TableField(contentpane, SWT.NONE, "Object.ComboList");  	
    	}

	public void setInput(IWorkbenchPart part, ISelection selection) {
		super.setInput(part, selection);
		commandStack = getCommandStack(part);
		Assert.isTrue(selection instanceof IStructuredSelection);
		Object input = ((IStructuredSelection) selection).getFirstElement();
		Assert
				.isTrue(input instanceof ObjectEditPart||input instanceof ComboTreeEditPart);
		// The assertion above limits input to the two part types, so anything that is not a
		// ComboTreeEditPart is cast to ObjectEditPart.
		if (input instanceof ComboTreeEditPart )model = (BaseModel) ((ComboTreeEditPart) input).getModel();
		else model = (BaseModel) ((ObjectEditPart) input).getModel();
	}

	/**
	 * When model changes we need to populate the values on the window
	 */
	public void refresh() {

	  	    // The listener is detached while the table is filled from the model, so loading values
	  	    // is not sent back as a new command.
	  	    data.removeModifyListener(listener);
	  	    
	  	    IPropertySource properties = (IPropertySource) model.getAdapter(IPropertySource.class);
				    		    			    			   
		    data.setModel((KeyListDataModel)properties.getPropertyValue("Object.ComboList"));
		    
		    data.addModifyListener(listener);

	}
	
    public void dispose(){
    	// A null pane means createControls never ran and there are no widgets to release.
    	if (contentpane!=null){
       	 data.dispose();
       	 contentpane.dispose();
       	 toolkit.dispose();
    	}
    	super.dispose();
    }
    
}
