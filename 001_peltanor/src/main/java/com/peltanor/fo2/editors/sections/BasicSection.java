/*
 * Edits an object's name and image from a tabbed property sheet, using a label and a field on each
 * row of a two-column grid. createControls builds the widgets, setInput stores the command stack
 * and the model behind the selected ObjectEditPart, and refresh copies the model's "Object.Name"
 * and "Object.Image" values into the fields. Each user edit reaches the shared ModifyListener,
 * which wraps the new value in a SetPropertyValueCommand and runs it on the command stack, so
 * changes enter the editor's undo history. setInput must run before refresh, because refresh reads
 * the model it stores.
 */
package com.peltanor.fo2.editors.sections;

import com.peltanor.fo2.editors.part.ObjectEditPart;
import com.peltanor.fo2.editors.properties.Messages;
import com.peltanor.fo2.editors.widgets.ImageField;
import com.peltanor.fo2.editors.widgets.TextField;
import com.peltanor.fo2.model.BaseModel;
import com.peltanor.fo2.model.ImageDataModel;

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

public class BasicSection extends BaseSection {

	/**
	 * Used only to create the row labels. It is created in createControls and disposed in dispose.
	 */
	protected FormToolkit 	toolkit;
	protected Composite 	contentpane;

    // Controls
 
    private TextField 		txtName   	;
    private ImageField		imageField	;

    /**
     * Set by setInput. Both refresh and the listener adapt it to IPropertySource to read and write
     * values.
     */
    private BaseModel model;
	/**
	 * Taken from the workbench part in setInput. Every edit command is executed here.
	 */
	CommandStack commandStack;

    private SelectionListener selListener = new SelectionListener() {

		@Override
		public void widgetSelected(SelectionEvent e) {

			Object newValue = null;
			String lbl =  ((String)((Control) e.getSource()).getData("ID"));
			String id =  ((String)((Control) e.getSource()).getData("ID"));

			SetPropertyValueCommand cmd = new SetPropertyValueCommand(lbl, (IPropertySource) model.getAdapter(IPropertySource.class), id, newValue);
			commandStack.execute(cmd);
				
		}

		@Override
		public void widgetDefaultSelected(SelectionEvent e) {
		}

};

    /**
     * Works out which field changed from the "ID" data string on the event's source control. That
     * string is used both as the property id and, until it is replaced, as the command label.
     */
    private  ModifyListener listener = new ModifyListener() {

		@Override
		public void modifyText(ModifyEvent e) {

			Object newValue = null;
			String lbl =  ((String)((Control) e.getSource()).getData("ID"));
			String id =  ((String)((Control) e.getSource()).getData("ID"));

			
			// If the id matches neither case, newValue stays null and the label stays the raw id,
			// yet the command is still executed.
			if (id.equals("Object.Name"))
			{
				newValue = txtName.getText();
				lbl = Messages.nameLabel;
			} else if (id.equals("Object.Image"))
			{
				newValue = imageField.getImageData();
				lbl = Messages.imageLabel;
			}
			
			// The property source is fetched from the model on each event, so it always follows
			// the model set by the latest setInput.
			SetPropertyValueCommand cmd = new SetPropertyValueCommand(lbl, (IPropertySource) model.getAdapter(IPropertySource.class), id, newValue);
    	   	commandStack.execute(cmd);
				
		}


    };

		
	@Override
	public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage) {
		
		super.createControls(parent, aTabbedPropertySheetPage);
		

 		// dispose uses a non-null contentpane to tell whether the controls were ever built.
 		contentpane = getWidgetFactory()
				.createFlatFormComposite(parent);
		 
 	    toolkit = new FormToolkit(Display.getCurrent());

		// Two columns make each createLabel call and the field after it fill one row. Swapping
		// that order would misalign labels and fields.
		GridLayout layout = new GridLayout(2,false);
		
	    layout.marginLeft = 8;
	    layout.verticalSpacing=0;
	    contentpane.setLayout(layout);
   		
	    toolkit.createLabel(contentpane, Messages.nameLabel + ":");
		txtName = new TextField(contentpane, SWT.NONE,"Object.Name");

	    toolkit.createLabel(contentpane, Messages.imageLabel + ":");
	
		imageField = new ImageField(contentpane, SWT.NONE, "Object.Image");

	}

	
	@Override
	public void setInput(IWorkbenchPart part, ISelection selection) {
		super.setInput(part, selection);
		
		commandStack = getCommandStack(part);
		
		Assert.isTrue(selection instanceof IStructuredSelection);
		
		Object input = ((IStructuredSelection) selection).getFirstElement();
		
		// Only the first selected element is used, and it must be an ObjectEditPart. Any other
		// input fails the assertion.
		Assert.isTrue(input instanceof ObjectEditPart);

		model = (BaseModel) ((ObjectEditPart)input).getModel();

	}
	
	
	@Override
	public void refresh() {

		// Remove listeners to avoid loops 
		txtName.removeModifyListener(listener);
		// Setting the field values below would otherwise reach the listener and push a
		// SetPropertyValueCommand for each value refresh writes.
		imageField.removeModifyListener(listener);
		
		IPropertySource properties = (IPropertySource) model.getAdapter(IPropertySource.class);

		// The model must return a String for the name and an ImageDataModel for the image. Any
		// other type throws ClassCastException.
		txtName.setText((String)properties.getPropertyValue("Object.Name"));
		imageField.setImageData((ImageDataModel)properties.getPropertyValue("Object.Image"));
		
		// Now let's listen the user changes. They will trigger modify commands
		imageField.addModifyListener(listener);
		txtName.addModifyListener(listener);
		

	}
	 
	@Override
	public void dispose() {

		// Skips releasing the widgets when createControls never ran, which would leave every field
		// null.
		if (contentpane !=null)
		{
			// Don't forget to release all client resources (e.g. colors)
			
			txtName.dispose();
			imageField.dispose();
			contentpane.dispose();
			// The toolkit was created here rather than taken from the widget factory, so it must
			// be disposed explicitly.
			toolkit.dispose();
		}
		
		super.dispose();		
		
	}

	
	
}
