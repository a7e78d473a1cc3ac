/*
 * Shows a barcode's module size, ECI, scale-to-fit and base64 settings in a two-column property
 * section, and writes user edits back as undoable property commands. createControls builds the
 * labelled rows, and setInput binds the selected model and the part's command stack. refresh
 * copies the property values into the widgets while the listeners are detached, then attaches them
 * again. Two shared listeners map the firing control's "ID" data to a property and a localized
 * command label. refresh depends on both earlier calls having run.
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

public class Barcode2DSection extends BaseSection {
	
	protected FormToolkit toolkit;
	protected Composite contentpane;
	
	private TextField txtModuleSize;
	private TextField txtECI;
	
	private CheckBoxField checkScaleToFit;
	private CheckBoxField checkBase64;

	/**
	 * Read by both listeners at event time, so their commands always target the model from the
	 * latest setInput.
	 */
	private BaseModel model;

	CommandStack commandStack;

	/**
	 * For example, unticking checkBase64 fires with ID "Object.BarcodeBinary64", so the command
	 * sets that property to checkBase64.getValue() under the label Messages.checkBase64Label. An
	 * unmatched ID keeps the raw ID as the label and a null value.
	 */
	private SelectionListener selListener = new SelectionListener() {
		public void widgetDefaultSelected(SelectionEvent e) {
		};
		public void widgetSelected(SelectionEvent e) {
			Object newValue = null;
			
			String lbl = (String)((Control)e.getSource()).getData("ID");
			String id = (String)((Control)e.getSource()).getData("ID");
			
			if(id.equals("Object.BarcodeScaleToFit")){
				newValue = checkScaleToFit.getValue();
				lbl = Messages.checkScaleToFitLabel;
			}else if(id.equals("Object.BarcodeBinary64")){
				newValue = checkBase64.getValue();
				lbl = Messages.checkBase64Label;
			}
			
			SetPropertyValueCommand cmd = new SetPropertyValueCommand(lbl,
					(IPropertySource) model.getAdapter(IPropertySource.class), id, newValue);
			commandStack.execute(cmd);
		};
	};


	/**
	 * Runs on every text change, so typing "12" issues two commands, first with "1" and then with
	 * "12", both as Strings.
	 */
	private ModifyListener listener = new ModifyListener() {
		@Override
		public void modifyText(ModifyEvent e) {
			
			Object newValue = null;
			
			String lbl = (String)((Control)e.getSource()).getData("ID");
			String id = (String)((Control)e.getSource()).getData("ID");

			if(id.equals("Object.BarcodeModuleSize")){
				newValue = txtModuleSize.getText();
				lbl = Messages.bcModuleSizeLabel;
			}else if(id.equals("Object.BarcodeECI")){
				newValue = txtECI.getText();
				lbl = Messages.bcECILabel;
			}
			
			SetPropertyValueCommand cmd = new SetPropertyValueCommand(lbl,
					(IPropertySource) model.getAdapter(IPropertySource.class), id, newValue);
			commandStack.execute(cmd);
		}
	};

	public Barcode2DSection() {
		super();
	}

	/**
	 * Each label is created just before its control so that the two-column grid pairs them in
	 * rows. The IDs given here are the keys the listeners and refresh compare against.
	 */
	public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage) {
		super.createControls(parent, aTabbedPropertySheetPage);
		contentpane = getWidgetFactory().createFlatFormComposite(parent);
		// Display.getCurrent() is null off the UI thread, so this must run there.
		toolkit = new FormToolkit(Display.getCurrent());
		GridLayout layout = new GridLayout(2, false);
		layout.marginLeft = 8;
		layout.verticalSpacing = 0;
		contentpane.setLayout(layout);

		toolkit.createLabel(contentpane,Messages.bcModuleSizeLabel + ":");
		txtModuleSize = new TextField(contentpane, SWT.NONE, "Object.BarcodeModuleSize");
		txtModuleSize.setNumeric();

		toolkit.createLabel(contentpane,Messages.bcECILabel + ":");
		txtECI = new TextField(contentpane, SWT.NONE, "Object.BarcodeECI");
		txtECI.setNumeric();

		toolkit.createLabel(contentpane,Messages.checkScaleToFitLabel + ":");
		checkScaleToFit = new CheckBoxField(contentpane, SWT.NONE, "Object.BarcodeScaleToFit");
		
		toolkit.createLabel(contentpane,Messages.checkBase64Label + ":");
		checkBase64 = new CheckBoxField(contentpane, SWT.NONE, "Object.BarcodeBinary64");
	}


	/**
	 * Only the first selected element is used. Tree parts are read through BaseTreeEditPart and
	 * any other part through ObjectEditPart; the assertions reject every other kind of input.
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
		txtModuleSize.removeModifyListener(listener);
		txtECI.removeModifyListener(listener);
		checkScaleToFit.removeSelectionListener(selListener);
		checkBase64.removeSelectionListener(selListener);

		IPropertySource properties = (IPropertySource) model.getAdapter(IPropertySource.class);
		// Both numeric values are turned into text with +"", so a null value would show as "null".
		// The two flag values must be Booleans.
		txtECI.setText(properties.getPropertyValue("Object.BarcodeECI")+"");
		txtModuleSize.setText(properties.getPropertyValue("Object.BarcodeModuleSize")+"");
		checkScaleToFit.setValue((Boolean)properties.getPropertyValue("Object.BarcodeScaleToFit"));
		checkBase64.setValue((Boolean)properties.getPropertyValue("Object.BarcodeBinary64"));
		
		// Listeners are attached only after all four fields hold model values.
		txtECI.addModifyListener(listener);
		txtModuleSize.addModifyListener(listener);
		checkScaleToFit.addSelectionListener(selListener);
		checkBase64.addSelectionListener(selListener);
	}


	
	@Override
	public void dispose() {
		
		// contentpane stays null if createControls never ran, so the widget disposal is skipped.
		// The fields are disposed before their parent composite, and then the section's own
		// toolkit.
		if(contentpane!=null){
			txtModuleSize.dispose();
			txtECI.dispose();
			checkScaleToFit.dispose();
			checkBase64.dispose();
			contentpane.dispose();
			toolkit.dispose();
		}
		super.dispose();
	}
	
	
}
