/*
 * Builds a property section that edits the page size, width, height and four margins of the
 * selected report, turning each edit into an undoable command on the part's command stack.
 * createControls lays out a page-size combo and six decimal text fields, setInput records the
 * report model, and refresh loads the model's values into the fields. Page-size selections go
 * through selListener and text edits through listener. refresh detaches both listeners while it
 * writes, so its own setText and setValue calls do not send commands back. Width and height are
 * editable only while the page size is the custom value, a rule applied both on selection and on
 * refresh.
 */
package com.peltanor.fo2.editors.sections;

import com.peltanor.fo2.editors.part.ReportObjectEditPart;
import com.peltanor.fo2.editors.properties.Messages;
import com.peltanor.fo2.editors.tree.ReportTreeEditPart;
import com.peltanor.fo2.editors.widgets.ComboBoxField;
import com.peltanor.fo2.editors.widgets.TextField;
import com.peltanor.fo2.model.BaseModel;
import com.peltanor.fo2.model.adapters.ReportAdapter;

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

public class ReportDimensionsSection extends BaseSection {

	protected FormToolkit toolkit;
	protected Composite contentpane;

	private TextField txtWidth;
	private TextField txtHeight;
	private TextField txtMarginTop;
	private TextField txtMarginBottom;
	private TextField txtMarginLeft;
	private TextField txtMarginRight;
	/**
	 * Holds the page size; its value decides whether width and height can be typed in.
	 */
	private ComboBoxField txtPageSize;

	private BaseModel model;
	CommandStack commandStack;

	@Override
	public void createControls(Composite parent, TabbedPropertySheetPage tabbedPropertySheetPage) {
		super.createControls(parent, tabbedPropertySheetPage);

		contentpane = getWidgetFactory().createFlatFormComposite(parent);

		toolkit = new FormToolkit(Display.getCurrent());
		// Two columns: each label goes in the left cell and its field in the right cell, so
		// creation order sets the row order.
		GridLayout layout = new GridLayout(2, false);
		layout.marginLeft = 8;
		layout.verticalSpacing = 0;
		contentpane.setLayout(layout);

		toolkit.createLabel(contentpane, Messages.reportPageSize + ":");
		txtPageSize = new ComboBoxField(contentpane, SWT.NONE, "Report.PageSize", ReportAdapter.pageSizeLabels);

		toolkit.createLabel(contentpane, Messages.reportWidth + ":");
		txtWidth = new TextField(contentpane, SWT.NONE, "Report.Width");
		// Width and height start read-only; refresh later sets their real state from the stored
		// page size.
		txtWidth.setReadOnly(true);
		txtWidth.setDecimal();

		toolkit.createLabel(contentpane, Messages.reportHeight + ":");
		txtHeight = new TextField(contentpane, SWT.NONE, "Report.Height");
		txtHeight.setReadOnly(true);
		txtHeight.setDecimal();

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

	@Override
	public void setInput(IWorkbenchPart part, ISelection selection) {
		super.setInput(part, selection);

		commandStack = getCommandStack(part);

		Assert.isTrue(selection instanceof IStructuredSelection);
		Object input = ((IStructuredSelection) selection).getFirstElement();
		// Only the first selected element is read, and anything other than one of the two report
		// edit part types fails the assertion.
		Assert.isTrue(input instanceof ReportObjectEditPart || input instanceof ReportTreeEditPart);

		if (input instanceof ReportTreeEditPart)
			this.model = (BaseModel) ((ReportTreeEditPart) input).getModel();
		else
			this.model = (BaseModel) ((ReportObjectEditPart) input).getModel();
	}

	private SelectionListener selListener = new SelectionListener() {
		public void widgetSelected(SelectionEvent e) {

			Object newValue = null;

			// Get the source widget property id
			String lbl = (String) ((Control) e.getSource()).getData("ID");
			String id = (String) ((Control) e.getSource()).getData("ID");

			// Only the page-size combo carries this listener; for any other id, newValue stays
			// null and the label stays the raw id.
			if (id.equals("Report.PageSize")) {
				newValue = txtPageSize.getValueInt();
				lbl = Messages.reportPageSize;

				// Width and height are editable only for the custom page size
				if ((Integer) newValue != BaseModel.PAGESIZE_CUSTOM) {
					txtWidth.setReadOnly(true);
					txtHeight.setReadOnly(true);
				} else {
					txtWidth.setReadOnly(false);
					txtHeight.setReadOnly(false);
				}

			}

			// Create a command, and run it on the adapted object
			SetPropertyValueCommand cmd = new SetPropertyValueCommand(lbl, (IPropertySource) model.getAdapter(IPropertySource.class), id, newValue);
			commandStack.execute(cmd);

			// The command has already run, so refresh re-reads every field from the model, shows
			// whatever width and height the model now holds, and re-applies the lock. It also
			// detaches and reattaches this listener around its own setValue.
			if (id.equals("Report.PageSize")) {
				refresh();
			}

		}

		public void widgetDefaultSelected(SelectionEvent e) {
		}
	};

	private ModifyListener listener = new ModifyListener() {

		@Override
		public void modifyText(ModifyEvent e) {
			Object newValue = null;

			// Get the widget property id
			String lbl = (String) ((Control) e.getSource()).getData("ID");
			String id = (String) ((Control) e.getSource()).getData("ID");

			// modifyText runs once per text change, so typing 12.5 sends separate commands for 1,
			// 12, 12. and 12.5; the value sent is the raw text, not a parsed number.
			if (id.equals("Report.MarginTop")) {
				newValue = txtMarginTop.getText();
				lbl = Messages.reportMarginTop;
			} else if (id.equals("Report.MarginBottom")) {
				newValue = txtMarginBottom.getText();
				lbl = Messages.reportMarginBottom;
			} else if (id.equals("Report.MarginLeft")) {
				newValue = txtMarginLeft.getText();
				lbl = Messages.reportMarginLeft;
			} else if (id.equals("Report.MarginRight")) {
				newValue = txtMarginRight.getText();
				lbl = Messages.reportMarginRight;
			} else if (id.equals("Report.Height")) {
				newValue = txtHeight.getText();
				lbl = Messages.reportHeight;
			} else if (id.equals("Report.Width")) {
				newValue = txtWidth.getText();
				lbl = Messages.reportWidth;
			}

			// Create a command, and run it on the adapted object
			SetPropertyValueCommand cmd = new SetPropertyValueCommand(lbl, (IPropertySource) model.getAdapter(IPropertySource.class), id, newValue);
			// Every text change goes on the stack as its own command, so each change becomes a
			// separate undo step.
			commandStack.execute(cmd);
		}
	};

	/**
	 * Must follow setInput, since it reads this.model.
	 */
	public void refresh() {

		// Stop the listener to avoid infinite loop

		txtMarginTop.removeModifyListener(listener);
		txtMarginBottom.removeModifyListener(listener);
		txtMarginLeft.removeModifyListener(listener);
		txtMarginRight.removeModifyListener(listener);
		txtWidth.removeModifyListener(listener);
		txtHeight.removeModifyListener(listener);
		txtPageSize.removeSelectionListener(selListener);

		// Every dimension must come back as a non-null Double: toString on null throws
		// NullPointerException, and any other type throws ClassCastException.
		IPropertySource properties = (IPropertySource) this.model.getAdapter(IPropertySource.class);

		txtMarginTop.setText(((Double) properties.getPropertyValue("Report.MarginTop")).toString());
		txtMarginBottom.setText(((Double) properties.getPropertyValue("Report.MarginBottom")).toString());
		txtMarginLeft.setText(((Double) properties.getPropertyValue("Report.MarginLeft")).toString());
		txtMarginRight.setText(((Double) properties.getPropertyValue("Report.MarginRight")).toString());
		txtWidth.setText(((Double) properties.getPropertyValue("Report.Width")).toString());
		txtHeight.setText(((Double) properties.getPropertyValue("Report.Height")).toString());
		txtPageSize.setValue((Integer) properties.getPropertyValue("Report.PageSize"));

		// The value is read back from the combo rather than the model, so the lock matches what
		// the combo shows.
		if (txtPageSize.getValueInt() != BaseModel.PAGESIZE_CUSTOM) {
			txtWidth.setReadOnly(true);
			txtHeight.setReadOnly(true);
		} else {
			txtWidth.setReadOnly(false);
			txtHeight.setReadOnly(false);
		}

		// Start again the listener
		txtWidth.addModifyListener(listener);
		txtHeight.addModifyListener(listener);
		txtMarginTop.addModifyListener(listener);
		txtMarginBottom.addModifyListener(listener);
		txtMarginLeft.addModifyListener(listener);
		txtMarginRight.addModifyListener(listener);
		txtPageSize.addSelectionListener(selListener);
	}

	public void dispose() {
		// A null pane means createControls never ran, so only the base class is disposed.
		if (contentpane == null) {
			super.dispose();
			return;
		}
		
		txtWidth.dispose();
		txtHeight.dispose();
		txtMarginTop.dispose();
		txtMarginBottom.dispose();
		txtMarginLeft.dispose();
		txtMarginRight.dispose();

		contentpane.dispose();
		toolkit.dispose();
		super.dispose();
	}

	
}
