/*
 * Edits five XPath variables of one selected report object, each paired with a type chosen from a
 * combo, in a tabbed property section. createControls builds ten label and field rows, and
 * setInput records the command stack and the model taken from the selected edit part. refresh
 * fills every field from the model's property source while the listeners are detached, then
 * reattaches them. After that, each user edit passes through one of the two listeners, which
 * builds a SetPropertyValueCommand keyed by the control's "ID" data and executes it on the stack.
 */
package com.peltanor.fo2.editors.sections;

import com.peltanor.fo2.editors.part.ObjectEditPart;
import com.peltanor.fo2.editors.properties.Messages;
import com.peltanor.fo2.editors.tree.BaseTreeEditPart;
import com.peltanor.fo2.editors.widgets.ComboBoxField;
import com.peltanor.fo2.editors.widgets.XPathField;
import com.peltanor.fo2.model.BaseModel;
import com.peltanor.fo2.model.adapters.BaseAdapter;

import org.eclipse.core.runtime.Assert;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.ui.properties.SetPropertyValueCommand;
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

public class VarsSection extends BaseSection {

	protected FormToolkit	toolkit;
	protected Composite		contentpane;

	/**
	 * Five numbered pairs: pair n edits Object.XPathVarn and Object.XPathTypen, and each widget
	 * carries that ID as its "ID" data, which both listeners match on.
	 */
	private XPathField		txtXPath1;
	private ComboBoxField	comboXPathType1;
	private XPathField		txtXPath2;
	private ComboBoxField	comboXPathType2;
	private XPathField		txtXPath3;
	private ComboBoxField	comboXPathType3;
	private XPathField		txtXPath4;
	private ComboBoxField	comboXPathType4;
	private XPathField		txtXPath5;
	private ComboBoxField	comboXPathType5;

	/**
	 * Set in setInput; refresh reads from its property source adapter and both listeners write to
	 * it, so setInput must precede both.
	 */
	private BaseModel		model;
	/**
	 * Taken from the workbench part in setInput; each listener executes one command here per
	 * change.
	 */
	CommandStack			commandStack;

	/**
	 * Registered only on the five type combos; the ID picks whose integer value is stored and
	 * which localized label names the command, and an ID outside the five sends a null value under
	 * the raw ID as label.
	 */
	private SelectionListener	selListener	= new SelectionListener() {
												public void widgetSelected(SelectionEvent e) {
													Object newValue = null;
													String lbl = (String)((Control)e.getSource()).getData("ID");
													String id = (String)((Control)e.getSource()).getData("ID");
													if (id.equals("Object.XPathType1")) {
														newValue = comboXPathType1.getValueInt();
														lbl = Messages.xpathType1Label;
													}
													else if (id.equals("Object.XPathType2")) {
														newValue = comboXPathType2.getValueInt();
														lbl = Messages.xpathType2Label;
													}
													else if (id.equals("Object.XPathType3")) {
														newValue = comboXPathType3.getValueInt();
														lbl = Messages.xpathType3Label;
													}
													else if (id.equals("Object.XPathType4")) {
														newValue = comboXPathType4.getValueInt();
														lbl = Messages.xpathType4Label;
													}
													else if (id.equals("Object.XPathType5")) {
														newValue = comboXPathType5.getValueInt();
														lbl = Messages.xpathType5Label;
													}
													// Applied through the model's property source under
													// the same ID the control carries, so each combo
													// stays paired with its own property.
													SetPropertyValueCommand cmd = new SetPropertyValueCommand(lbl,
															(IPropertySource) model.getAdapter(IPropertySource.class),
															id, newValue);
													commandStack.execute(cmd);
												}

												public void widgetDefaultSelected(SelectionEvent e) {
												}
											};

	/**
	 * Registered only on the five XPath fields; the ID picks which field's getXPath text is
	 * stored, so the value comes from the field, not from the event.
	 */
	private ModifyListener		listener	= new ModifyListener() {
												public void modifyText(ModifyEvent e) {
													Object newValue = null;
													String lbl = (String)((Control)e.getSource()).getData("ID");
													String id = (String)((Control)e.getSource()).getData("ID");
													if (id.equals("Object.XPathVar1")) {
														newValue = txtXPath1.getXPath();
														lbl = Messages.xpathVar1Label;
													}
													else if (id.equals("Object.XPathVar2")) {
														newValue = txtXPath2.getXPath();
														lbl = Messages.xpathVar2Label;
													}
													else if (id.equals("Object.XPathVar3")) {
														newValue = txtXPath3.getXPath();
														lbl = Messages.xpathVar3Label;
													}
													else if (id.equals("Object.XPathVar4")) {
														newValue = txtXPath4.getXPath();
														lbl = Messages.xpathVar4Label;
													}
													else if (id.equals("Object.XPathVar5")) {
														newValue = txtXPath5.getXPath();
														lbl = Messages.xpathVar5Label;
													}
													// One command per modification the field reports,
													// sent to the same property source as the selection
													// listener uses.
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
		// Owned by this section, used only for the row labels, and disposed with the composite in
		// dispose.
		toolkit = new FormToolkit(Display.getCurrent());

		// Two columns give one label and field per row; rows alternate variable and type, from
		// pair 1 to pair 5.
		GridLayout layout = new GridLayout(2, false);
		layout.marginLeft = 8;
		layout.verticalSpacing = 0;
		contentpane.setLayout(layout);

		toolkit.createLabel(contentpane, Messages.xpathVar1Label + ":"); //$NON-NLS-1$
		txtXPath1 = new XPathField(contentpane, SWT.NONE, "Object.XPathVar1");

		toolkit.createLabel(contentpane, Messages.xpathType1Label + ":"); //$NON-NLS-1$
		// All five type combos show the same BaseAdapter.xpathTypeLabels items.
		comboXPathType1 = new ComboBoxField(contentpane, SWT.NONE, "Object.XPathType1",
				BaseAdapter.xpathTypeLabels);

		toolkit.createLabel(contentpane, Messages.xpathVar2Label + ":"); //$NON-NLS-1$
		txtXPath2 = new XPathField(contentpane, SWT.NONE, "Object.XPathVar2");

		toolkit.createLabel(contentpane, Messages.xpathType2Label + ":"); //$NON-NLS-1$
		comboXPathType2 = new ComboBoxField(contentpane, SWT.NONE, "Object.XPathType2",
				BaseAdapter.xpathTypeLabels);

		toolkit.createLabel(contentpane, Messages.xpathVar3Label + ":"); //$NON-NLS-1$
		txtXPath3 = new XPathField(contentpane, SWT.NONE, "Object.XPathVar3");

		toolkit.createLabel(contentpane, Messages.xpathType3Label + ":"); //$NON-NLS-1$
		comboXPathType3 = new ComboBoxField(contentpane, SWT.NONE, "Object.XPathType3",
				BaseAdapter.xpathTypeLabels);

		toolkit.createLabel(contentpane, Messages.xpathVar4Label + ":"); //$NON-NLS-1$
		txtXPath4 = new XPathField(contentpane, SWT.NONE, "Object.XPathVar4");

		toolkit.createLabel(contentpane, Messages.xpathType4Label + ":"); //$NON-NLS-1$
		comboXPathType4 = new ComboBoxField(contentpane, SWT.NONE, "Object.XPathType4",
				BaseAdapter.xpathTypeLabels);

		toolkit.createLabel(contentpane, Messages.xpathVar5Label + ":"); //$NON-NLS-1$
		txtXPath5 = new XPathField(contentpane, SWT.NONE, "Object.XPathVar5");

		toolkit.createLabel(contentpane, Messages.xpathType5Label + ":"); //$NON-NLS-1$
		comboXPathType5 = new ComboBoxField(contentpane, SWT.NONE, "Object.XPathType5",
				BaseAdapter.xpathTypeLabels);

	}

	/**
	 * Keeps only the command stack and the model; the first selected element must be an
	 * ObjectEditPart or BaseTreeEditPart, or the assertion fails.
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
	}

	/**
	 * All ten listeners are detached before any widget is set and reattached only after, so
	 * filling the widgets from the model puts no commands on the stack.
	 */
	public void refresh() {
		IPropertySource properties = (IPropertySource) model.getAdapter(IPropertySource.class);
			
		txtXPath1.removeModifyListener(listener);
		txtXPath2.removeModifyListener(listener);
		txtXPath3.removeModifyListener(listener);
		txtXPath4.removeModifyListener(listener);
		txtXPath5.removeModifyListener(listener);
		comboXPathType1.removeSelectionListener(selListener);
		comboXPathType2.removeSelectionListener(selListener);
		comboXPathType3.removeSelectionListener(selListener);
		comboXPathType4.removeSelectionListener(selListener);
		comboXPathType5.removeSelectionListener(selListener);

		// Property values are cast straight to String.
		txtXPath1.setXPath((String)properties.getPropertyValue("Object.XPathVar1"));
		txtXPath2.setXPath((String)properties.getPropertyValue("Object.XPathVar2"));
		txtXPath3.setXPath((String)properties.getPropertyValue("Object.XPathVar3"));
		txtXPath4.setXPath((String)properties.getPropertyValue("Object.XPathVar4"));
		txtXPath5.setXPath((String)properties.getPropertyValue("Object.XPathVar5"));
		// intValue is called directly, so each type property must be a non-null Integer.
		comboXPathType1.setValue(((Integer)properties.getPropertyValue("Object.XPathType1")).intValue());
		comboXPathType2.setValue(((Integer)properties.getPropertyValue("Object.XPathType2")).intValue());
		comboXPathType3.setValue(((Integer)properties.getPropertyValue("Object.XPathType3")).intValue());
		comboXPathType4.setValue(((Integer)properties.getPropertyValue("Object.XPathType4")).intValue());
		comboXPathType5.setValue(((Integer)properties.getPropertyValue("Object.XPathType5")).intValue());
		
		// Reattached only after every value is in place, so the next user edit is the first thing
		// to create a command.
		txtXPath1.addModifyListener(listener);
		txtXPath2.addModifyListener(listener);
		txtXPath3.addModifyListener(listener);
		txtXPath4.addModifyListener(listener);
		txtXPath5.addModifyListener(listener);
		comboXPathType1.addSelectionListener(selListener);
		comboXPathType2.addSelectionListener(selListener);
		comboXPathType3.addSelectionListener(selListener);
		comboXPathType4.addSelectionListener(selListener);
		comboXPathType5.addSelectionListener(selListener);
	}

	/**
	 * contentpane is null only if createControls never ran, in which case there are no widgets or
	 * toolkit to dispose.
	 */
	public void dispose() {
		if (contentpane != null) {
			txtXPath1.dispose();
			txtXPath2.dispose();
			txtXPath3.dispose();
			txtXPath4.dispose();
			txtXPath5.dispose();
			comboXPathType1.dispose();
			comboXPathType2.dispose();
			comboXPathType3.dispose();
			comboXPathType4.dispose();
			comboXPathType5.dispose();
	
			contentpane.dispose();
			toolkit.dispose();
		}
		super.dispose();
	}

}
