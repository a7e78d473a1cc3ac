/*
 * Builds a property section that edits a model's number-format settings: an override checkbox and
 * five text fields bound to properties with IDs beginning "Object.Dec". Widgets are built in
 * createControls, setInput caches the command stack and the selected edit part's model, and
 * refresh loads the model's values into the widgets. Every edit is sent as a
 * SetPropertyValueCommand, with the property chosen from the "ID" each widget carries. Two
 * listeners split the work: a selection listener for the checkbox and a modify listener for the
 * text fields.
 */
package com.peltanor.fo2.editors.sections;

import com.peltanor.fo2.editors.part.ReportObjectEditPart;
import com.peltanor.fo2.editors.properties.Messages;
import com.peltanor.fo2.editors.tree.ReportTreeEditPart;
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

public class ReportNumberSection extends BaseSection {

	protected FormToolkit toolkit;

	protected Composite contentpane;

	/**
	 * Bound to "Object.DecOverrideDefault"; it is the only widget that uses selListener.
	 */
	private CheckBoxField checkOverrideDefaults;
	private TextField txtDecimalSep;
	/**
	 * Bound to "Object.DecGroupSep" with the label Messages.reportDecGroupSep.
	 */
	private TextField txtThounsadSep;
	private TextField txtNaN;
	private TextField txtInfinity;
	private TextField txtMinusChar;


	/**
	 * Set by setInput and read by refresh and both listeners, so setInput must come first.
	 */
	private BaseModel model;
	CommandStack commandStack;

	/**
	 * Only the checkbox ID is matched; any other source leaves newValue null and the label as the
	 * raw ID.
	 */
	private SelectionListener selListener = new SelectionListener() {

		public void widgetSelected(SelectionEvent e) {

			Object newValue = null;
			String lbl = (String) ((Control) e.getSource()).getData("ID");
			String id = (String) ((Control) e.getSource()).getData("ID");


			if (id.equals("Object.DecOverrideDefault"))
			{
				// The checkbox value goes into the command as returned by getValue(), without
				// conversion.
				newValue=checkOverrideDefaults.getValue();
				lbl = Messages.reportDecOverride;
			}
			
			SetPropertyValueCommand cmd = new SetPropertyValueCommand(lbl, (IPropertySource) model.getAdapter(IPropertySource.class), id, newValue);
			// Here a failing command is printed and swallowed, while the text listener below lets
			// exceptions propagate.
			try {
				commandStack.execute(cmd);
			}
			catch (Exception e1) {
				e1.printStackTrace();
			}
		}

		public void widgetDefaultSelected(SelectionEvent e) {
		}
	};

	/**
	 * Maps each of the five text-field IDs to its widget and display label before building the
	 * command.
	 */
	private ModifyListener listener = new ModifyListener() {

		public void modifyText(ModifyEvent e) {

			Object newValue = null;
			String lbl = (String) ((Control) e.getSource()).getData("ID");
			// Example: typing in txtNaN gives id "Object.DecNaN", so newValue is that field's text
			// and lbl becomes Messages.reportDecNaN.
			String id = (String) ((Control) e.getSource()).getData("ID");

			if (id.equals("Object.DecSep")) {
				newValue = txtDecimalSep.getText();
				lbl = Messages.reportDecSep;
			}
			else if (id.equals("Object.DecGroupSep")) {
				newValue = txtThounsadSep.getText();
				lbl = Messages.reportDecGroupSep;
			}
			else if (id.equals("Object.DecInfinity")) {
				newValue = txtInfinity.getText();
				lbl = Messages.reportDecInfinity;
			}
			else if (id.equals("Object.DecNaN")) {
				newValue = txtNaN.getText();
				lbl = Messages.reportDecNaN;
			}
			else if (id.equals("Object.DecMinus")) {
				newValue = txtMinusChar.getText();
				lbl = Messages.reportDecMinusSign;
			}

			SetPropertyValueCommand cmd = new SetPropertyValueCommand(lbl, (IPropertySource) model.getAdapter(IPropertySource.class), id, newValue);
			// No try/catch here, so an exception from the command reaches the SWT event loop.
			commandStack.execute(cmd);
		}
	};

	@Override
	public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage) {

		super.createControls(parent, aTabbedPropertySheetPage);

		contentpane = getWidgetFactory().createFlatFormComposite(parent);
		toolkit = new FormToolkit(Display.getCurrent());

		// Two columns put each label and its field on one row; the rows follow the creation order
		// below.
		GridLayout layout = new GridLayout(2, false);
		layout.marginLeft = 8;
		layout.verticalSpacing = 0;
		contentpane.setLayout(layout);

		toolkit.createLabel(contentpane, Messages.reportDecOverride + ":");
		// The ID string passed to each field here must match the property ID read in refresh and
		// tested in the listeners.
		checkOverrideDefaults = new CheckBoxField(contentpane, SWT.NONE, "Object.DecOverrideDefault");

		toolkit.createLabel(contentpane, Messages.reportDecSep + ":");
		txtDecimalSep = new TextField(contentpane, SWT.NONE, "Object.DecSep");

		toolkit.createLabel(contentpane, Messages.reportDecGroupSep + ":");
		txtThounsadSep = new TextField(contentpane, SWT.NONE, "Object.DecGroupSep");

		toolkit.createLabel(contentpane, Messages.reportDecInfinity + ":");
		txtInfinity = new TextField(contentpane, SWT.NONE, "Object.DecInfinity");

		toolkit.createLabel(contentpane, Messages.reportDecNaN + ":");
		txtNaN = new TextField(contentpane, SWT.NONE, "Object.DecNaN");

		toolkit.createLabel(contentpane, Messages.reportDecMinusSign + ":");
		txtMinusChar = new TextField(contentpane, SWT.NONE, "Object.DecMinus");

	}

	@Override
	public void setInput(IWorkbenchPart part, ISelection selection) {

		super.setInput(part, selection);

		commandStack = getCommandStack(part);

		// Only the first element of a structured selection is used; anything else fails the
		// assertion.
		Assert.isTrue(selection instanceof IStructuredSelection);
		Object input = ((IStructuredSelection) selection).getFirstElement();

		Assert.isTrue(input instanceof ReportObjectEditPart || input instanceof ReportTreeEditPart);

		// The model is taken from either edit-part type and cast to BaseModel, so any other model
		// type throws ClassCastException.
		if (input instanceof ReportTreeEditPart)
			model = (BaseModel) ((ReportTreeEditPart) input).getModel();
		else
			model = (BaseModel) ((ReportObjectEditPart) input).getModel();

	}

	@Override
	public void refresh() {

		
		// All listeners are removed before loading values, so the setValue/setText calls below do
		// not execute commands.
		checkOverrideDefaults.removeSelectionListener(selListener);
	
		txtDecimalSep.removeModifyListener(listener);
		txtThounsadSep.removeModifyListener(listener);
		txtNaN.removeModifyListener(listener);
		txtInfinity.removeModifyListener(listener);
		txtMinusChar.removeModifyListener(listener);

		IPropertySource properties = (IPropertySource) model.getAdapter(IPropertySource.class);
		
		// The property value is cast to Boolean, so a value of any other type throws
		// ClassCastException.
		checkOverrideDefaults.setValue((Boolean)properties.getPropertyValue("Object.DecOverrideDefault"));
		
		// Text properties are passed to setText as returned, with no null guard.
		txtDecimalSep.setText((String) properties.getPropertyValue("Object.DecSep"));
		txtThounsadSep.setText((String) properties.getPropertyValue("Object.DecGroupSep"));
		txtNaN.setText((String) properties.getPropertyValue("Object.DecNaN"));
		txtInfinity.setText((String) properties.getPropertyValue("Object.DecInfinity"));
		txtMinusChar.setText((String) properties.getPropertyValue("Object.DecMinus"));
	
		// Listeners are reattached only after every widget shows the model's value.
		checkOverrideDefaults.addSelectionListener(selListener);
		
		txtDecimalSep.addModifyListener(listener);
		txtThounsadSep.addModifyListener(listener);
		txtNaN.addModifyListener(listener);
		txtInfinity.addModifyListener(listener);
		txtMinusChar.addModifyListener(listener);
	}

	@Override
	public void dispose() {
		// contentpane is null if createControls never ran, and then the widgets are null too.
		if (contentpane != null) {
			checkOverrideDefaults.dispose();
			txtDecimalSep.dispose();
			txtThounsadSep.dispose();
			txtNaN.dispose();
			txtInfinity.dispose();
			txtMinusChar.dispose();
			
			contentpane.dispose();
			toolkit.dispose();
		}

		// Superclass disposal runs after this section's widgets and toolkit have been released.
		super.dispose();
	}

}
