/*
 * Builds a property section for a report's name, template file and documentation, writing each
 * edit to the model as a SetPropertyValueCommand on the editor's command stack. The call order is
 * createControls to build the widgets, setInput to cache the command stack and the selected edit
 * part's model, then refresh to load the model's values. Each widget carries an "ID" string that
 * is also the property ID, and the shared modify listener branches on it to pick the widget to
 * read and the display label. Listeners are attached only during refresh, after the widgets hold
 * the model's values.
 */
package com.peltanor.fo2.editors.sections;

import com.peltanor.fo2.editors.part.ReportObjectEditPart;
import com.peltanor.fo2.editors.properties.Messages;
import com.peltanor.fo2.editors.tree.ReportTreeEditPart;
import com.peltanor.fo2.editors.widgets.DocumentationField;
import com.peltanor.fo2.editors.widgets.TemplateFileField;
import com.peltanor.fo2.editors.widgets.TextField;
import com.peltanor.fo2.model.BaseModel;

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
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public class ReportNameSection extends BaseSection {

	protected FormToolkit toolkit;

	protected Composite contentpane;

	private TextField txtName;

	private DocumentationField txtDoc;

	private TemplateFileField txtTemplateFile;

	/**
	 * Typed as BaseModel, so any model reachable from the two edit-part types is accepted; it is
	 * null until setInput runs.
	 */
	private BaseModel model;
	CommandStack commandStack;

	private SelectionListener selListener = new SelectionListener() {

		public void widgetSelected(SelectionEvent e) {

			Object newValue = null;
			String lbl = (String) ((Control) e.getSource()).getData("ID");
			String id = (String) ((Control) e.getSource()).getData("ID");


			SetPropertyValueCommand cmd = new SetPropertyValueCommand(lbl, (IPropertySource) model.getAdapter(IPropertySource.class), id, newValue);
			commandStack.execute(cmd);
		}

		public void widgetDefaultSelected(SelectionEvent e) {
		}
	};

	/**
	 * Handles all three fields; the template field is read through getFileName rather than
	 * getText.
	 */
	private ModifyListener listener = new ModifyListener() {

		public void modifyText(ModifyEvent e) {

			Object newValue = null;
			// Unmatched IDs keep the raw ID as label and send a null value.
			String lbl = (String) ((Control) e.getSource()).getData("ID");
			String id = (String) ((Control) e.getSource()).getData("ID");

			if (id.equals("Report.Name")) {
				newValue = txtName.getText();
				lbl = Messages.reportName;
			}
			else if (id.equals("Report.Documentation")) {
				newValue = txtDoc.getText();
				lbl = Messages.reportDoc;
			}
			else if (id.equals("Base template")) {
				newValue = txtTemplateFile.getFileName();
				lbl = Messages.reportTemplateFileLabel;
			}

			SetPropertyValueCommand cmd = new SetPropertyValueCommand(lbl, (IPropertySource) model.getAdapter(IPropertySource.class), id, newValue);
			// Exceptions from the command are not caught here and propagate to the SWT event loop.
			commandStack.execute(cmd);
		}
	};

	@Override
	public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage) {

		super.createControls(parent, aTabbedPropertySheetPage);

		contentpane = getWidgetFactory().createFlatFormComposite(parent);
		toolkit = new FormToolkit(Display.getCurrent());

		GridLayout layout = new GridLayout(2, false);
		layout.marginLeft = 8;
		layout.verticalSpacing = 0;
		contentpane.setLayout(layout);

		toolkit.createLabel(contentpane, Messages.reportName + ":");
		txtName = new TextField(contentpane, SWT.NONE, "Report.Name");

		toolkit.createLabel(contentpane, Messages.reportTemplateFileLabel + ":");
		txtTemplateFile = new TemplateFileField(contentpane, SWT.NONE, "Base template");

		// Layout for the documentation field: top-left aligned with an 80-pixel height hint, and
		// not stretched horizontally.
		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.BEGINNING;
		gridData.verticalAlignment = GridData.BEGINNING;
		gridData.heightHint = 80;
		gridData.grabExcessHorizontalSpace = false;

		// Top-aligns the "Documentation" label so it lines up with the first line of the taller
		// field next to it.
		GridData gridData2 = new GridData();
		gridData2.horizontalAlignment = GridData.BEGINNING;
		gridData2.verticalAlignment = GridData.BEGINNING;
		gridData2.grabExcessHorizontalSpace = false;

		// The label must be created before the field so it takes the first grid column of that
		// row.
		Label lbl = toolkit.createLabel(contentpane, Messages.reportDoc + ":");
		lbl.setLayoutData(gridData2);
		txtDoc = new DocumentationField(contentpane, SWT.NONE, "Report.Documentation");
		txtDoc.setLayoutData(gridData);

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

		// Tree and graphical edit parts both carry the report model; it is cast to BaseModel, so a
		// different model type throws ClassCastException.
		if (input instanceof ReportTreeEditPart)
			model = (BaseModel) ((ReportTreeEditPart) input).getModel();
		else
			model = (BaseModel) ((ReportObjectEditPart) input).getModel();

	}

	@Override
	public void refresh() {

		// Detaching listeners first keeps the following setText/setFileName calls from executing
		// commands that write the same values back.
		txtName.removeModifyListener(listener);
		txtDoc.removeModifyListener(listener);
		txtTemplateFile.removeModifyListener(listener);

		// The property source is looked up on each refresh, so the values come from whichever
		// model setInput last stored.
		IPropertySource properties = (IPropertySource) model.getAdapter(IPropertySource.class);
		txtName.setText((String) properties.getPropertyValue("Report.Name"));
		txtDoc.setText((String) properties.getPropertyValue("Report.Documentation"));
		txtTemplateFile.setFileName((String) properties.getPropertyValue("Base template"));

		// Reattach order does not matter; all three fields share one listener that dispatches on
		// the source's ID.
		txtTemplateFile.addModifyListener(listener);
		txtName.addModifyListener(listener);
		txtDoc.addModifyListener(listener);


	}

	@Override
	public void dispose() {
		// A null contentpane means createControls never ran, so the field widgets are null and
		// must not be touched.
		if (contentpane != null) {
			txtName.dispose();
			txtDoc.dispose();
			txtTemplateFile.dispose();
			contentpane.dispose();
			toolkit.dispose();
		}

		// Superclass disposal runs after this section's own widgets and toolkit are released.
		super.dispose();
	}

}
