/*
 * Edits a button's caption, action, submit URL and format from a tabbed property sheet. It accepts
 * either an ObjectEditPart or a ButtonTreeEditPart as input. The two combos report through
 * selListener and store the selected index, and the two text fields report through listener and
 * store their text. Both listeners turn the change into a SetPropertyValueCommand on the command
 * stack taken in setInput. refresh must follow setInput: it detaches the listeners, copies the
 * model's four property values into the widgets, and reattaches the listeners so loading does not
 * create commands.
 */
package com.peltanor.fo2.editors.sections;

import com.peltanor.fo2.editors.part.ObjectEditPart;
import com.peltanor.fo2.editors.properties.Messages;
import com.peltanor.fo2.editors.tree.ButtonTreeEditPart;
import com.peltanor.fo2.editors.widgets.ComboBoxField;
import com.peltanor.fo2.editors.widgets.TextField;
import com.peltanor.fo2.model.BaseModel;
import com.peltanor.fo2.model.adapters.ButtonFieldAdapter;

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
 * The strings such as "Object.ButtonCaption" passed to each field serve both as the control's "ID"
 * data read by the listeners and as IPropertySource property ids.
 */
public class ButtonSection extends BaseSection {

	protected FormToolkit 	toolkit;
	protected Composite 	contentpane;

    // Controls
 
    private ComboBoxField comboButtonAction;
    private TextField txtButtonCaption;
    private TextField txtButtonURL;
    private ComboBoxField comboButtonFormat;
    
    private BaseModel model;
	/**
	 * Assigned in setInput. It receives every command the listeners build.
	 */
	CommandStack commandStack;

    /**
     * Serves the action and format combos. The "ID" data on the event source selects which combo
     * is read and which localized label names the command.
     */
    private SelectionListener selListener = new SelectionListener() {

		@Override
		public void widgetSelected(SelectionEvent e) {

			Object newValue = null;
			String lbl =  ((String)((Control) e.getSource()).getData("ID"));
			String id =  ((String)((Control) e.getSource()).getData("ID"));
			
			if (id.equals("Object.ButtonFormat"))
			{
				// Only the index number is stored	
				newValue = comboButtonFormat.getValueInt();
				// comboButtonFormat was filled from ButtonFieldAdapter.buttonFormatLabels, so the
				// stored integer indexes that list. refresh maps it back with setValue.
				lbl = Messages.buttonFormatLabel;
			} else if (id.equals("Object.ButtonAction"))
			{
				// Only the index number is stored	
				newValue = comboButtonAction.getValueInt();
				lbl = Messages.buttonActionLabel;
			}

			// When no case matches, the command carries a null value and the raw id as its label.
			SetPropertyValueCommand cmd = new SetPropertyValueCommand(lbl, (IPropertySource) model.getAdapter(IPropertySource.class), id, newValue);
			commandStack.execute(cmd);
				
		}

		@Override
		public void widgetDefaultSelected(SelectionEvent e) {
		}

	};	
	
    /**
     * Serves the URL and caption text fields, which are the only controls it is attached to.
     */
    private  ModifyListener listener = new ModifyListener() {

		@Override
		public void modifyText(ModifyEvent e) {

			Object newValue = null;
			String lbl =  ((String)((Control) e.getSource()).getData("ID"));
			String id =  ((String)((Control) e.getSource()).getData("ID"));

			
			// The URL field's id is "Object.ButtonSubmitURL", not a URL-named label key, so this
			// string must match the one used in createControls and refresh.
			if (id.equals("Object.ButtonSubmitURL"))
			{
				newValue = txtButtonURL.getText();
				lbl = Messages.buttonURLLabel;
			} else if (id.equals("Object.ButtonCaption"))
			{
				newValue = txtButtonCaption.getText();
				lbl = Messages.buttonCaptionLabel;
			}
			
			// The IPropertySource is adapted from the model on each event, so edits always target
			// the model from the latest setInput.
			SetPropertyValueCommand cmd = new SetPropertyValueCommand(lbl, (IPropertySource) model.getAdapter(IPropertySource.class), id, newValue);
    	   	commandStack.execute(cmd);
				
		}


   };


		
	@Override
	public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage) {
		
		super.createControls(parent, aTabbedPropertySheetPage);
		

 		contentpane = getWidgetFactory()
				.createFlatFormComposite(parent);
		 
 	    toolkit = new FormToolkit(Display.getCurrent());

		// Two columns give one label-field pair per row. Each label must be created just before
		// its field.
		GridLayout layout = new GridLayout(2,false);
		
	    layout.marginLeft = 8;
	    layout.verticalSpacing=0;
	    contentpane.setLayout(layout);
   		
	    toolkit.createLabel(contentpane, Messages.buttonCaptionLabel + ":");
		txtButtonCaption = new TextField(contentpane, SWT.NONE,"Object.ButtonCaption");

	    toolkit.createLabel(contentpane, Messages.buttonActionLabel + ":");
		// The combo items come from ButtonFieldAdapter.buttonActionLabels. The model holds the
		// selected position as an Integer.
		comboButtonAction = new ComboBoxField(contentpane,SWT.NONE,"Object.ButtonAction", ButtonFieldAdapter.buttonActionLabels);

	    toolkit.createLabel(contentpane, Messages.buttonURLLabel + ":");
		txtButtonURL = new TextField(contentpane, SWT.NONE,"Object.ButtonSubmitURL");

	    toolkit.createLabel(contentpane, Messages.buttonFormatLabel + ":");
		comboButtonFormat = new ComboBoxField(contentpane,SWT.NONE,"Object.ButtonFormat", ButtonFieldAdapter.buttonFormatLabels);
		
	}

	
	@Override
	public void setInput(IWorkbenchPart part, ISelection selection) {
		super.setInput(part, selection);
		
		commandStack = getCommandStack(part);
		
		Assert.isTrue(selection instanceof IStructuredSelection);
		
		Object input = ((IStructuredSelection) selection).getFirstElement();
		
		// Only the first selected element is checked. Any type other than the two listed fails the
		// assertion.
		Assert.isTrue(input instanceof ObjectEditPart || input instanceof ButtonTreeEditPart);

		// The tree part is tested first, and after the assertion the other branch can only be an
		// ObjectEditPart.
		if (input instanceof ButtonTreeEditPart)
			model = (BaseModel) ((ButtonTreeEditPart)input).getModel();
		else
			model = (BaseModel) ((ObjectEditPart)input).getModel();

	}
	
	
	@Override
	public void refresh() {

		// Remove listeners to avoid loops 
		comboButtonAction.removeSelectionListener(selListener);
		// Combos lose the selection listener and text fields lose the modify listener, so the
		// values written below trigger no commands.
		comboButtonFormat.removeSelectionListener(selListener);
		txtButtonURL.removeModifyListener(listener);
		txtButtonCaption.removeModifyListener(listener);
		
		IPropertySource properties = (IPropertySource) model.getAdapter(IPropertySource.class);

		// The action and format properties must be non-null Integers, or unboxing throws.
		comboButtonAction.setValue(((Integer)properties.getPropertyValue("Object.ButtonAction")).intValue());
		comboButtonFormat.setValue(((Integer)properties.getPropertyValue("Object.ButtonFormat")).intValue());
		// The URL and caption properties are cast to String. A non-String value throws
		// ClassCastException.
		txtButtonURL.setText((String)properties.getPropertyValue("Object.ButtonSubmitURL"));
		txtButtonCaption.setText((String)properties.getPropertyValue("Object.ButtonCaption"));
		
		// Now let's listen the user changes. They will trigger modify commands
		comboButtonAction.addSelectionListener(selListener);
		comboButtonFormat.addSelectionListener(selListener);
		txtButtonURL.addModifyListener(listener);
		txtButtonCaption.addModifyListener(listener);

	}
	 
	@Override
	public void dispose() {

		// Skips widget disposal when createControls never ran and the fields are still null.
		if (contentpane !=null)
		{
			// Don't forget to release all client resources (e.g. colors)
			
			comboButtonAction.dispose();
			txtButtonCaption.dispose();
			txtButtonURL.dispose();
			comboButtonFormat.dispose();
			contentpane.dispose();
			// The toolkit was created by this section in createControls, so it is disposed here,
			// before super.dispose.
			toolkit.dispose();
		}
		
		super.dispose();		
		
	}

	
	
}
