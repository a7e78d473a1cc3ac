/*
 * Shows the Aztec barcode settings of the selected model object as a two-column grid of labelled
 * combo boxes, text fields and check boxes, and writes user edits back as commands. createControls
 * builds the widgets, setInput stores the model and the part's command stack, and refresh copies
 * the model's property values into the widgets. Two shared listeners turn edits into
 * SetPropertyValueCommands on that stack, choosing the property by the "ID" data of the control
 * that fired. The calls must come in that order, because refresh reads both the widgets and the
 * model.
 */
package com.peltanor.fo2.editors.sections;

import com.peltanor.fo2.editors.part.AztecObjectEditPart;
import com.peltanor.fo2.editors.part.ObjectEditPart;
import com.peltanor.fo2.editors.properties.Messages;
import com.peltanor.fo2.editors.tree.AztecTreeEditPart;
import com.peltanor.fo2.editors.widgets.CheckBoxField;
import com.peltanor.fo2.editors.widgets.ComboBoxField;
import com.peltanor.fo2.editors.widgets.TextField;
import com.peltanor.fo2.model.BaseModel;
import com.peltanor.fo2.model.adapters.AztecFieldAdapter;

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

public class AzteccodeSection extends BaseSection {
	
	/**
	 * Created by this section on the current display, used only for the row labels, and disposed
	 * in dispose.
	 */
	protected FormToolkit toolkit;
	protected Composite contentpane;
	
	private ComboBoxField  comboEncoding;

	private ComboBoxField  comboType;
	private ComboBoxField  comboFormat;

	private TextField txtECLevel;
	private TextField txtRune;
	private TextField txtFileId;
	
	private CheckBoxField checkAuto;
	private CheckBoxField checkReaderInit;

	/**
	 * Set from the first selected element in setInput; every command the listeners build targets
	 * this model's IPropertySource adapter.
	 */
	private BaseModel model;

	/**
	 * Fetched from the workbench part in setInput; executing edits on this GEF stack makes each
	 * one undoable.
	 */
	CommandStack commandStack;

	/**
	 * Shared by the three combo boxes and both check boxes. For example, ticking checkAuto fires
	 * with ID "Object.AZAutoConfig", so newValue becomes checkAuto.getValue(), the label becomes
	 * Messages.bcAzAutoLabel, and one command sets that property.
	 */
	private SelectionListener selListener = new SelectionListener() {
		public void widgetDefaultSelected(SelectionEvent e) {
		};
		public void widgetSelected(SelectionEvent e) {
			Object newValue = null;
			
			// The label starts as the raw ID and is replaced by a localized message for each known
			// ID; an ID that matches no branch keeps the raw label and a null value.
			String lbl = (String)((Control)e.getSource()).getData("ID");
			String id = (String)((Control)e.getSource()).getData("ID");
			
			if(id.equals("Object.AZConfig")){
				newValue = comboFormat.getValueInt();
				lbl = Messages.bcAzConfigLabel;
			}else if(id.equals("Object.BarcodeEncoding")){
				newValue = comboEncoding.getValueInt();
				lbl = Messages.bcEncodingLabel;
			}else if(id.equals("Object.AZConfigType")){
				newValue = comboType.getValueInt();
				lbl = Messages.bcAzTypeLabel;
			}else if(id.equals("Object.AZReaderInit")){
				newValue = checkReaderInit.getValue();
				lbl = Messages.bcAzReaderInitLabel;
			}else if(id.equals("Object.AZAutoConfig")){
				newValue = checkAuto.getValue();
				lbl = Messages.bcAzAutoLabel;
			}
			SetPropertyValueCommand cmd = new SetPropertyValueCommand(lbl,
					(IPropertySource) model.getAdapter(IPropertySource.class), id, newValue);
			commandStack.execute(cmd);
		};
	};


	/**
	 * Shared by the three text fields; SWT raises a modify event on every change to the text, so
	 * each keystroke becomes its own command, and its value is the field's String rather than a
	 * number.
	 */
	private ModifyListener listener = new ModifyListener() {
		@Override
		public void modifyText(ModifyEvent e) {
			
			Object newValue = null;
			
			String lbl = (String)((Control)e.getSource()).getData("ID");
			String id = (String)((Control)e.getSource()).getData("ID");

			if(id.equals("Object.AZECLevel")){
				newValue = txtECLevel.getText();
				lbl = Messages.bcECLevelLabel;
			}else if(id.equals("Object.AZRune")){
				newValue = txtRune.getText();
				lbl = Messages.bcAzRuneLabel;
			}else if(id.equals("Object.AZFileId")){
				newValue = txtFileId.getText();
				lbl = Messages.bcAzFileIdLabel;
			}
			
			SetPropertyValueCommand cmd = new SetPropertyValueCommand(lbl,
					(IPropertySource) model.getAdapter(IPropertySource.class), id, newValue);
			commandStack.execute(cmd);
		}
	};

	public AzteccodeSection() {
		super();
	}

	/**
	 * Each label is created just before its widget so the two-column GridLayout places it to the
	 * widget's left; removing a label shifts every later row. The ID given to each field must
	 * equal the key that the listeners and refresh use.
	 */
	public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage) {
		super.createControls(parent, aTabbedPropertySheetPage);
		contentpane = getWidgetFactory().createFlatFormComposite(parent);
		// Display.getCurrent() is null off the UI thread, so this method must run on that thread.
		toolkit = new FormToolkit(Display.getCurrent());
		GridLayout layout = new GridLayout(2, false);
		layout.marginLeft = 8;
		layout.verticalSpacing = 0;
		contentpane.setLayout(layout);

		toolkit.createLabel(contentpane,Messages.bcEncodingLabel + ":");
		comboEncoding = new ComboBoxField(contentpane, SWT.NONE, "Object.BarcodeEncoding", AztecFieldAdapter.encodingLabels);

		toolkit.createLabel(contentpane,Messages.bcAzTypeLabel + ":");
		comboType = new ComboBoxField(contentpane, SWT.NONE, "Object.AZConfigType", AztecFieldAdapter.typeLabels);

		toolkit.createLabel(contentpane,Messages.bcAzAutoLabel + ":");
		checkAuto = new CheckBoxField(contentpane, SWT.NONE, "Object.AZAutoConfig");

		toolkit.createLabel(contentpane,Messages.bcAzConfigLabel + ":");
		comboFormat = new ComboBoxField(contentpane, SWT.NONE, "Object.AZConfig", AztecFieldAdapter.formatLabels);

		toolkit.createLabel(contentpane,Messages.bcECLevelLabel + ":");
		txtECLevel = new TextField(contentpane, SWT.NONE, "Object.AZECLevel");
		txtECLevel.setNumeric();

		toolkit.createLabel(contentpane,Messages.bcAzRuneLabel + ":");
		txtRune = new TextField(contentpane, SWT.NONE, "Object.AZRune");
		txtRune.setNumericInt();

		toolkit.createLabel(contentpane,Messages.bcAzFileIdLabel + ":");
		txtFileId = new TextField(contentpane, SWT.NONE, "Object.AZFileId");
		
		toolkit.createLabel(contentpane,Messages.bcAzReaderInitLabel + ":");
		checkReaderInit = new CheckBoxField(contentpane, SWT.NONE, "Object.AZReaderInit");
	}


	/**
	 * Only the first selected element is used. Tree input must be an AztecTreeEditPart; any other
	 * input is cast to AztecObjectEditPart, so the selected object part must be of that type.
	 */
	public void setInput(IWorkbenchPart part, ISelection selection) {
		super.setInput(part, selection);
		commandStack = getCommandStack(part);
		Assert.isTrue(selection instanceof IStructuredSelection);
		Object input = ((IStructuredSelection) selection).getFirstElement();
		Assert.isTrue(input instanceof ObjectEditPart || input instanceof AztecTreeEditPart);
		if(input instanceof AztecTreeEditPart){
			model = (BaseModel) ((AztecTreeEditPart)input).getModel();
		}else{
			model = (BaseModel) ((AztecObjectEditPart)input).getModel();
		}
	}


	public void refresh() {
		// listeners are detached so that filling the fields does not issue commands
		comboType.removeSelectionListener(selListener);
		comboFormat.removeSelectionListener(selListener);
		comboEncoding.removeSelectionListener(selListener);
		txtECLevel.removeModifyListener(listener);
		txtRune.removeModifyListener(listener);
		txtFileId.removeModifyListener(listener);
		checkReaderInit.removeSelectionListener(selListener);
		checkAuto.removeSelectionListener(selListener);


		// Casting with (int) unboxes each combo value, so each must be a non-null Integer. ECLevel
		// and Rune become text through +"", so a null value would show as "null". FileId must
		// already be a String, and both flags must be Booleans.
		IPropertySource properties = (IPropertySource) model.getAdapter(IPropertySource.class);
		
		comboEncoding.setValue((int) properties.getPropertyValue("Object.BarcodeEncoding"));
		comboFormat.setValue((int) properties.getPropertyValue("Object.AZConfig"));
		comboType.setValue((int) properties.getPropertyValue("Object.AZConfigType"));
		txtECLevel.setText(properties.getPropertyValue("Object.AZECLevel")+"");
		txtRune.setText(properties.getPropertyValue("Object.AZRune")+"");
		txtFileId.setText(((String)properties.getPropertyValue("Object.AZFileId")));
		checkAuto.setValue((Boolean)properties.getPropertyValue("Object.AZAutoConfig"));
		checkReaderInit.setValue((Boolean)properties.getPropertyValue("Object.AZReaderInit"));
		
		// Listeners are attached only after every field holds a model value; on the first refresh
		// this is the first time they are attached at all.
		comboType.addSelectionListener(selListener);
		comboFormat.addSelectionListener(selListener);
		comboEncoding.addSelectionListener(selListener);
		txtECLevel.addModifyListener(listener);
		txtRune.addModifyListener(listener);
		txtFileId.addModifyListener(listener);
		checkReaderInit.addSelectionListener(selListener);
		checkAuto.addSelectionListener(selListener);
	}

	
	@Override
	public void dispose() {
		
		// contentpane is null when createControls never ran; then no widgets exist, and only the
		// superclass is disposed. Children are disposed before their composite, and then the
		// toolkit this section created.
		if(contentpane!=null){
			comboEncoding.dispose();
			comboType.dispose();
			comboFormat.dispose();
			txtECLevel.dispose();
			txtRune.dispose();
			txtFileId.dispose();
			checkAuto.dispose();
			checkReaderInit.dispose();
			contentpane.dispose();
			toolkit.dispose();
		}
		super.dispose();
	}
	
	
}
