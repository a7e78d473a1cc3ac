/*
 * Edits the MaxiCode settings of one selected report object in a tabbed property sheet: a mode
 * combo, plus text fields for service, country and zip, each paired with an XPath field.
 * createControls builds the widgets. setInput resolves the model and command stack from the
 * selection. refresh copies the model's property values into the widgets while their listeners are
 * detached. The two listeners turn each later user edit into a SetPropertyValueCommand on the
 * editor's command stack, so createControls must run before setInput, and setInput before refresh
 * or any edit.
 */
package com.peltanor.fo2.editors.sections;

import com.peltanor.fo2.editors.part.ObjectEditPart;
import com.peltanor.fo2.editors.properties.Messages;
import com.peltanor.fo2.editors.tree.BaseTreeEditPart;
import com.peltanor.fo2.editors.widgets.ComboBoxField;
import com.peltanor.fo2.editors.widgets.TextField;
import com.peltanor.fo2.editors.widgets.XPathField;
import com.peltanor.fo2.model.BaseModel;
import com.peltanor.fo2.model.adapters.MaxicodeFieldAdapter;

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

public class MaxicodeSection extends BaseSection {

	/**
	 * Created in createControls and released in dispose, since this section owns it.
	 */
	protected FormToolkit toolkit;
	protected Composite contentpane;
	private ComboBoxField comboMode;
	private TextField txtService;
	private TextField txtCountry;
	private TextField txtZip;
	private XPathField txtServiceExpr;
	private XPathField txtCountryExpr;
	private XPathField txtZipExpr;
	/**
	 * Set by setInput; refresh and both listeners read it, so they fail with a
	 * NullPointerException if setInput has not run.
	 */
	private BaseModel model;
	/**
	 * Edits go through this stack rather than straight to the model, so each change can be undone.
	 */
	CommandStack commandStack;

	@Override
	public void createControls (Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage) {
		super.createControls(parent, aTabbedPropertySheetPage);
		// All labels and fields are children of this composite, so disposing it in dispose takes
		// down anything left on it.
		contentpane = getWidgetFactory().createFlatFormComposite(parent);
		toolkit = new FormToolkit(Display.getCurrent());
		// Two columns pair each label with the field that follows it, giving one row per property.
		GridLayout layout = new GridLayout(2, false);
		layout.marginLeft = 8;
		layout.verticalSpacing = 0;
		contentpane.setLayout(layout);

		toolkit.createLabel(contentpane, Messages.bcModeLabel + ":");
		// The third argument is the same property key that refresh reads and the listeners match,
		// so renaming it means changing all three places.
		comboMode = new ComboBoxField(contentpane, SWT.NONE, "Object.MXMode", MaxicodeFieldAdapter.modeLabels);

		toolkit.createLabel(contentpane, Messages.bcServiceLabel + ":");
		txtService = new TextField(contentpane, SWT.NONE, "Object.MXService");

		toolkit.createLabel(contentpane, Messages.bcServiceXPathLabel + ":");
		txtServiceExpr = new XPathField(contentpane, SWT.NONE, "Object.MXServiceExpr");

		toolkit.createLabel(contentpane, Messages.bcCountryLabel + ":");
		txtCountry = new TextField(contentpane, SWT.NONE, "Object.MXCountry");

		toolkit.createLabel(contentpane, Messages.bcCountryXPathLabel + ":");
		txtCountryExpr = new XPathField(contentpane, SWT.NONE, "Object.MXCountryExpr");

		toolkit.createLabel(contentpane, Messages.bcZipLabel + ":");
		txtZip = new TextField(contentpane, SWT.NONE, "Object.MXzip");

		toolkit.createLabel(contentpane, Messages.bcZipXPathLabel + ":");
		txtZipExpr = new XPathField(contentpane, SWT.NONE, "Object.MXzipExpr");

	}

	@Override
	public void setInput (IWorkbenchPart part, ISelection selection) {
		super.setInput(part, selection);
		commandStack = getCommandStack(part);
		// Only a structured selection is accepted, and only its first element is used, so a
		// multi-selection edits just one object.
		Assert.isTrue(selection instanceof IStructuredSelection);
		Object input = ((IStructuredSelection) selection).getFirstElement();
		Assert.isTrue(input instanceof ObjectEditPart || input instanceof BaseTreeEditPart);
		// Both edit-part kinds expose the same BaseModel, so the section works whether the object
		// was picked in the diagram or in the outline tree.
		if (input instanceof BaseTreeEditPart)
			model = (BaseModel) ((BaseTreeEditPart) input).getModel();
		else
			model = (BaseModel) ((ObjectEditPart) input).getModel();

	}

	@Override
	public void refresh () {
		// detach listeners so that filling in the widgets does not issue commands
		comboMode.removeSelectionListener(selListener);
		txtService.removeModifyListener(listener);
		txtCountry.removeModifyListener(listener);
		txtZip.removeModifyListener(listener);
		txtServiceExpr.removeModifyListener(listener);
		txtCountryExpr.removeModifyListener(listener);
		txtZipExpr.removeModifyListener(listener);

		// The model is asked for its IPropertySource adapter, and every value below is read from
		// it by property key.
		IPropertySource properties = (IPropertySource) model.getAdapter(IPropertySource.class);
		// The mode is held as an Integer index into the combo's labels.
		comboMode.setValue((Integer) properties.getPropertyValue("Object.MXMode"));

		int v = (Integer) properties.getPropertyValue("Object.MXresolution");
		v /= 100;
		v = v - 2;

		txtCountry.setText((String) properties.getPropertyValue("Object.MXCountry"));
		txtService.setText((String) properties.getPropertyValue("Object.MXService"));
		txtZip.setText((String) properties.getPropertyValue("Object.MXzip"));
		txtCountryExpr.setXPath((String) properties.getPropertyValue("Object.MXCountryExpr"));
		txtServiceExpr.setXPath((String) properties.getPropertyValue("Object.MXServiceExpr"));
		txtZipExpr.setXPath((String) properties.getPropertyValue("Object.MXzipExpr"));

		// Reattached only after every widget is filled, so only user edits from here on produce
		// commands.
		comboMode.addSelectionListener(selListener);
		txtService.addModifyListener(listener);
		txtCountry.addModifyListener(listener);
		txtZip.addModifyListener(listener);
		txtServiceExpr.addModifyListener(listener);
		txtCountryExpr.addModifyListener(listener);
		txtZipExpr.addModifyListener(listener);
	}

	/**
	 * Handles the mode combo: it reads the source widget's "ID" data to find the property, and
	 * swaps the raw key for a readable message so the undo entry shows a label.
	 */
	private SelectionListener selListener = new SelectionListener() {
		@Override
		public void widgetSelected (SelectionEvent e) {
			Object newValue = null;
			String lbl = (String) ((Control) e.getSource()).getData("ID");
			String id = (String) ((Control) e.getSource()).getData("ID");
			if (id.equals("Object.MXMode")) {
				newValue = comboMode.getValueInt();
				lbl = Messages.bcModeLabel;
			} else if (id.equals("Object.MXresolution")) {
				int v = (int) (Integer) newValue;
				v = (v + 2) * 100;
				newValue = v;
				lbl = Messages.bcResolutionLabel;
			}

			// Executing the command sets the value through the property source and pushes it onto
			// the stack, where its label names the undo entry.
			SetPropertyValueCommand cmd = new SetPropertyValueCommand(lbl, (IPropertySource) model.getAdapter(IPropertySource.class),
					id, newValue);
			commandStack.execute(cmd);
		}

		@Override
		public void widgetDefaultSelected (SelectionEvent e) {
		}

	};

	/**
	 * Handles the six text and XPath fields. Each keystroke in one of them runs this method once
	 * and so issues one command.
	 */
	private ModifyListener listener = new ModifyListener() {
		@Override
		public void modifyText (ModifyEvent e) {
			Object newValue = null;
			String lbl = (String) ((Control) e.getSource()).getData("ID");
			String id = (String) ((Control) e.getSource()).getData("ID");
			// Each branch reads the widget matching the key: getText for plain fields, getXPath
			// for expression fields.
			if (id.equals("Object.MXCountry")) {
				newValue = txtCountry.getText();
				lbl = Messages.bcCountryLabel;
			} else if (id.equals("Object.MXService")) {
				newValue = txtService.getText();
				lbl = Messages.bcServiceLabel;
			} else if (id.equals("Object.MXzip")) {
				newValue = txtZip.getText();
				lbl = Messages.bcZipLabel;
			} else if (id.equals("Object.MXCountryExpr")) {
				newValue = txtCountryExpr.getXPath();
				lbl = Messages.bcCountryXPathLabel;
			} else if (id.equals("Object.MXServiceExpr")) {
				newValue = txtServiceExpr.getXPath();
				lbl = Messages.bcServiceXPathLabel;
			} else if (id.equals("Object.MXzipExpr")) {
				newValue = txtZipExpr.getXPath();
				lbl = Messages.bcZipXPathLabel;
			} else

			if (id.equals("Object.BarcodeRotate")) {
				lbl = Messages.bcRotationLabel;
			}
			SetPropertyValueCommand cmd = new SetPropertyValueCommand(lbl, (IPropertySource) model.getAdapter(IPropertySource.class), id,
					newValue);
			commandStack.execute(cmd);
		}
	};

	/**
	 * Frees each widget, then the composite and the toolkit, and finally calls the superclass.
	 */
	@Override
	public void dispose () {
		// A null composite means createControls never ran, so there are no widgets to free.
		if (contentpane != null) {

			comboMode.dispose();
			txtService.dispose();
			txtCountry.dispose();
			txtZip.dispose();
			txtCountryExpr.dispose();
			txtServiceExpr.dispose();
			txtZipExpr.dispose();

			// Disposed after its child fields, which were created inside it.
			contentpane.dispose();
			toolkit.dispose();
		}

		// Runs whether or not controls were built, so the base section always gets its own
		// cleanup.
		super.dispose();
	}

}
