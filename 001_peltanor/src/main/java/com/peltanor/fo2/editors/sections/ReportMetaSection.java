/*
 * Builds a tabbed-property section that edits a report model's metadata text properties and its
 * two mode settings, and sends each user edit to the model as a SetPropertyValueCommand on the
 * editor's command stack. createControls must run first to build the widgets. setInput then caches
 * the command stack and takes the model from the first selected edit part. refresh copies the
 * model's current values into the widgets. Each widget stores a string under "ID" that is also its
 * property ID, so the two shared listeners read that ID from the event source to learn which
 * widget changed and which property to set.
 */
package com.peltanor.fo2.editors.sections;

import com.peltanor.fo2.editors.part.ReportObjectEditPart;
import com.peltanor.fo2.editors.properties.Messages;
import com.peltanor.fo2.editors.tree.ReportTreeEditPart;
import com.peltanor.fo2.editors.widgets.ComboBoxField;
import com.peltanor.fo2.editors.widgets.TextField;
import com.peltanor.fo2.model.ReportModel;
import com.peltanor.fo2.model.adapters.ReportAdapter;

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

public class ReportMetaSection extends BaseSection {

	/**
	 * Created in createControls, used to make the row labels and disposed in dispose.
	 */
	protected FormToolkit toolkit;

	/**
	 * Two-column grid holding label/field pairs; dispose treats a null value here as "controls
	 * were never built".
	 */
	protected Composite contentpane;

	private TextField txtMetaTitle;
	private TextField txtMetaAuthor;
	private TextField txtMetaDesc;
	private TextField txtMetaKeywords;
	private TextField txtMetaApplication;

	/**
	 * Combo fields bound to the properties "Report.ModeA" and "Report.ModeX".
	 */
	private ComboBoxField txtModeA, txtModeX;

	/**
	 * Set only by setInput; refresh and both listeners dereference it, so setInput must run before
	 * either of them.
	 */
	private ReportModel model;
	CommandStack commandStack;

	/**
	 * Turns a combo selection into a property command; refresh registers it only after the combos
	 * hold the model's values.
	 */
	private SelectionListener selListener = new SelectionListener() {

		public void widgetSelected(SelectionEvent e) {

			Object newValue = null;
			// The label defaults to the raw ID and is replaced by a display label only when the ID
			// matches a known combo, so an unmatched ID yields a command with the ID as label and
			// a null value.
			String lbl = (String) ((Control) e.getSource()).getData("ID");
			String id = (String) ((Control) e.getSource()).getData("ID");

			if (id.equals("Report.ModeA")) {
				newValue = txtModeA.getSelectedValue();
				lbl = Messages.reportModeA;

			}
			else if (id.equals("Report.ModeX")) {
				newValue = txtModeX.getSelectedValue();
				lbl = Messages.reportModeX;
			}
			// Example: a selection in txtModeA gives id "Report.ModeA", newValue from
			// getSelectedValue() and label Messages.reportModeA, and these become the command's
			// property ID, value and label.
			SetPropertyValueCommand cmd = new SetPropertyValueCommand(lbl, (IPropertySource) model.getAdapter(IPropertySource.class), id, newValue);
			// No try/catch here, unlike the text listener, so an exception from the command
			// reaches the SWT event loop.
			commandStack.execute(cmd);
		}

		// Default selection is deliberately ignored; only widgetSelected writes to the model.
		public void widgetDefaultSelected(SelectionEvent e) {
		}
	};

	/**
	 * Shared by all five text fields; each modification it receives produces one command, matched
	 * to its field through the control's "ID".
	 */
	private ModifyListener listener = new ModifyListener() {

		public void modifyText(ModifyEvent e) {

			Object newValue = null;
			String lbl = (String) ((Control) e.getSource()).getData("ID");
			String id = (String) ((Control) e.getSource()).getData("ID");

			if (id.equals("Report.MetaTitle")) {
				newValue = txtMetaTitle.getText();
				lbl = Messages.reportMetaTitle;
			}
			else if (id.equals("Report.MetaAuthor")) {
				newValue = txtMetaAuthor.getText();
				lbl = Messages.reportMetaAuthor;
			}
			else if (id.equals("Report.MetaDesc")) {
				newValue = txtMetaDesc.getText();
				lbl = Messages.reportMetaDesc;

			}
			else if (id.equals("Report.MetaKeywords")) {
				newValue = txtMetaKeywords.getText();
				lbl = Messages.reportMetaKeywords;
			}
			else if (id.equals("Report.MetaApplication")) {
				newValue = txtMetaApplication.getText();
				lbl = Messages.reportMetaApplication;
			}

			SetPropertyValueCommand cmd = new SetPropertyValueCommand(lbl, (IPropertySource) model.getAdapter(IPropertySource.class), id, newValue);
			// A failing command is printed and swallowed, so the edit stays in the field even if
			// the model was not updated.
			try {
				commandStack.execute(cmd);
			}
			catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	};

	@Override
	public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage) {

		super.createControls(parent, aTabbedPropertySheetPage);

		// The composite comes from the tabbed page's widget factory so it matches the property
		// sheet's styling.
		contentpane = getWidgetFactory().createFlatFormComposite(parent);
		// Display.getCurrent() is only non-null on the UI thread, so createControls must be called
		// there.
		toolkit = new FormToolkit(Display.getCurrent());

		// With two columns, each label and the field created right after it share one row; the
		// creation order below sets the row order.
		GridLayout layout = new GridLayout(2, false);
		layout.marginLeft = 8;
		layout.verticalSpacing = 0;

		contentpane.setLayout(layout);

		toolkit.createLabel(contentpane, Messages.reportModeA + ":");
		// The ID given here is what both listeners read back through getData("ID"), so it must
		// equal the model's property ID.
		txtModeA = new ComboBoxField(contentpane, SWT.NONE, "Report.ModeA", ReportAdapter.modeA);

		toolkit.createLabel(contentpane, Messages.reportModeX + ":");
		txtModeX = new ComboBoxField(contentpane, SWT.NONE, "Report.ModeX", ReportAdapter.modeX);

		toolkit.createLabel(contentpane, Messages.reportMetaTitle + ":");
		txtMetaTitle = new TextField(contentpane, SWT.NONE, "Report.MetaTitle");

		toolkit.createLabel(contentpane, Messages.reportMetaAuthor + ":");
		txtMetaAuthor = new TextField(contentpane, SWT.NONE, "Report.MetaAuthor");

		toolkit.createLabel(contentpane, Messages.reportMetaDesc + ":");
		txtMetaDesc = new TextField(contentpane, SWT.NONE, "Report.MetaDesc");

		toolkit.createLabel(contentpane, Messages.reportMetaKeywords + ":");
		txtMetaKeywords = new TextField(contentpane, SWT.NONE, "Report.MetaKeywords");

		toolkit.createLabel(contentpane, Messages.reportMetaApplication + ":");
		txtMetaApplication = new TextField(contentpane, SWT.NONE, "Report.MetaApplication");

	}

	@Override
	public void setInput(IWorkbenchPart part, ISelection selection) {

		super.setInput(part, selection);

		// The command stack is fetched again on every input change, because the selected part can
		// belong to a different editor.
		commandStack = getCommandStack(part);

		// Only the first selected element is used; a non-structured selection, or any element
		// other than the two edit-part types, fails the assertion.
		Assert.isTrue(selection instanceof IStructuredSelection);
		Object input = ((IStructuredSelection) selection).getFirstElement();

		Assert.isTrue(input instanceof ReportObjectEditPart || input instanceof ReportTreeEditPart);

		// Both edit-part kinds expose the same model; the cast to ReportModel throws
		// ClassCastException for any other model type.
		if (input instanceof ReportTreeEditPart)
			model = (ReportModel) ((ReportTreeEditPart) input).getModel();
		else
			model = (ReportModel) ((ReportObjectEditPart) input).getModel();
	}

	@Override
	public void refresh() {

		IPropertySource properties = (IPropertySource) model.getAdapter(IPropertySource.class);

		// Listeners are detached while values are loaded, because setText would otherwise fire
		// them and execute a command for every value just read from the model.
		txtMetaTitle.removeModifyListener(listener);
		txtMetaAuthor.removeModifyListener(listener);
		txtMetaDesc.removeModifyListener(listener);
		txtMetaKeywords.removeModifyListener(listener);
		txtMetaApplication.removeModifyListener(listener);

		txtModeA.removeSelectionListener(selListener);
		txtModeX.removeSelectionListener(selListener);

		txtMetaTitle.setText((String) properties.getPropertyValue("Report.MetaTitle"));
		txtMetaAuthor.setText((String) properties.getPropertyValue("Report.MetaAuthor"));
		txtMetaDesc.setText((String) properties.getPropertyValue("Report.MetaDesc"));
		txtMetaApplication.setText((String) properties.getPropertyValue("Report.MetaApplication"));
		txtMetaKeywords.setText((String) properties.getPropertyValue("Report.MetaKeywords"));

		// Combo values get a null-to-empty-string guard before setValue, while the text fields
		// receive the raw property value.
		String tmp = (String) properties.getPropertyValue("Report.ModeA");
		if (tmp == null)
			tmp = "";
		txtModeA.setValue(tmp);

		tmp = (String) properties.getPropertyValue("Report.ModeX");
		if (tmp == null)
			tmp = "";
		txtModeX.setValue(tmp);

		// Listeners are reattached only after every widget holds the model's value, so from here
		// on only user edits create commands.
		txtMetaTitle.addModifyListener(listener);
		txtMetaAuthor.addModifyListener(listener);
		txtMetaDesc.addModifyListener(listener);
		txtMetaKeywords.addModifyListener(listener);
		txtMetaApplication.addModifyListener(listener);

		txtModeA.addSelectionListener(selListener);
		txtModeX.addSelectionListener(selListener);
	}

	@Override
	public void dispose() {
		// contentpane is null when createControls never ran, in which case the field widgets are
		// null too and are skipped.
		if (contentpane != null) {

			txtMetaTitle.dispose();
			txtMetaAuthor.dispose();
			txtMetaDesc.dispose();
			txtMetaKeywords.dispose();
			txtMetaApplication.dispose();
			txtModeA.dispose();
			txtModeX.dispose();
			contentpane.dispose();
			// The toolkit is disposed separately because it was created here and not by the widget
			// factory.
			toolkit.dispose();
		}

		// Superclass disposal runs last, after this section's own widgets are gone.
		super.dispose();
	}

}
