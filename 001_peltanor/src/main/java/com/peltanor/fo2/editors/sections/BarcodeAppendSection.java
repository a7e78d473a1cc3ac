/*
 * Shows a barcode's structured-append settings in a property section: an index field, a counter
 * field and an on/off check box, each in its own labelled row. createControls builds the rows,
 * setInput binds the first selected model and the part's command stack, and refresh fills the
 * widgets from the model's property source. Edits go back through two shared listeners, which look
 * up the firing control's "ID" data and execute a SetPropertyValueCommand, so each change can be
 * undone. refresh needs both earlier calls to have run.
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

public class BarcodeAppendSection extends BaseSection {
	
	protected FormToolkit toolkit;
	protected Composite contentpane;
	
	private TextField txtAppendIndex;
	private TextField txtAppendCounter;
	private CheckBoxField chckAppend;
	
	/**
	 * Assigned in setInput; the listeners fetch its IPropertySource adapter for every command.
	 */
	private BaseModel model;

	CommandStack commandStack;

	/**
	 * Only the check box uses this listener. Toggling it sets "Object.BarcodeStructuredAppend" to
	 * chckAppend.getValue() under Messages.bcStructuredAppendLabel.
	 */
	private SelectionListener selListener = new SelectionListener() {
		public void widgetDefaultSelected(SelectionEvent e) {
		};
		public void widgetSelected(SelectionEvent e) {
			Object newValue = null;
			
			String lbl = (String)((Control)e.getSource()).getData("ID");
			String id = (String)((Control)e.getSource()).getData("ID");
			
			if(id.equals("Object.BarcodeStructuredAppend")){
				newValue = chckAppend.getValue();
				lbl = Messages.bcStructuredAppendLabel;
			}
			
			SetPropertyValueCommand cmd = new SetPropertyValueCommand(lbl,
					(IPropertySource) model.getAdapter(IPropertySource.class), id, newValue);
			commandStack.execute(cmd);
		};
	};


	/**
	 * Handles both text fields, one command per text change, with the value passed as the field's
	 * String. Any other ID leaves the value null and uses the raw ID as the label.
	 */
	private ModifyListener listener = new ModifyListener() {
		@Override
		public void modifyText(ModifyEvent e) {
			
			Object newValue = null;
			
			String lbl = (String)((Control)e.getSource()).getData("ID");
			String id = (String)((Control)e.getSource()).getData("ID");

			if(id.equals("Object.BarcodeStructuredAppendIndex")){
				newValue = txtAppendIndex.getText();
				lbl = Messages.bcStructuredAppendIndexLabel;
			}else if(id.equals("Object.BarcodeStructuredAppendCounter")){
				newValue = txtAppendCounter.getText();
				lbl = Messages.bcStructuredAppendCounterLabel;
			}
			
			SetPropertyValueCommand cmd = new SetPropertyValueCommand(lbl,
					(IPropertySource) model.getAdapter(IPropertySource.class), id, newValue);
			commandStack.execute(cmd);
		}
	};

	public BarcodeAppendSection() {
		super();
	}

	/**
	 * Labels and fields are created in pairs so that the two-column GridLayout places each label
	 * beside its field. The ID strings must match those in the listeners and in refresh.
	 */
	public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage) {
		super.createControls(parent, aTabbedPropertySheetPage);
		contentpane = getWidgetFactory().createFlatFormComposite(parent);
		toolkit = new FormToolkit(Display.getCurrent());
		GridLayout layout = new GridLayout(2, false);
		layout.marginLeft = 8;
		layout.verticalSpacing = 0;
		contentpane.setLayout(layout);

		toolkit.createLabel(contentpane,Messages.bcStructuredAppendIndexLabel + ":");
		txtAppendIndex = new TextField(contentpane, SWT.NONE, "Object.BarcodeStructuredAppendIndex");
		// The index uses setNumericInt, while the counter below uses setNumeric.
		txtAppendIndex.setNumericInt();
		
		toolkit.createLabel(contentpane,Messages.bcStructuredAppendCounterLabel + ":");
		txtAppendCounter = new TextField(contentpane, SWT.NONE, "Object.BarcodeStructuredAppendCounter");
		txtAppendCounter.setNumeric();
		
		toolkit.createLabel(contentpane,Messages.bcStructuredAppendLabel + ":");
		chckAppend = new CheckBoxField(contentpane, SWT.NONE, "Object.BarcodeStructuredAppend");
		
		
	}


	/**
	 * Only the first selected element counts. Tree parts are read through BaseTreeEditPart and
	 * others through ObjectEditPart, after the assertions check the selection's type.
	 */
	public void setInput(IWorkbenchPart part, ISelection selection) {
		super.setInput(part, selection);
		commandStack = getCommandStack(part);
		Assert.isTrue(selection instanceof IStructuredSelection);
		Object input = ((IStructuredSelection) selection).getFirstElement();
		Assert.isTrue(input instanceof ObjectEditPart || input instanceof BaseTreeEditPart);
		if(input instanceof BaseTreeEditPart){
			model = (BaseModel) ((BaseTreeEditPart)input).getModel();
		}else{
			model = (BaseModel) ((ObjectEditPart)input).getModel();
		}
	}


	public void refresh() {
		// listeners are detached so that filling the fields does not issue commands
		chckAppend.removeSelectionListener(selListener);
		txtAppendIndex.removeModifyListener(listener);
		txtAppendCounter.removeModifyListener(listener);


		IPropertySource properties = (IPropertySource) model.getAdapter(IPropertySource.class);
		
		// The numbers are converted to text with +"", so null would show as "null"; the append
		// flag must be a Boolean.
		txtAppendIndex.setText(properties.getPropertyValue("Object.BarcodeStructuredAppendIndex")+"");
		txtAppendCounter.setText(properties.getPropertyValue("Object.BarcodeStructuredAppendCounter")+"");
		chckAppend.setValue((Boolean)properties.getPropertyValue("Object.BarcodeStructuredAppend"));
		
		// Attaching the listeners only after the fields are filled means the next user edit is the
		// first one to issue a command.
		txtAppendIndex.addModifyListener(listener);
		txtAppendCounter.addModifyListener(listener);
		chckAppend.addSelectionListener(selListener);
	}


	
	@Override
	public void dispose() {
		
		// Without createControls, contentpane is null and there are no widgets to dispose.
		// Otherwise the children go first, then their composite, then the toolkit this section
		// created.
		if(contentpane!=null){
			txtAppendIndex.dispose();
			txtAppendCounter.dispose();
			chckAppend.dispose();
			contentpane.dispose();
			toolkit.dispose();
		}
		super.dispose();
	}
	
	
}
