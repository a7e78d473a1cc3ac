/*
 * Shows a floating table cell's row and column expansion, border and background properties on a
 * tabbed property sheet page, and turns each user edit into a command on the editor's command
 * stack. createControls builds the label and field pairs. setInput resolves the selected edit part
 * to its model and fetches the command stack. refresh copies the model's property values into the
 * fields. The two listeners map the changed control's "ID" data to a value and a display label and
 * execute a SetPropertyValueCommand against the model's IPropertySource, so setInput must run
 * before refresh or any edit.
 */
package com.peltanor.fo2.editors.sections;

import com.peltanor.fo2.editors.part.ObjectEditPart;
import com.peltanor.fo2.editors.properties.Messages;
import com.peltanor.fo2.editors.tree.FloatingTableCellTreeEditPart;
import com.peltanor.fo2.editors.widgets.CheckBoxField;
import com.peltanor.fo2.editors.widgets.ColorField;
import com.peltanor.fo2.editors.widgets.ComboBoxField;
import com.peltanor.fo2.editors.widgets.TextField;
import com.peltanor.fo2.model.BaseModel;
import com.peltanor.fo2.model.adapters.FloatingTableCellAdapter;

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
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public class FloatingTableCellSection extends BaseSection {

	/**
	 * Created in createControls and used only to make the row labels; released in dispose.
	 */
	protected FormToolkit toolkit;

	/**
	 * Stays null until createControls runs; dispose uses that to tell whether any fields exist to
	 * release.
	 */
	protected Composite contentpane;

	private ComboBoxField comboLineWidth;
	private ComboBoxField comboLineStyle;
	private ColorField txtLineColor;
	private TextField txtExpandCols;
	private TextField txtExpandRows;
	private ColorField txtBackColor;
	private CheckBoxField checkBackOpaque;

	/**
	 * Set by setInput; refresh and both listeners ask it for its IPropertySource adapter.
	 */
	private BaseModel model;

	/**
	 * Edits run through this stack rather than straight on the property source, so each change
	 * becomes an undoable command.
	 */
	CommandStack commandStack;

	/**
	 * Serves the two combo boxes and the opaque check box.
	 */
	private SelectionListener selListener = new SelectionListener() {

		@Override
		public void widgetSelected(SelectionEvent e) {

			Object newValue = null;

			// lbl starts as the raw ID and is replaced by a display label only when the ID matches
			// a branch below.
			String lbl = (String) ((Control) e.getSource()).getData("ID");
			String id = (String) ((Control) e.getSource()).getData("ID");

			// For example, picking an entry in the line width combo sends its getValueInt result
			// under the ID "Object.LineWidth", labelled with Messages.lineWidthLabel.
			if (id.equals("Object.LineWidth")) {
				newValue = comboLineWidth.getValueInt();
				lbl = Messages.lineWidthLabel;
			} else if (id.equals("Object.LineStyle")) {
				newValue = comboLineStyle.getValueInt();
				lbl = Messages.lineStyleLabel;
			} else if (id.equals("Object.BackOpaque")) {
				newValue = checkBackOpaque.getValue();
				lbl = Messages.opaqueLabel;
			}

			// The command receives the model's property source, the ID and the new value; the
			// stack executes it.
			SetPropertyValueCommand cmd = new SetPropertyValueCommand(lbl, (IPropertySource) model.getAdapter(IPropertySource.class), id, newValue);
			commandStack.execute(cmd);
		}

		@Override
		public void widgetDefaultSelected(SelectionEvent e) {
		}
	};

	/**
	 * Serves the color fields and the two text fields; every modify event yields its own command.
	 */
	private ModifyListener listener = new ModifyListener() {

		@Override
		public void modifyText(ModifyEvent e) {

			Object newValue = null;

			String lbl = (String) ((Control) e.getSource()).getData("ID");
			String id = (String) ((Control) e.getSource()).getData("ID");

			if (id.equals("Object.LineColor")) {
				newValue = txtLineColor.getColor();
				lbl = Messages.lineColorLabel;
			} else if (id.equals("Object.TableCellExpandRowa")) {
				// The raw text is passed on unparsed, so turning it into a number is left to the
				// property source.
				newValue = txtExpandRows.getText();
				lbl = Messages.tableExpandRowsLabel;
			} else if (id.equals("Object.TableCellExpandCols")) {
				newValue = txtExpandCols.getText();
				lbl = Messages.tableExpandColsLabel;
			} else if (id.equals("Object.BackColor")) {
				newValue = txtBackColor.getColor();
				lbl = Messages.backColorLabel;
			}

			SetPropertyValueCommand cmd = new SetPropertyValueCommand(lbl, (IPropertySource) model.getAdapter(IPropertySource.class), id, newValue);
			commandStack.execute(cmd);

		}

	};

	/**
	 * Each label is followed by its field in a two-column grid, so the order of these calls fixes
	 * the order of the rows on the page.
	 */
	@Override
	public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage) {
		super.createControls(parent, aTabbedPropertySheetPage);

		contentpane = getWidgetFactory().createFlatFormComposite(parent);

		// Display.getCurrent is only non-null on the UI thread, so this must run there.
		toolkit = new FormToolkit(Display.getCurrent());

		// Column one holds labels and column two fields, without matching widths; rows sit flush
		// with an 8-pixel left margin.
		GridLayout layout = new GridLayout(2, false);
		layout.marginLeft = 8;
		layout.verticalSpacing = 0;

		contentpane.setLayout(layout);

		toolkit.createLabel(contentpane, Messages.tableExpandRowsLabel + ":");

		txtExpandRows = new TextField(contentpane, SWT.NONE, "Object.TableCellExpandRowa");
		txtExpandRows.setNumericInt();	

		toolkit.createLabel(contentpane, Messages.tableExpandColsLabel + ":"); 

		txtExpandCols = new TextField(contentpane, SWT.NONE, "Object.TableCellExpandCols");
		txtExpandCols.setNumericInt();	
		
		toolkit.createLabel(contentpane, Messages.lineStyleLabel + ":"); 

		// The combo's entries come from the adapter's lineStyle table, the same source the
		// property values are stored against.
		comboLineStyle = new ComboBoxField(contentpane, SWT.NONE, "Object.LineStyle", FloatingTableCellAdapter.lineStyle);

		toolkit.createLabel(contentpane, Messages.lineWidthLabel + ":"); 

		comboLineWidth = new ComboBoxField(contentpane, SWT.NONE, "Object.LineWidth", FloatingTableCellAdapter.lineWidth);

		toolkit.createLabel(contentpane, Messages.lineColorLabel + ":"); 

		txtLineColor = new ColorField(contentpane, SWT.NONE, "Object.LineColor");

		toolkit.createLabel(contentpane, Messages.opaqueLabel + ":"); 

		checkBackOpaque = new CheckBoxField(contentpane, SWT.NONE, "Object.BackOpaque");

		toolkit.createLabel(contentpane, Messages.backColorLabel + ":"); 

		txtBackColor = new ColorField(contentpane, SWT.NONE, "Object.BackColor");

	}

	@Override
	public void setInput(IWorkbenchPart part, ISelection selection) {
		super.setInput(part, selection);

		// The stack is looked up from the workbench part that owns the selection.
		commandStack = getCommandStack(part);

		Assert.isTrue(selection instanceof IStructuredSelection);
		// Only the first selected element is used; any others are ignored.
		Object input = ((IStructuredSelection) selection).getFirstElement();
		Assert.isTrue(input instanceof ObjectEditPart || input instanceof FloatingTableCellTreeEditPart);
		// The tree edit part is tested first; any other input that passed the assertion is cast to
		// ObjectEditPart.
		if (input instanceof FloatingTableCellTreeEditPart)
			model = (BaseModel) ((FloatingTableCellTreeEditPart) input).getModel();
		else
			model = (BaseModel) ((ObjectEditPart) input).getModel();
	}

	/**
	 * Listeners are detached while values are loaded so that filling the fields does not fire them
	 * and execute commands that write the same values back.
	 */
	@Override
	public void refresh() {
		comboLineStyle.removeSelectionListener(selListener);
		comboLineWidth.removeSelectionListener(selListener);
		txtLineColor.removeModifyListener(listener);
		txtExpandCols.removeModifyListener(listener);
		txtExpandRows.removeModifyListener(listener);
		checkBackOpaque.removeSelectionListener(selListener);
		txtBackColor.removeModifyListener(listener);

		IPropertySource properties = (IPropertySource) model.getAdapter(IPropertySource.class);

		// The casts expect the property source to return an Integer for both line properties, a
		// Color for the colors and a Boolean for opacity.
		comboLineStyle.setValue(((Integer) properties.getPropertyValue("Object.LineStyle")).intValue());
		comboLineWidth.setValue(((Integer) properties.getPropertyValue("Object.LineWidth")).intValue());
		txtLineColor.setColor((Color) properties.getPropertyValue("Object.LineColor"));
		// The concatenation turns the value into text; a null value would show as the string
		// "null".
		txtExpandCols.setText("" + properties.getPropertyValue(("Object.TableCellExpandCols")));
		txtExpandRows.setText("" + properties.getPropertyValue(("Object.TableCellExpandRowa")));
		checkBackOpaque.setValue((Boolean) properties.getPropertyValue("Object.BackOpaque"));
		txtBackColor.setColor((Color) properties.getPropertyValue("Object.BackColor"));

		// Reattached only after every field holds the model's value, so later events come from the
		// user.
		comboLineStyle.addSelectionListener(selListener);
		comboLineWidth.addSelectionListener(selListener);
		txtLineColor.addModifyListener(listener);
		txtExpandCols.addModifyListener(listener);
		txtExpandRows.addModifyListener(listener);
		checkBackOpaque.addSelectionListener(selListener);
		txtBackColor.addModifyListener(listener);

	}

	/**
	 * If createControls never ran, contentpane is null and only the superclass cleanup happens.
	 */
	@Override
	public void dispose() {
		if (contentpane != null) {
			txtBackColor.dispose();
			checkBackOpaque.dispose();
			comboLineWidth.dispose();
			comboLineStyle.dispose();
			txtExpandCols.dispose();
			txtExpandRows.dispose();
			txtLineColor.dispose();
			// The pane is disposed after its fields, and the toolkit last.
			contentpane.dispose();
			toolkit.dispose();
		}
		super.dispose();
	}

}
