/*
 * Builds and drives a tabbed property-sheet section for a master page's format, laid out as label
 * and field rows: an override checkbox, orientation and page-size combos, width and height that
 * start read-only, and four margin fields. setInput resolves the selected edit part to its model
 * and enables the format fields only when the master uses its own format. refresh copies the
 * model's property values into the widgets while the listeners are detached. Two listeners send
 * each widget change back as a SetPropertyValueCommand on the part's command stack, keyed by the
 * widget's "ID" string. createControls must run before setInput, and setInput before refresh,
 * because each uses what the one before it set.
 */
package com.peltanor.fo2.editors.sections;

import com.peltanor.fo2.editors.part.MasterObjectEditPart;
import com.peltanor.fo2.editors.properties.Messages;
import com.peltanor.fo2.editors.tree.MasterTreeEditPart;
import com.peltanor.fo2.editors.widgets.CheckBoxField;
import com.peltanor.fo2.editors.widgets.ComboBoxField;
import com.peltanor.fo2.editors.widgets.TextField;
import com.peltanor.fo2.model.BaseModel;
import com.peltanor.fo2.model.MasterModel;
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

public class MasterDimensionsSection extends BaseSection {
	protected FormToolkit toolkit;

	protected Composite contentpane;

	
	
	/**
	 * Switches between the master's own page format and the report's; its state decides which
	 * other fields are enabled.
	 */
	private CheckBoxField checkOverride;
	
	private TextField txtWidth;

	private TextField txtHeight;
	
	private TextField txtMarginTop;
	
	private TextField txtMarginBottom;
	
	private TextField txtMarginLeft;

	private TextField txtMarginRight;

	private ComboBoxField txtPageSize;
	
	private ComboBoxField txtOrientation;
	
	/**
	 * The selected master's model, whose IPropertySource adapter both listeners and refresh read
	 * and write.
	 */
	private BaseModel model;

	/**
	 * Holds the same object as model, cast to MasterModel in setInput so activateFields can query
	 * isDiffFormat and the owning report.
	 */
	MasterModel master;
	
	/**
	 * Taken from the workbench part in setInput; each edit is executed on it as a
	 * SetPropertyValueCommand, so it must be set before any listener fires.
	 */
	CommandStack commandStack;

	public MasterDimensionsSection() {
		super();

	}

	public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage) {
		super.createControls(parent, aTabbedPropertySheetPage);
		contentpane = getWidgetFactory().createFlatFormComposite(parent);

		// A separate toolkit makes the labels, and dispose releases it together with the pane.
		toolkit = new FormToolkit(Display.getCurrent());
		// Two columns, so each label shares a row with the field created right after it.
		GridLayout layout = new GridLayout(2, false);
		layout.marginLeft = 8;
		layout.verticalSpacing = 0;
		contentpane.setLayout(layout);

		// Own format instead of the report's
		toolkit.createLabel(contentpane, Messages.masterDiffFormat + ":");
		checkOverride = new CheckBoxField(contentpane, SWT.NONE, "Report.DiffFormat");
		
		// Orientation
		toolkit.createLabel(contentpane, Messages.reportOrientation + ":");
		txtOrientation = new ComboBoxField(contentpane, SWT.NONE, "Master.Orientation", ReportAdapter.orientationLabels);
		
		// Page size
		toolkit.createLabel(contentpane, Messages.reportPageSize + ":");
		txtPageSize = new ComboBoxField(contentpane, SWT.NONE, "Report.PageSize", ReportAdapter.pageSizeLabels);

		
		// Report widths
		toolkit.createLabel(contentpane, Messages.reportWidth + ":");
		// Width and height start read-only; refresh and the page-size handler unlock them only for
		// the custom page size.
		txtWidth = new TextField(contentpane, SWT.NONE, "Report.Width");
		txtWidth.setReadOnly(true);
		txtWidth.setDecimal();

		toolkit.createLabel(contentpane, Messages.reportHeight + ":");
		txtHeight = new TextField(contentpane, SWT.NONE, "Master.Height");
		txtHeight.setReadOnly(true);
		txtHeight.setDecimal();

		
		// Report margins
		toolkit.createLabel(contentpane, Messages.reportMarginTop + ":");
		txtMarginTop = new TextField(contentpane, SWT.NONE, "Report.MarginTop");
		txtMarginTop.setDecimal();

		toolkit.createLabel(contentpane, Messages.reportMarginBottom + ":");
		txtMarginBottom = new TextField(contentpane, SWT.NONE, "Report.MarginBottom");
		txtMarginBottom.setDecimal();

		toolkit.createLabel(contentpane, Messages.reportMarginLeft + ":");
		txtMarginLeft = new TextField(contentpane, SWT.NONE, "Report.MarginLeft");
		txtMarginLeft.setDecimal();

		toolkit.createLabel(contentpane, Messages.reportMarginRight + ":");
		txtMarginRight = new TextField(contentpane, SWT.NONE, "Report.MarginRight");
		txtMarginRight.setDecimal();

	}

	public void setInput(IWorkbenchPart part, ISelection selection) {
		super.setInput(part, selection);

		// Retrieve the Command Stack
		commandStack = getCommandStack(part);

		// Throws unless the first element of a structured selection is one of the two master edit
		// parts; only that first element is used, so further selected elements are ignored.
		Assert.isTrue(selection instanceof IStructuredSelection);

		Object input = ((IStructuredSelection) selection).getFirstElement();

		Assert.isTrue(input instanceof MasterObjectEditPart || input instanceof MasterTreeEditPart);

		// get model
		if (input instanceof MasterTreeEditPart) {
			model = (BaseModel) ((MasterTreeEditPart) input).getModel();
		}
		else {
			model = (BaseModel) ((MasterObjectEditPart) input).getModel();
		}
		// A model that is not a MasterModel fails here with a ClassCastException.
		master = (MasterModel) model;
		// Passing false only sets the enabled state and executes no command; the width update runs
		// only when the override checkbox changes.
		activateFields(master, false);

	}

	/**
	 * Enables each format field exactly when the master has its own format, while the override
	 * checkbox itself stays enabled. With updateFields set, it also writes Report.Width through
	 * the command stack. With its own format, the current text is parsed and printed again, so
	 * "210" is stored as "210.0" and non-numeric text throws a NumberFormatException; otherwise
	 * the report's own width is copied in as a string.
	 */
	private void activateFields(MasterModel master, boolean updateFields) {
		txtPageSize.setEnabled(master.isDiffFormat());
		txtWidth.setEnabled(master.isDiffFormat());
		txtHeight.setEnabled(master.isDiffFormat());
		txtMarginTop.setEnabled(master.isDiffFormat());
		txtMarginBottom.setEnabled(master.isDiffFormat());
		txtMarginLeft.setEnabled(master.isDiffFormat());
		txtMarginLeft.setDecimal();
		txtMarginRight.setEnabled(master.isDiffFormat());
		txtOrientation.setEnabled(master.isDiffFormat());
		if (updateFields) {
			String newWidth;
			if (master.isDiffFormat()) {
				double width = Double.parseDouble(txtWidth.getText());
				newWidth = Double.toString(width);
			}
			else {
				newWidth = String.valueOf(master.getReport().getWidth());
			}
			IPropertySource properties = (IPropertySource) master.getAdapter(IPropertySource.class);
			commandStack.execute(new SetPropertyValueCommand(Messages.reportWidth, properties, "Report.Width", newWidth));
		}
			
	}
	
	/**
	 * Handles the combos and the checkbox: it reads the new value from the widget matched by the
	 * control's "ID" data, executes a command labelled with the localized message, then does the
	 * follow-up step that the change needs.
	 */
	private SelectionListener selListener = new SelectionListener() {
		public void widgetSelected(SelectionEvent e) {

			Object newValue = null;
			Object obj = null;
			// Starts as the raw ID and is replaced by a localized label in each branch; an
			// unmatched ID keeps the raw label and sends a null value.
			String lbl = (String) ((Control) e.getSource()).getData("ID");
			String id = (String) ((Control) e.getSource()).getData("ID");

			if (id.equals("Report.PageSize")) {
					newValue  = txtPageSize.getValueInt();
					lbl = Messages.reportPageSize;
					// width and height are editable only for page size 8
					if (((Integer) newValue) != BaseModel.PAGESIZE_CUSTOM) {
						txtWidth.setReadOnly(true);
						txtHeight.setReadOnly(true);
					}
					else {
						txtWidth.setReadOnly(false);
						txtHeight.setReadOnly(false);
					}
			}
			else if (id.equals("Report.DiffFormat")) {
				newValue = checkOverride.getValue();
				lbl = Messages.masterDiffFormat;
			}
			else if (id.equals("Master.Orientation")) {
				newValue = txtOrientation.getValueInt();
				lbl = Messages.reportOrientation;
			}
			
			obj = model.getAdapter(IPropertySource.class);

			SetPropertyValueCommand cmd = new SetPropertyValueCommand(lbl, (IPropertySource) obj, id, newValue);
			commandStack.execute(cmd);
			
			// A page-size change reloads every field from the model, which also resets the
			// read-only state of width and height.
			if (id.equals("Report.PageSize")) {
				refresh();
			}
			else if (id.equals("Report.DiffFormat")) {
				// Toggling the override re-enables the fields and rewrites the width from either
				// the field or the report.
				activateFields(master, true);
			}

		}

		public void widgetDefaultSelected(SelectionEvent e) {
		}
	};

	/**
	 * Handles the six text fields and sends the raw text, not a parsed number, as the property
	 * value, for example "12.5" for the top margin.
	 */
	private ModifyListener listener = new ModifyListener() {

		public void modifyText(ModifyEvent e) {

			Object newValue = null;
			Object obj = null;
			String lbl = (String) ((Control) e.getSource()).getData("ID");
			String id = (String) ((Control) e.getSource()).getData("ID");

			if (id.equals("Report.MarginTop")) {
				newValue = txtMarginTop.getText();
				lbl = Messages.reportMarginTop;
			}
			else if (id.equals("Report.MarginBottom")) {
				newValue = txtMarginBottom.getText();
				lbl = Messages.reportMarginBottom;
			}
			else if (id.equals("Report.MarginLeft")) {
				newValue = txtMarginLeft.getText();
				lbl = Messages.reportMarginLeft;
			}
			else if (id.equals("Report.MarginRight")) {
				newValue = txtMarginRight.getText();
				lbl = Messages.reportMarginRight;
			}
			else if (id.equals("Master.Height")) {
				newValue = txtHeight.getText();
				lbl = Messages.reportHeight;
			}
			else if (id.equals("Report.Width")) {
				newValue = txtWidth.getText();
				lbl = Messages.reportWidth;
			}
			
			obj = model.getAdapter(IPropertySource.class);

			SetPropertyValueCommand cmd = new SetPropertyValueCommand(lbl, (IPropertySource) obj, id, newValue);
			commandStack.execute(cmd);
		}
	};

	/**
	 * Detaches every listener before writing values, so filling the widgets from the model does
	 * not fire events that would execute commands onto the stack; the listeners are reattached at
	 * the end.
	 */
	public void refresh() {
		txtMarginTop.removeModifyListener(listener);
		txtMarginBottom.removeModifyListener(listener);
		txtMarginLeft.removeModifyListener(listener);
		txtMarginRight.removeModifyListener(listener);
		txtWidth.removeModifyListener(listener);
		txtHeight.removeModifyListener(listener);
		txtPageSize.removeSelectionListener(selListener);
		checkOverride.removeSelectionListener(selListener);
		txtOrientation.removeSelectionListener(selListener);

		IPropertySource properties = (IPropertySource) model.getAdapter(IPropertySource.class);

		// Dimensions are expected as Double, page size and orientation as Integer, and the
		// override flag as Boolean; any other type fails the cast.
		txtMarginTop.setText(((Double) properties.getPropertyValue("Report.MarginTop")).toString());
		txtMarginBottom.setText(((Double) properties.getPropertyValue("Report.MarginBottom")).toString());
		txtMarginLeft.setText(((Double) properties.getPropertyValue("Report.MarginLeft")).toString());
		txtMarginRight.setText(((Double) properties.getPropertyValue("Report.MarginRight")).toString());
		txtWidth.setText(((Double) properties.getPropertyValue("Report.Width")).toString());
		txtHeight.setText(((Double) properties.getPropertyValue("Master.Height")).toString());
		txtPageSize.setValue(((Integer) properties.getPropertyValue("Report.PageSize")).intValue());
		checkOverride.setValue((Boolean) properties.getPropertyValue("Report.DiffFormat"));
		txtOrientation.setValue(((Integer) properties.getPropertyValue("Master.Orientation")).intValue());
		// Same read-only rule as the page-size handler, applied to the value just loaded.
		if (txtPageSize.getValueInt() != BaseModel.PAGESIZE_CUSTOM) {
			txtWidth.setReadOnly(true);
			txtHeight.setReadOnly(true);
		}
		else {
			txtWidth.setReadOnly(false);
			txtHeight.setReadOnly(false);
		}
		
		txtWidth.addModifyListener(listener);
		txtHeight.addModifyListener(listener);

		txtMarginTop.addModifyListener(listener);
		txtMarginBottom.addModifyListener(listener);
		txtMarginLeft.addModifyListener(listener);
		txtMarginRight.addModifyListener(listener);
		txtPageSize.addSelectionListener(selListener);
		checkOverride.addSelectionListener(selListener);
		txtOrientation.addSelectionListener(selListener);
		
	}

	@Override
	public void dispose() {
		// Widgets exist only after createControls, so a section disposed before that goes straight
		// to the superclass.
		if (contentpane != null) {

			checkOverride.dispose();
			txtWidth.dispose();
			txtHeight.dispose();
			txtMarginTop.dispose();
			txtMarginBottom.dispose();
			txtMarginLeft.dispose();
			txtMarginRight.dispose();
			txtOrientation.dispose();
			
			contentpane.dispose();
			toolkit.dispose();
		}

		super.dispose();
	}

}
