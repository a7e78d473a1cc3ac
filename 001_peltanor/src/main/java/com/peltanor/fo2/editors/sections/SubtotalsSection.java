/*
 * Edits the subtotal settings of one selected report object through a tabbed property section with
 * a checkbox, two text fields and two combos. createControls must run first to build the widgets.
 * setInput then resolves the model from the selected edit part and fills the reference combo with
 * the names of flagged objects found under its master. refresh copies property values into the
 * widgets while the listeners are detached. After that, user edits reach the two listeners, which
 * turn each control's "ID" data into a SetPropertyValueCommand executed on the part's command
 * stack.
 */
package com.peltanor.fo2.editors.sections;

import com.peltanor.fo2.editors.part.ObjectEditPart;
import com.peltanor.fo2.editors.properties.Messages;
import com.peltanor.fo2.editors.tree.BaseTreeEditPart;
import com.peltanor.fo2.editors.widgets.CheckBoxField;
import com.peltanor.fo2.editors.widgets.ComboBoxField;
import com.peltanor.fo2.editors.widgets.TextField;
import com.peltanor.fo2.model.AreaModel;
import com.peltanor.fo2.model.BaseModel;
import com.peltanor.fo2.model.MasterModel;
import com.peltanor.fo2.model.adapters.BaseAdapter;

import java.util.ArrayList;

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

public class SubtotalsSection extends BaseSection {

	/**
	 * Widgets
	 */

	private TextField		txtSubConst;
	private ComboBoxField	comboSubType;
	private ComboBoxField	comboSubRef;
	private CheckBoxField	checkSubUse;

	private TextField		txtSubContsPastPage;

	/**
	 * Names offered by comboSubRef, in the same order as its items, so combo index i stands for
	 * refItems[i]; the array is rebuilt by every setInput and stays empty until then.
	 */
	private String[]		refItems	= new String[0];
	/**
	 * Selected object whose IPropertySource adapter refresh reads from and both listeners write
	 * to; set only in setInput.
	 */
	private BaseModel		model;

	protected FormToolkit	toolkit;

	protected Composite		contentpane;
	/**
	 * Taken from the workbench part in setInput; both listeners execute their commands here, so
	 * they must not fire before setInput has run.
	 */
	CommandStack			commandStack;

	/**
	 * Serves the checkbox and both combos: the control's "ID" data chooses which widget value is
	 * read and which localized label names the command; an unmatched ID keeps the raw ID as label
	 * and sends a null value.
	 */
	private SelectionListener	selListener	= new SelectionListener() {
												public void widgetSelected(SelectionEvent e) {
													Object newValue = null;
													String lbl = (String)((Control)e.getSource()).getData("ID");
													String id = (String)((Control)e.getSource()).getData("ID");
													if (id.equals("Object.SubtotalType")) {
														newValue = comboSubType.getValueInt();
														lbl = Messages.subtotalTypeLabel;
													}
													if (id.equals("Object.SubtotalRef")) {
														// Stores the chosen name, not its index: with
														// refItems {"A","B"}, picking the second entry sets
														// the property to "B".
														newValue = refItems[comboSubRef.getValueInt()];
														lbl = Messages.subtotalRefLabel;
													}
													else if (id.equals("Object.UserForSubtotal")) {
														newValue = checkSubUse.getValue();
														lbl = Messages.subtotalUseLabel;
													}
													// Each change becomes one command, applied through
													// the model's property source under the same ID the
													// widget carries.
													SetPropertyValueCommand cmd = new SetPropertyValueCommand(lbl,
															(IPropertySource) model.getAdapter(IPropertySource.class),
															id, newValue);
													commandStack.execute(cmd);
												}

												public void widgetDefaultSelected(SelectionEvent e) {
												}
											};

	/**
	 * Serves the two constant fields, reading the whole current text of the field that reported a
	 * modification rather than anything from the event.
	 */
	private ModifyListener		listener	= new ModifyListener() {
												public void modifyText(ModifyEvent e) {
													Object newValue = null;
													String lbl = (String)((Control)e.getSource()).getData("ID");
													String id = (String)((Control)e.getSource()).getData("ID");
													if (id.equals("Object.SubtotalConstantLastPage")) {
														newValue = txtSubContsPastPage.getText();
														lbl = Messages.subtotalLastPageValueLabel;
													}
													else if (id.equals("Object.SubtotalConstant")) {
														newValue = txtSubConst.getText();
														lbl = Messages.subtotalValueLabel;
													}

													SetPropertyValueCommand cmd = new SetPropertyValueCommand(lbl,
															(IPropertySource) model.getAdapter(IPropertySource.class),
															id, newValue);
													commandStack.execute(cmd);
												}
											};

	@Override
	public void createControls(Composite parent, TabbedPropertySheetPage tabbedPropertySheetPage) {
		super.createControls(parent, tabbedPropertySheetPage);

		/* Create a composite to manage the layout */
		contentpane = getWidgetFactory().createFlatFormComposite(parent);
		// Owned by this section, used only for the row labels, and disposed together with the
		// composite in dispose.
		toolkit = new FormToolkit(Display.getCurrent());

		// Two columns, so each label and field created below form one row, in creation order.
		GridLayout layout = new GridLayout(2, false);
		layout.marginLeft = 8;
		layout.verticalSpacing = 0;
		contentpane.setLayout(layout);

		toolkit.createLabel(contentpane, Messages.subtotalUseLabel + ":"); //$NON-NLS-1$
		checkSubUse = new CheckBoxField(contentpane, SWT.NONE, "Object.UserForSubtotal");

		toolkit.createLabel(contentpane, Messages.subtotalLastPageValueLabel + ":"); //$NON-NLS-1$
		txtSubContsPastPage = new TextField(contentpane, SWT.NONE, "Object.SubtotalConstantLastPage");

		toolkit.createLabel(contentpane, Messages.subtotalValueLabel + ":"); //$NON-NLS-1$
		txtSubConst = new TextField(contentpane, SWT.NONE, "Object.SubtotalConstant");

		toolkit.createLabel(contentpane, Messages.subtotalTypeLabel + ":"); //$NON-NLS-1$
		comboSubType = new ComboBoxField(contentpane, SWT.NONE, "Object.SubtotalType", BaseAdapter.sumType);

		toolkit.createLabel(contentpane, Messages.subtotalRefLabel + ":"); //$NON-NLS-1$
		// Starts with no items; setInput supplies them once the model's master is known.
		comboSubRef = new ComboBoxField(contentpane, SWT.NONE, "Object.SubtotalRef", new String[] {});
	}

	/**
	 * Collects the names of flagged objects from every area under the master into list; each child
	 * is cast to AreaModel, so every child of the master must be an area.
	 */
	public void getRefList(MasterModel master, ArrayList list) {
		ArrayList children = master.getChildren();
		for (int i = 0; i < children.size(); i++) {
			getRefList((AreaModel)children.get(i), list);
		}
	}

	/**
	 * Depth-first walk that keeps tree order: area [x flagged, subarea [y flagged], z] yields x,
	 * y. Areas are tested first, so an AreaModel child is always descended into and never listed
	 * itself.
	 */
	public void getRefList(AreaModel area, ArrayList list) {
		ArrayList children = area.getChildren();
		for (int i = 0; i < children.size(); i++) {
			if (children.get(i) instanceof AreaModel) {
				getRefList((AreaModel)children.get(i), list);
			}
			else if (children.get(i) instanceof BaseModel) {
				if (((BaseModel)children.get(i)).isUseForSubtotal()) {
					list.add(((BaseModel)children.get(i)).getName());
				}
			}
		}
	}

	/**
	 * Only the first selected element is used, and it must be an ObjectEditPart or
	 * BaseTreeEditPart or the assertion fails.
	 */
	public void setInput(IWorkbenchPart part, ISelection selection) {
		super.setInput(part, selection);
		commandStack = getCommandStack(part);
		Assert.isTrue(selection instanceof IStructuredSelection);
		Object input = ((IStructuredSelection)selection).getFirstElement();
		Assert.isTrue(input instanceof ObjectEditPart || input instanceof BaseTreeEditPart);
		if (input instanceof BaseTreeEditPart) {
			model = (BaseModel)((BaseTreeEditPart)input).getModel();
		}
		else {
			model = (BaseModel)((ObjectEditPart)input).getModel();
		}

		ArrayList list = new ArrayList();
		// Gathered from the whole master, so the selected object's own name is included when it is
		// flagged.
		getRefList(model.getArea().getMaster(), list);
		// Copied into an array so refItems and the combo items share one order, which refresh
		// relies on when matching by index.
		refItems = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			refItems[i] = (String)list.get(i);
		}
		comboSubRef.setItems(refItems);

	}

	/**
	 * Listeners are detached before the widgets are set and reattached only after, so these
	 * programmatic setText and setValue calls do not run the listeners and put commands on the
	 * stack.
	 */
	public void refresh() {
		IPropertySource properties = (IPropertySource) model.getAdapter(IPropertySource.class);
	
		txtSubConst.removeModifyListener(listener);
		txtSubContsPastPage.removeModifyListener(listener);
		comboSubType.removeSelectionListener(selListener);
		checkSubUse.removeSelectionListener(selListener);
		comboSubRef.removeSelectionListener(selListener);

		txtSubConst.setText((String)properties.getPropertyValue("Object.SubtotalConstant"));
		txtSubContsPastPage.setText((String)properties.getPropertyValue("Object.SubtotalConstantLastPage"));
		// intValue is called directly, so the type property must be a non-null Integer.
		comboSubType.setValue(((Integer)properties.getPropertyValue("Object.SubtotalType")).intValue());
		checkSubUse.setValue((Boolean) properties.getPropertyValue("Object.UserForSubtotal"));
		
		// Case-insensitive match with no break, so among duplicates the last match wins; with no
		// match the combo keeps its previous selection.
		String ref = (String)properties.getPropertyValue("Object.SubtotalRef");
		for (int i = 0; i < refItems.length; i++) {
			if (refItems[i].equalsIgnoreCase(ref)) {
				comboSubRef.setValue(i);
			}
		}
		
		comboSubRef.addSelectionListener(selListener);
		txtSubConst.addModifyListener(listener);
		txtSubContsPastPage.addModifyListener(listener);
		comboSubType.addSelectionListener(selListener);
		checkSubUse.addSelectionListener(selListener);
	}

	/**
	 * contentpane is null only if createControls never ran, in which case there are no widgets to
	 * dispose.
	 */
	public void dispose() {
		if (contentpane != null) {
			txtSubConst.dispose();
			comboSubType.dispose();
			comboSubRef.dispose();
			checkSubUse.dispose();
			txtSubContsPastPage.dispose();
	
			contentpane.dispose();
			toolkit.dispose();
		}
		super.dispose();
	}

}
