/*
 * Shows a Datamatrix barcode's encoding, format and rotation as a two-column property panel and
 * writes changes back through the editor's command stack. The call order is the same as in the
 * other sections: createControls, then setInput to resolve the selected edit part's BaseModel,
 * then refresh to load values from its IPropertySource adapter. The two combos report through the
 * selection listener and the rotation text through the modify listener. Each listener builds a
 * SetPropertyValueCommand for the property id that the source control holds under the data key
 * "ID".
 */
package com.peltanor.fo2.editors.sections;

import com.peltanor.fo2.editors.part.ObjectEditPart;
import com.peltanor.fo2.editors.properties.Messages;
import com.peltanor.fo2.editors.tree.BaseTreeEditPart;
import com.peltanor.fo2.editors.widgets.ComboBoxField;
import com.peltanor.fo2.editors.widgets.TextField;
import com.peltanor.fo2.model.BaseModel;
import com.peltanor.fo2.model.adapters.DatamatrixFieldAdapter;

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

public class DatamatrixSection extends BaseSection {

	/**
	 * Created with the current display in createControls and disposed in dispose.
	 */
	protected FormToolkit	toolkit;
	protected Composite		contentpane;

	private ComboBoxField	comboFormat;
	private ComboBoxField	comboEncoding;
	private TextField		txtRotation;

	/**
	 * Assigned in setInput; refresh and the listeners reach its properties through the
	 * IPropertySource adapter.
	 */
	private BaseModel		model;

	/**
	 * Refreshed in setInput from the part, so commands land on the active editor's stack and
	 * become undoable.
	 */
	CommandStack			commandStack;

	/* (non-Javadoc)
	 * @see org.eclipse.ui.views.properties.tabbed.ISection#createControls(org.eclipse.swt.widgets.Composite, org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage)
	 */
	public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage) {

		super.createControls(parent, aTabbedPropertySheetPage);

		contentpane = getWidgetFactory().createFlatFormComposite(parent);

		toolkit = new FormToolkit(Display.getCurrent());

		GridLayout layout = new GridLayout(2, false);
		layout.marginLeft = 8;
		layout.verticalSpacing = 0;
		contentpane.setLayout(layout);

		toolkit.createLabel(contentpane, Messages.bcEncodingLabel + ":");
		// Offers DatamatrixFieldAdapter.encodingLabels; the selected entry is tied to the integer
		// property value.
		comboEncoding = new ComboBoxField(contentpane, SWT.NONE, "Object.BarcodeEncoding", DatamatrixFieldAdapter.encodingLabels);

		toolkit.createLabel(contentpane, Messages.bcFormatLabel + ":");
		// Offers DatamatrixFieldAdapter.versionsLabels and is bound to the "Object.DMFormat"
		// property.
		comboFormat = new ComboBoxField(contentpane, SWT.NONE, "Object.DMFormat", DatamatrixFieldAdapter.versionsLabels);

		toolkit.createLabel(contentpane, Messages.bcRotationLabel + ":");
		// Rotation is edited as free text rather than picked from a list.
		txtRotation = new TextField(contentpane, SWT.NONE, "Object.BarcodeRotate");
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.views.properties.tabbed.ISection#setInput(org.eclipse.ui.IWorkbenchPart, org.eclipse.jface.viewers.ISelection)
	 */
	public void setInput(IWorkbenchPart part, ISelection selection) {

		super.setInput(part, selection);

		commandStack = getCommandStack(part);

		Assert.isTrue(selection instanceof IStructuredSelection);
		// Only the first selected element is examined.
		Object input = ((IStructuredSelection) selection).getFirstElement();

		// Inputs other than the two edit-part kinds fail the assertion.
		Assert.isTrue(input instanceof ObjectEditPart || input instanceof BaseTreeEditPart);

		// A tree edit part and a graphical edit part both expose the model through getModel.
		if (input instanceof BaseTreeEditPart)
			model = (BaseModel) ((BaseTreeEditPart) input).getModel();
		else
			model = (BaseModel) ((ObjectEditPart) input).getModel();
	}

	public void refresh() {

		// Listeners are detached so that loading the model's values does not execute commands.
		comboEncoding.removeSelectionListener(selListener);
		comboFormat.removeSelectionListener(selListener);
		txtRotation.removeModifyListener(listener);

		IPropertySource properties = (IPropertySource) model.getAdapter(IPropertySource.class);

		comboEncoding.setValue(((Integer) properties.getPropertyValue("Object.BarcodeEncoding")).intValue());
		comboFormat.setValue(((Integer) properties.getPropertyValue("Object.DMFormat")).intValue());
		// Concatenating with an empty string turns any returned object into text; a null value
		// would show as "null".
		txtRotation.setText("" + properties.getPropertyValue("Object.BarcodeRotate"));

		comboEncoding.addSelectionListener(selListener);
		comboFormat.addSelectionListener(selListener);
		// Reattached only after all three widgets hold the model's values.
		txtRotation.addModifyListener(listener);
	}

	public void dispose() {

		// Guards against dispose running before createControls has created the widgets.
		if (contentpane != null) {

			comboFormat.dispose();
			comboEncoding.dispose();
			txtRotation.dispose();

			contentpane.dispose();
			toolkit.dispose();
		}
		super.dispose();
	}

	// --------------------------------------------------------------------------------------

	/**
	 * Listener that listens to selection changes in the fields
	 */
	private SelectionListener	selListener	= new SelectionListener() {

												public void widgetSelected(SelectionEvent e) {

													Object newValue = null;

													// lbl defaults to the id and is replaced by a
													// readable label when the id matches; otherwise
													// newValue stays null.
													String lbl = (String) ((Control) e.getSource()).getData("ID");
													String id = (String) ((Control) e.getSource()).getData("ID");

													if (id.equals("Object.DMFormat")) {
														newValue = comboFormat.getValueInt();

														lbl = Messages.bcFormatLabel;
													} else if (id.equals("Object.BarcodeEncoding")) {
														newValue = comboEncoding.getValueInt();
														lbl = Messages.bcEncodingLabel;
													}

													// The command carries the label, the model's
													// property source, the id and the new value.
													SetPropertyValueCommand cmd = new SetPropertyValueCommand(lbl, (IPropertySource) model.getAdapter(IPropertySource.class), id, newValue);

													commandStack.execute(cmd);

												}

												// Default selection does nothing; only
												// widgetSelected produces a command.
												public void widgetDefaultSelected(SelectionEvent e) {
												}

											};

	/**
	 * Listener that listens to text changes in the fields
	 */
	private ModifyListener		listener	= new ModifyListener() {
												public void modifyText(ModifyEvent e) {

													Object newValue = null;

													String lbl = (String) ((Control) e.getSource()).getData("ID");
													String id = (String) ((Control) e.getSource()).getData("ID");

													// Rotation is sent back as the raw String from the
													// text field, one command per text change.
													if (id.equals("Object.BarcodeRotate")) {
														newValue = txtRotation.getText();
														lbl = Messages.bcRotationLabel;
													}

													SetPropertyValueCommand cmd = new SetPropertyValueCommand(lbl, (IPropertySource) model.getAdapter(IPropertySource.class), id, newValue);

													// Each keystroke in the rotation field executes its
													// own command on the stack.
													commandStack.execute(cmd);

												}
											};

}
