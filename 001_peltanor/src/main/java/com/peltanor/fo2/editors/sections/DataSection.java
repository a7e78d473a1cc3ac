/*
 * Builds a two-column property panel for an object's name, constant flag, value, FO attributes,
 * XPath, XPath type and retrieve-marker name and position, and sends every edit back through the
 * editor's command stack. createControls builds the labelled widgets. setInput resolves the
 * selected edit part to its BaseModel and decides which fields are enabled. refresh copies values
 * from the model's IPropertySource adapter into the widgets. The two listeners turn each text
 * change or selection into a SetPropertyValueCommand keyed by the string the source control holds
 * under the data key "ID", so createControls must run before setInput, and setInput before
 * refresh.
 */
package com.peltanor.fo2.editors.sections;

import com.peltanor.fo2.editors.part.ObjectEditPart;
import com.peltanor.fo2.editors.properties.Messages;
import com.peltanor.fo2.editors.tree.BaseTreeEditPart;
import com.peltanor.fo2.editors.widgets.CheckBoxField;
import com.peltanor.fo2.editors.widgets.ComboBoxField;
import com.peltanor.fo2.editors.widgets.TextField;
import com.peltanor.fo2.editors.widgets.XPathField;
import com.peltanor.fo2.model.AreaModel;
import com.peltanor.fo2.model.BaseModel;
import com.peltanor.fo2.model.FieldModel;
import com.peltanor.fo2.model.adapters.BaseAdapter;
import com.peltanor.fo2.model.bc.BaseBarcodeComponent;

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

public class DataSection extends BaseSection {

	/**
	 * Created in createControls on the current display and disposed again in dispose, so this
	 * section owns it.
	 */
	protected FormToolkit		toolkit;
	/**
	 * Stays null until createControls runs; dispose uses that as the sign that the widget fields
	 * exist.
	 */
	protected Composite			contentpane;

	private TextField			txtName;
	private XPathField			txtXPath;
	private ComboBoxField		comboXPathType;
	private TextField			txtFOAttributes;
	private TextField			txtValue;
	private CheckBoxField		checkConstant;
	private TextField			txtRetrieveMarker;
	private ComboBoxField		txtRetrieveMarkerPos;

	/**
	 * Set by setInput; refresh and both listeners read and write properties through its
	 * IPropertySource adapter.
	 */
	private BaseModel			model;

	/**
	 * Taken from the workbench part in setInput; every listener executes its command here, so each
	 * edit is applied and recorded for undo.
	 */
	CommandStack				commandStack;

	public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage) {

		super.createControls(parent, aTabbedPropertySheetPage);

		contentpane = getWidgetFactory().createFlatFormComposite(parent);

		toolkit = new FormToolkit(Display.getCurrent());

		// The grid fills row by row, so creating each label right before its field puts the pair
		// on one row in this order.
		GridLayout layout = new GridLayout(2, false);
		layout.marginLeft = 8;
		layout.verticalSpacing = 0;
		contentpane.setLayout(layout);

		toolkit.createLabel(contentpane, Messages.nameLabel + ":");
		// The third argument is the property id that refresh reads and the listeners match on.
		txtName = new TextField(contentpane, SWT.NONE, "Object.Name");

		toolkit.createLabel(contentpane, Messages.isConstantLabel + ":");
		checkConstant = new CheckBoxField(contentpane, SWT.NONE, "Object.Constant");

		toolkit.createLabel(contentpane, Messages.valueLabel + ":");
		txtValue = new TextField(contentpane, SWT.NONE, "Object.Value");

		toolkit.createLabel(contentpane, Messages.foAttributesLabel + ":");
		txtFOAttributes = new TextField(contentpane, SWT.NONE, "Object.FOAttributes");

		toolkit.createLabel(contentpane, Messages.xpathLabel + ":");
		txtXPath = new XPathField(contentpane, SWT.NONE, "Object.XPath");

		toolkit.createLabel(contentpane, Messages.xpathTypeLabel + ":");
		// Offers BaseAdapter.xpathTypeLabels; refresh selects an entry from the integer the
		// property holds.
		comboXPathType = new ComboBoxField(contentpane, SWT.NONE, "Object.XPathType", BaseAdapter.xpathTypeLabels);

		toolkit.createLabel(contentpane, Messages.nameRetrieveMarkerLabel + ":");
		txtRetrieveMarker = new TextField(contentpane, SWT.NONE, "Object.RetrieveMarkerName");

		toolkit.createLabel(contentpane, Messages.nameRetrieveMarkerPosLabel + ":");
		txtRetrieveMarkerPos = new ComboBoxField(contentpane, SWT.NONE, "Object.RetrieveMarkerPos", BaseAdapter.markerPos);
	}

	public void setInput(IWorkbenchPart part, ISelection selection) {

		super.setInput(part, selection);

		// Fetched again on every input change so commands go to the stack of the part that made
		// the selection.
		commandStack = getCommandStack(part);

		Assert.isTrue(selection instanceof IStructuredSelection);
		// Only the first element is used, so a multi-selection edits just that one object.
		Object input = ((IStructuredSelection) selection).getFirstElement();

		// Any other input fails the assertion here instead of causing a cast error further down.
		Assert.isTrue(input instanceof ObjectEditPart || input instanceof BaseTreeEditPart);

		if (input instanceof BaseTreeEditPart)
			model = (BaseModel) ((BaseTreeEditPart) input).getModel();
		else
			model = (BaseModel) ((ObjectEditPart) input).getModel();

		// Marker fields are only enabled for fields and barcodes in areas of type 1 or 2
		txtRetrieveMarker.setEnabled(false);
		// Both marker fields are disabled first so that an enabled state left by a previous
		// selection does not carry over.
		txtRetrieveMarkerPos.setEnabled(false);

		if (model instanceof FieldModel || model instanceof BaseBarcodeComponent) {
			AreaModel area = model.getArea();
			// The marker fields are enabled only when the area type is page footer or page header;
			// an object with no area keeps them disabled.
			if (area != null && (area.getAreaType() == BaseModel.AREA_PAGE_FOOTER || area.getAreaType() == BaseModel.AREA_PAGE_HEADER)) {
				txtRetrieveMarker.setEnabled(true);
				txtRetrieveMarkerPos.setEnabled(true);
			}

		}
		// Template support in the XPath field is switched on for a FieldModel and switched back
		// off for every other model.
		txtXPath.setAllowTemplates(model instanceof FieldModel);
	}

	public void refresh() {
		// The casts below assume the adapter returns a String, Integer or Boolean for the matching
		// id.
		IPropertySource properties = (IPropertySource) model.getAdapter(IPropertySource.class);

		// Listeners are detached while the model's values are filled in, so this filling does not
		// reach the listeners and issue commands on the stack.
		txtXPath.removeModifyListener(listener);
		txtValue.removeModifyListener(listener);
		txtName.removeModifyListener(listener);
		txtRetrieveMarker.removeModifyListener(listener);
		txtFOAttributes.removeModifyListener(listener);
		comboXPathType.removeSelectionListener(selListener);
		txtRetrieveMarkerPos.removeSelectionListener(selListener);
		checkConstant.removeSelectionListener(selListener);

		txtFOAttributes.setText((String) properties.getPropertyValue("Object.FOAttributes"));
		txtXPath.setXPath((String) properties.getPropertyValue("Object.XPath"));
		txtValue.setText((String) properties.getPropertyValue("Object.Value"));
		txtName.setText((String) properties.getPropertyValue("Object.Name"));
		txtRetrieveMarker.setText((String) properties.getPropertyValue("Object.RetrieveMarkerName"));
		// The Integer is unboxed with intValue; a null property value here would throw a
		// NullPointerException.
		comboXPathType.setValue(((Integer) properties.getPropertyValue("Object.XPathType")).intValue());
		checkConstant.setValue((Boolean) properties.getPropertyValue("Object.Constant"));
		txtRetrieveMarkerPos.setValue(((Integer) properties.getPropertyValue("Object.RetrieveMarkerPos")).intValue());

		// Reattached once every field holds the model's value; from here on, each user edit
		// produces a command.
		txtXPath.addModifyListener(listener);
		txtFOAttributes.addModifyListener(listener);
		txtValue.addModifyListener(listener);
		txtName.addModifyListener(listener);
		comboXPathType.addSelectionListener(selListener);
		txtRetrieveMarkerPos.addSelectionListener(selListener);
		checkConstant.addSelectionListener(selListener);
		txtRetrieveMarker.addModifyListener(listener);
	}

	public void dispose() {

		// Non-null only after createControls, which is what assigned all the fields disposed
		// below.
		if (contentpane != null) {

			txtName.dispose();
			txtXPath.dispose();
			comboXPathType.dispose();
			txtFOAttributes.dispose();
			txtValue.dispose();
			checkConstant.dispose();
			txtRetrieveMarker.dispose();
			txtRetrieveMarkerPos.dispose();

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

													// lbl starts as the id and is replaced with a
													// readable label; if the id matches no branch, lbl
													// stays the id and newValue stays null.
													String lbl = (String) ((Control) e.getSource()).getData("ID");
													String id = (String) ((Control) e.getSource()).getData("ID");

													if (id.equals("Object.XPathType")) {
														newValue = comboXPathType.getValueInt();

														lbl = Messages.xpathTypeLabel;
													} else if (id.equals("Object.Constant")) {
														newValue = checkConstant.getValue();
														lbl = Messages.isConstantLabel;
													} else if (id.equals("Object.RetrieveMarkerPos")) {
														newValue = txtRetrieveMarkerPos.getValueInt();
														lbl = Messages.nameRetrieveMarkerPosLabel;
													}

													// The property source is fetched from the model each
													// time; the label, id and new value go into the
													// command.
													SetPropertyValueCommand cmd = new SetPropertyValueCommand(lbl, (IPropertySource) model.getAdapter(IPropertySource.class), id, newValue);

													// Executing through the stack applies the value to
													// the model and records the change for undo.
													commandStack.execute(cmd);

												}

												// Default selection is ignored; only widgetSelected
												// writes a value.
												public void widgetDefaultSelected(SelectionEvent e) {
												}

											};

	/**
	 * Listener that listens to text changes in the fields
	 */
	private ModifyListener		listener	= new ModifyListener() {
												// Runs on every text change, so each keystroke
												// executes a separate command.
												public void modifyText(ModifyEvent e) {

													Object newValue = null;

													String lbl = (String) ((Control) e.getSource()).getData("ID");
													String id = (String) ((Control) e.getSource()).getData("ID");

													// The XPath is read with getXPath, the counterpart
													// of the setXPath call in refresh.
													if (id.equals("Object.XPath")) {
														newValue = txtXPath.getXPath();
														lbl = Messages.xpathLabel;
													} else if (id.equals("Object.Value")) {
														newValue = txtValue.getText();
														lbl = Messages.valueLabel;
													} else if (id.equals("Object.Name")) {
														newValue = txtName.getText();
														lbl = Messages.nameLabel;
													} else if (id.equals("Object.RetrieveMarkerName")) {
														newValue = txtRetrieveMarker.getText();
														lbl = Messages.nameRetrieveMarkerLabel;
													} else if (id.equals("Object.FOAttributes")) {
														newValue = txtFOAttributes.getText();
														lbl = Messages.foAttributesLabel;
													}

													// Built the same way as in the selection listener,
													// with the adapter looked up again on each change.
													SetPropertyValueCommand cmd = new SetPropertyValueCommand(lbl, (IPropertySource) model.getAdapter(IPropertySource.class), id, newValue);

													commandStack.execute(cmd);

												}
											};

}
