/*
 * Lays out a two-column property sheet section with labelled fields for six report properties and
 * keeps those fields in step with the selected model. createControls builds the widgets. setInput
 * records the selected edit part's model and the part's command stack. refresh copies the model's
 * property values into the fields. Edits flow back through two shared listeners, one for text
 * fields and one for checkboxes, which wrap each new value in a SetPropertyValueCommand executed
 * on that stack so it can be undone. refresh must follow setInput, since it reads the model that
 * setInput assigns.
 */
package com.peltanor.fo2.editors.sections;

import com.peltanor.fo2.editors.part.ReportObjectEditPart;
import com.peltanor.fo2.editors.properties.Messages;
import com.peltanor.fo2.editors.tree.ReportTreeEditPart;
import com.peltanor.fo2.editors.widgets.CheckBoxField;
import com.peltanor.fo2.editors.widgets.TextField;
import com.peltanor.fo2.editors.widgets.XPathField;
import com.peltanor.fo2.editors.widgets.XSLFOField;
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

public class ReportOtherSection extends BaseSection {
	protected FormToolkit toolkit;
	protected Composite contentpane;
	private TextField txtDateFormat;
	private TextField txtUserFunctionsClass;
	private XSLFOField txtInitCode;
	private CheckBoxField checkFlatForm;
	private CheckBoxField checkAddFile;
	private XPathField txtFilename;

	/**
	 * Model of the selected edit part, assigned in setInput and read by refresh and both
	 * listeners, so it is null until setInput runs.
	 */
	private BaseModel model;
	/**
	 * Command stack of the workbench part, obtained through the inherited getCommandStack; every
	 * edit made by the listeners is executed on it.
	 */
	CommandStack commandStack;

	@Override
	public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage) {
		super.createControls(parent, aTabbedPropertySheetPage);
		contentpane = getWidgetFactory().createFlatFormComposite(parent);

		toolkit = new FormToolkit(Display.getCurrent());
		// Two columns, so each toolkit label and the field created right after it share one row.
		GridLayout layout = new GridLayout(2, false);
		layout.marginLeft = 8;
		layout.verticalSpacing = 0;
		contentpane.setLayout(layout);

		toolkit.createLabel(contentpane, Messages.reportDateFormat + ":");
		txtDateFormat = new TextField(contentpane, SWT.NONE, "Report.DateFormat");

		toolkit.createLabel(contentpane, Messages.reportUserFunctionClass + ":");
		txtUserFunctionsClass = new TextField(contentpane, SWT.NONE, "Report.UserFunctionClass");

		toolkit.createLabel(contentpane, Messages.reportFlatForm + ":");
		checkFlatForm = new CheckBoxField(contentpane, SWT.NONE, "Report.FlatForm");

		toolkit.createLabel(contentpane, Messages.reportAddFile + ":");
		checkAddFile = new CheckBoxField(contentpane, SWT.NONE, "Report.AddFile");
		
		toolkit.createLabel(contentpane, Messages.reportFilename + ":");
		txtFilename = new XPathField(contentpane, SWT.NONE, "Report.Filename");

		// Layout for the init code field: anchored top-left with an 80-pixel height hint and no
		// horizontal stretching.
		GridData gridData = new GridData();
		gridData.horizontalAlignment = SWT.BEGINNING;
		gridData.verticalAlignment = SWT.BEGINNING;
		gridData.heightHint = 80;
		gridData.grabExcessHorizontalSpace = false;

		// Layout for the init code label: top alignment keeps the label level with the top edge of
		// the taller field beside it, where the GridData default would centre it.
		GridData gridData2 = new GridData();
		gridData2.horizontalAlignment = SWT.BEGINNING;
		gridData2.verticalAlignment = SWT.BEGINNING;
		gridData2.grabExcessHorizontalSpace = false;
		Label lbl = toolkit.createLabel(contentpane, Messages.reportInitCode + ":");
		lbl.setLayoutData(gridData2);

		txtInitCode = new XSLFOField(contentpane, SWT.NONE, "Report.InitCode");
		txtInitCode.setSize(50, 50);
		txtInitCode.setBounds(0, 0, 70, 70);
		txtInitCode.setLayoutData(gridData);

	}

	@Override
	public void setInput(IWorkbenchPart part, ISelection selection) {
		super.setInput(part, selection);
		// Fetched on every input change, so commands go to the stack of the part whose selection
		// is being shown.
		commandStack = getCommandStack(part);
		// Only the first selected element is used, and any input other than the two report edit
		// part kinds fails the assertion.
		Assert.isTrue(selection instanceof IStructuredSelection);
		Object input = ((IStructuredSelection) selection).getFirstElement();
		Assert.isTrue(input instanceof ReportObjectEditPart || input instanceof ReportTreeEditPart);
		// Both edit part kinds expose the model through getModel, so either branch ends with the
		// BaseModel to edit.
		if (input instanceof ReportTreeEditPart) {
			model = (BaseModel) ((ReportTreeEditPart) input).getModel();
		} else {
			model = (BaseModel) ((ReportObjectEditPart) input).getModel();
		}
	}

	public void refresh() {
		// listeners are detached so filling the fields doesn't issue commands
		txtDateFormat.removeModifyListener(listener);
		txtUserFunctionsClass.removeModifyListener(listener);
		txtInitCode.removeModifyListener(listener);
		checkFlatForm.removeSelectionListener(selListener);
		checkAddFile.removeSelectionListener(selListener);
		txtFilename.removeModifyListener(listener);

		// Values are read through the model's IPropertySource adapter, the same target the
		// commands write to, using the property keys the fields were created with.
		IPropertySource properties = (IPropertySource) model.getAdapter(IPropertySource.class);

		txtDateFormat.setText((String) properties.getPropertyValue("Report.DateFormat"));
		txtUserFunctionsClass.setText((String) properties.getPropertyValue("Report.UserFunctionClass"));
		txtInitCode.setText((String) properties.getPropertyValue("Report.InitCode"));
		// These casts assume the adapter returns Boolean for the two checkbox keys and String for
		// the other keys.
		checkFlatForm.setValue((Boolean) properties.getPropertyValue("Report.FlatForm"));
		checkAddFile.setValue((Boolean) properties.getPropertyValue("Report.AddFile"));
		txtFilename.setXPath((String) properties.getPropertyValue("Report.Filename"));

		
		txtInitCode.addModifyListener(listener);
		txtDateFormat.addModifyListener(listener);
		txtUserFunctionsClass.addModifyListener(listener);
		checkFlatForm.addSelectionListener(selListener);
		checkAddFile.addSelectionListener(selListener);
		txtFilename.addModifyListener(listener);
	}

	/**
	 * Shared by both checkboxes; the control's "ID" data chooses which field's value is sent and
	 * which message becomes the command label.
	 */
	private SelectionListener selListener = new SelectionListener() {

		public void widgetSelected(SelectionEvent e) {
			Object newValue = null;
			String lbl = (String) ((Control) e.getSource()).getData("ID");
			String id = (String) ((Control) e.getSource()).getData("ID");

			// An ID matching neither key keeps the raw ID as the label and sends a null value.
			if (id.equals("Report.FlatForm")) {
				newValue = checkFlatForm.getValue();
				lbl = Messages.reportFlatForm;
			} else if (id.equals("Report.AddFile")) {
				newValue = checkAddFile.getValue();
				lbl = Messages.reportAddFile;
			} 
			SetPropertyValueCommand cmd = new SetPropertyValueCommand(lbl,
					(IPropertySource) model.getAdapter(IPropertySource.class),
					id, newValue);
			// A failure while executing is printed and otherwise ignored, so the checkbox stays as
			// the user set it.
			try {
				commandStack.execute(cmd);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			
		}

		public void widgetDefaultSelected(SelectionEvent e) {

		}
	};

	/**
	 * Shared by the four text-like fields; it maps the control's "ID" data to a value and a label,
	 * and the filename field supplies its XPath text instead of getText.
	 */
	private ModifyListener listener = new ModifyListener() {

		public void modifyText(ModifyEvent e) {
			Object newValue = null;
			String lbl = (String) ((Control) e.getSource()).getData("ID");
			String id = (String) ((Control) e.getSource()).getData("ID");

			if (id.equals("Report.DateFormat")) {
				newValue = txtDateFormat.getText();
				lbl = Messages.reportDateFormat;
			} else if (id.equals("Report.UserFunctionClass")) {
				newValue = txtUserFunctionsClass.getText();
				lbl = Messages.reportUserFunctionClass;
			} else if (id.equals("Report.InitCode")) {
				newValue = txtInitCode.getText();
				lbl = Messages.reportInitCode;
			} else if (id.equals("Report.Filename")) {
				newValue = txtFilename.getXPath();
				lbl = Messages.reportFilename;
			} 

			SetPropertyValueCommand cmd = new SetPropertyValueCommand(lbl,
					(IPropertySource) model.getAdapter(IPropertySource.class),
					id, newValue);
			// One command per modify event, so each reported change becomes a separate undo step.
			commandStack.execute(cmd);
		}

	};

	/**
	 * The contentpane check skips widget disposal when createControls never ran, because every
	 * field would still be null.
	 */
	public void dispose() {
		if (contentpane != null) {
			txtDateFormat.dispose();
			txtFilename.dispose();
			checkFlatForm.dispose();
			checkAddFile.dispose();
			txtUserFunctionsClass.dispose();
			txtInitCode.dispose();
			contentpane.dispose();
			// The toolkit was created by this section rather than taken from the widget factory,
			// so the section disposes it.
			toolkit.dispose();
		}
		super.dispose();
	}
}
