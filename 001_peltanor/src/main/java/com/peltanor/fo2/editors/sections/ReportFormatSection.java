/*
 * Builds a property section that edits the orientation, default font and Excel flag of the
 * selected report, sending each change as an undoable command to the part's command stack.
 * createControls lays out a combo, a font field and a check box, setInput records the report
 * model, and refresh loads the model's values into them. The combo and check box report through
 * selListener and the font field through listener. refresh detaches all three while it writes, so
 * its own setValue and setFontData calls do not issue commands.
 */
package com.peltanor.fo2.editors.sections;

import com.peltanor.fo2.editors.part.ReportObjectEditPart;
import com.peltanor.fo2.editors.properties.Messages;
import com.peltanor.fo2.editors.tree.ReportTreeEditPart;
import com.peltanor.fo2.editors.widgets.CheckBoxField;
import com.peltanor.fo2.editors.widgets.ComboBoxField;
import com.peltanor.fo2.editors.widgets.FontField;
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
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public class ReportFormatSection extends BaseSection {

	protected FormToolkit toolkit;
	protected Composite contentpane;

	private ComboBoxField txtOrientation;
	private CheckBoxField checkExcel;
	private FontField txtFont;

	private BaseModel model;
	CommandStack commandStack;

	@Override
	public void createControls(Composite parent, TabbedPropertySheetPage tabbedPropertySheetPage) {
		super.createControls(parent, tabbedPropertySheetPage);

		contentpane = getWidgetFactory().createFlatFormComposite(parent);

		toolkit = new FormToolkit(Display.getCurrent());
		// Two columns: each label sits left of its field, so creation order is row order.
		GridLayout layout = new GridLayout(2, false);
		layout.marginLeft = 8;
		layout.verticalSpacing = 0;
		contentpane.setLayout(layout);

		toolkit.createLabel(contentpane, Messages.reportOrientation + ":");

		txtOrientation = new ComboBoxField(contentpane, SWT.NONE, "Report.Orientation", ReportAdapter.orientationLabels);

		toolkit.createLabel(contentpane, Messages.defaultFontLabel + ":");
		// This field uses the id Object.Font, so listener and refresh must use that id rather than
		// a Report-prefixed one.
		txtFont = new FontField(contentpane, SWT.NONE, "Object.Font");

		toolkit.createLabel(contentpane, Messages.reportExcel + ":");
		checkExcel = new CheckBoxField(contentpane, SWT.NONE, "Report.Excel");

	}

	@Override
	public void setInput(IWorkbenchPart part, ISelection selection) {
		super.setInput(part, selection);

		commandStack = getCommandStack(part);

		Assert.isTrue(selection instanceof IStructuredSelection);
		Object input = ((IStructuredSelection) selection).getFirstElement();
		// Only the first selected element is read; any element that is not one of the two report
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

			// The branch is chosen by the id on the source control; an unmatched id leaves
			// newValue null and the label as the raw id.
			if (id.equals("Report.Orientation")) {
				newValue = txtOrientation.getValueInt();
				lbl = Messages.reportOrientation;
			} else if (id.equals("Report.Excel")) {
				// The check box yields a Boolean, matching the Boolean cast in refresh.
				newValue = checkExcel.getValue();
				lbl = Messages.reportExcel;
			}

			// Create a command, and run it on the adapted object
			SetPropertyValueCommand cmd = new SetPropertyValueCommand(lbl, (IPropertySource) model.getAdapter(IPropertySource.class), id, newValue);
			// Running the command through the stack makes the change undoable under the label
			// chosen above.
			commandStack.execute(cmd);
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

			// The font field is the only control wired to this listener; its FontData is sent as
			// the new value, the same type refresh casts back.
			if (id.equals("Object.Font")) {
				newValue = txtFont.getFontData();
				lbl = Messages.fontLabel;
			}

			// Create a command, and run it on the adapted object
			SetPropertyValueCommand cmd = new SetPropertyValueCommand(lbl, (IPropertySource) model.getAdapter(IPropertySource.class), id, newValue);
			commandStack.execute(cmd);
		}
	};

	/**
	 * Must follow setInput, since it reads this.model.
	 */
	public void refresh() {

		// Stop the listener to avoid infinite loop
		txtOrientation.removeSelectionListener(selListener);
		checkExcel.removeSelectionListener(selListener);
		txtFont.removeModifyListener(listener);

		// Orientation must be an Integer, Excel a Boolean and the font a FontData, or the casts
		// below throw ClassCastException.
		IPropertySource properties = (IPropertySource) this.model.getAdapter(IPropertySource.class);

		txtOrientation.setValue((Integer) properties.getPropertyValue("Report.Orientation"));
		checkExcel.setValue((Boolean) properties.getPropertyValue("Report.Excel"));

		txtFont.setFontData((FontData) properties.getPropertyValue("Object.Font"));

		// Start again the listener
		txtFont.addModifyListener(listener);
		checkExcel.addSelectionListener(selListener);
		txtOrientation.addSelectionListener(selListener);

	}

	public void dispose() {
		// A null pane means createControls never ran, so only the base class is disposed.
		if (contentpane == null) {
			super.dispose();
			return;
		}

		// Remove the widgets
		txtOrientation.dispose();
		txtFont.dispose();
		checkExcel.dispose();

		contentpane.dispose();
		toolkit.dispose();
		super.dispose();
	}

	
}
