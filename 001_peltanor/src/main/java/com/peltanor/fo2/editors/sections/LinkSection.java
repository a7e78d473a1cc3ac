/*
 * Shows and edits the caption of one selected link in a tabbed property sheet. createControls adds
 * a single labeled text field, setInput takes the model and the command stack from the first
 * selected element, and refresh loads the caption from the model's property source. Text changes
 * reach the modify listener, which executes a SetPropertyValueCommand for "Object.LinkLabel" on
 * the command stack, so the change can be undone.
 */
package com.peltanor.fo2.editors.sections;

import com.peltanor.fo2.editors.part.ObjectEditPart;
import com.peltanor.fo2.editors.properties.Messages;
import com.peltanor.fo2.editors.tree.LinkTreeEditPart;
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
 * The section with the link properties
 */
public class LinkSection extends BaseSection {

	protected FormToolkit toolkit;
	protected Composite contentpane;

	private TextField txtLinkCaption;
	
	private BaseModel model;
	CommandStack commandStack;
	
	
	/**
	 * Constructor
	 */
	public LinkSection() {
	}
	
	@Override
	public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage) {
		super.createControls(parent, aTabbedPropertySheetPage);
		contentpane = getWidgetFactory().createFlatFormComposite(parent);

		this.toolkit = new FormToolkit(Display.getCurrent());
		
		// Two columns: the caption label on the left and its text field on the right.
		GridLayout layout = new GridLayout(2, false);
		layout.marginLeft = 8; 
		layout.verticalSpacing = 0;
		contentpane.setLayout (layout);		
		
		// --------------------- Caption
		toolkit.createLabel(contentpane, Messages.linkCaptionLabel + ":");
		// The id "Object.LinkLabel" matches the key that refresh reads and the value the modify
		// listener compares against the source control's "ID" data.
		txtLinkCaption = new TextField(contentpane,SWT.NONE, "Object.LinkLabel");
	}
	
	/**
	 * Select the model (graphical or tree) 
	 */
	@Override
	public void setInput(IWorkbenchPart part, ISelection selection) {
		super.setInput(part, selection);
		
		commandStack = getCommandStack(part);				
		
		// the selection must be a structured selection
		Assert.isTrue(selection instanceof IStructuredSelection);
		
		// Only the first selected element is shown and edited.
		Object input = ((IStructuredSelection) selection).getFirstElement();

		// Ensure selection is an ObjectEditPart or a LinkTreeEditPart
		Assert.isTrue(input instanceof ObjectEditPart || input instanceof LinkTreeEditPart);

		// Get the selected shape
		if (input instanceof LinkTreeEditPart)
			model = (BaseModel) ((LinkTreeEditPart) input).getModel();
		else
			model = (BaseModel) ((ObjectEditPart) input).getModel();
	}

	/**
	 * Refresh the fields from the selected model. 
	 */
	@Override
	public void refresh() {
		// The listener is detached while the text is set from the model so that this programmatic
		// change does not execute a command; it is attached again right after.
		txtLinkCaption.removeModifyListener(listener);
		
		IPropertySource properties = (IPropertySource)model.getAdapter(IPropertySource.class);

		txtLinkCaption.setText((String)properties.getPropertyValue("Object.LinkLabel"));

		txtLinkCaption.addModifyListener(listener);
		
	}

	/**
	 * Listener for selections. Put the change in the stack
	 */
	private SelectionListener selListener = new SelectionListener() {

		@Override
		public void widgetSelected(SelectionEvent e) {
			Object newValue = null;
			String lbl = (String)((Control)e.getSource()).getData("ID");
			String id = (String)((Control)e.getSource()).getData("ID");

			// Change the value in the model
			SetPropertyValueCommand cmd = new SetPropertyValueCommand(lbl, (IPropertySource)model.getAdapter(IPropertySource.class), id, newValue);
			
			commandStack.execute(cmd);
		}

		@Override
		public void widgetDefaultSelected(SelectionEvent e) {
		}
		
	};

	/**
	 * Listener for keyboard changes
	 */
	private ModifyListener listener = new ModifyListener() {

		@Override
		public void modifyText(ModifyEvent e) {
			Object newValue = null;
			String lbl = (String)((Control)e.getSource()).getData("ID");
			String id = (String)((Control)e.getSource()).getData("ID");

			// Example: typing in the caption field fires with ID "Object.LinkLabel", so the
			// field's new text becomes the value and Messages.linkCaptionLabel becomes the command
			// label.
			if (id.equals("Object.LinkLabel")) {
				newValue = txtLinkCaption.getText();
				lbl = Messages.linkCaptionLabel;
			}
			
			SetPropertyValueCommand cmd = new SetPropertyValueCommand(lbl, (IPropertySource)model.getAdapter(IPropertySource.class), id, newValue);
			
			// Each modify event is executed as its own undoable command on the stack obtained in
			// setInput.
			commandStack.execute(cmd);
		}
		
	};

	
	/**
	 * Clean up everything
	 */
	@Override
	public void dispose() {

		// Skipped when createControls never ran, since then no widgets or toolkit exist.
		if (contentpane != null) {
			txtLinkCaption.dispose();
			contentpane.dispose();
			toolkit.dispose();
		}

		super.dispose();
	}



}
