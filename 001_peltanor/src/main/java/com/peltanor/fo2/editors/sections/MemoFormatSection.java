/*
 * Edits the border, background and fixed-height formatting of one selected memo object in a tabbed
 * property sheet. createControls lays out a label beside each field. setInput picks the model and
 * command stack from the selection and enables the fields. refresh loads the current property
 * values into the widgets with their listeners removed. Afterwards a selection listener handles
 * the combos and check boxes, and a modify listener handles the two color fields. Each edit
 * becomes a SetPropertyValueCommand executed on the command stack, so calls must come in the order
 * createControls, setInput, then refresh.
 */
package com.peltanor.fo2.editors.sections;

import com.peltanor.fo2.editors.part.ObjectEditPart;
import com.peltanor.fo2.editors.properties.Messages;
import com.peltanor.fo2.editors.tree.BaseTreeEditPart;
import com.peltanor.fo2.editors.widgets.CheckBoxField;
import com.peltanor.fo2.editors.widgets.ColorField;
import com.peltanor.fo2.editors.widgets.ComboBoxField;
import com.peltanor.fo2.model.BaseModel;
import com.peltanor.fo2.model.adapters.BaseAdapter;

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

public class MemoFormatSection extends BaseSection {

	private CheckBoxField checkBorder;
	private CheckBoxField checkBackOpaque;
	private ComboBoxField comboBorderType;
	private ComboBoxField comboBorderStyle;
	private ComboBoxField comboBorderWidth;
	private ColorField txtBorderColor;
	private CheckBoxField checkHeight;
	private ColorField txtColor;
	/**
	 * Assigned in setInput and read by refresh and both listeners, which therefore need setInput
	 * to have run.
	 */
	private BaseModel model;
	/**
	 * All edits are executed here, which makes them undoable through the editor.
	 */
	CommandStack commandStack;
	protected FormToolkit toolkit;
	protected Composite contentpane;

	@Override
	public void createControls (Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage) {
		super.createControls(parent, aTabbedPropertySheetPage);
		// Parent of every label and field; dispose frees it after the fields.
		contentpane = getWidgetFactory().createFlatFormComposite(parent);
		// Owned by this section and disposed with it.
		toolkit = new FormToolkit(Display.getCurrent());
		GridLayout layout = new GridLayout(2, false);
		layout.marginLeft = 8;
		layout.verticalSpacing = 0;
		contentpane.setLayout(layout);

		toolkit.createLabel(contentpane, Messages.borderLabel + ":");
		checkBorder = new CheckBoxField(contentpane, SWT.NONE, "Object.Border");

		toolkit.createLabel(contentpane, Messages.borderTypeLabel + ":");
		// The combo's choices come from BaseAdapter.borderType; the model stores the chosen index
		// as an Integer under this key.
		comboBorderType = new ComboBoxField(contentpane, SWT.NONE, "Object.BorderType", BaseAdapter.borderType);

		toolkit.createLabel(contentpane, Messages.borderStyleLabel + ":");
		comboBorderStyle = new ComboBoxField(contentpane, SWT.NONE, "Object.BorderStyle", BaseAdapter.borderStyle);

		toolkit.createLabel(contentpane, Messages.borderWidthLabel + ":");
		comboBorderWidth = new ComboBoxField(contentpane, SWT.NONE, "Object.BorderWidth", BaseAdapter.borderWidth);

		toolkit.createLabel(contentpane, Messages.borderColorLabel + ":");
		// Color fields report changes as modify events, so the modify listener handles them rather
		// than the selection listener.
		txtBorderColor = new ColorField(contentpane, SWT.NONE, "Object.BorderColor");

		toolkit.createLabel(contentpane, Messages.opaqueLabel + ":");
		checkBackOpaque = new CheckBoxField(contentpane, SWT.NONE, "Object.BackOpaque");

		toolkit.createLabel(contentpane, Messages.backColorLabel + ":");
		txtColor = new ColorField(contentpane, SWT.NONE, "Object.BackColor");

		toolkit.createLabel(contentpane, Messages.fixHeightLabel + ":");
		checkHeight = new CheckBoxField(contentpane, SWT.NONE, "Object.FixedHeight");

	}

	/**
	 * Resolves the edited model from the selection's first element, then enables the border fields
	 * and the opacity and fixed-height check boxes.
	 */
	@Override
	public void setInput (IWorkbenchPart part, ISelection selection) {
		super.setInput(part, selection);

		commandStack = getCommandStack(part);
		Assert.isTrue(selection instanceof IStructuredSelection);
		Object input = ((IStructuredSelection) selection).getFirstElement();
		// Fails the assertion for any element that is neither kind of edit part, since only those
		// expose the needed BaseModel.
		Assert.isTrue(input instanceof ObjectEditPart || input instanceof BaseTreeEditPart);
		// Tree and diagram edit parts share the same model type, so either view can drive this
		// section.
		if (input instanceof BaseTreeEditPart)
			model = (BaseModel) ((BaseTreeEditPart) input).getModel();
		else
			model = (BaseModel) ((ObjectEditPart) input).getModel();

		txtBorderColor.setEnabled(true);
		comboBorderType.setEnabled(true);
		comboBorderStyle.setEnabled(true);
		comboBorderWidth.setEnabled(true);
		checkBorder.setEnabled(true);
		checkBackOpaque.setEnabled(true);
		checkHeight.setEnabled(true);
	}

	/**
	 * Copies property values into the widgets without letting those updates become commands.
	 */
	@Override
	public void refresh () {

		// Fetched once and reused for every read below.
		IPropertySource properties = (IPropertySource) model.getAdapter(IPropertySource.class);
		// detach listeners so that filling in the widgets does not issue commands
		txtBorderColor.removeModifyListener(listener);
		comboBorderType.removeSelectionListener(selListener);
		comboBorderStyle.removeSelectionListener(selListener);
		comboBorderWidth.removeSelectionListener(selListener);
		checkBorder.removeSelectionListener(selListener);
		checkBackOpaque.removeSelectionListener(selListener);
		checkHeight.removeSelectionListener(selListener);
		txtColor.removeModifyListener(listener);

		// Combo properties are Integers and check-box properties are Booleans; a value of another
		// type fails the cast here.
		comboBorderType.setValue((Integer) properties.getPropertyValue("Object.BorderType"));
		comboBorderStyle.setValue((Integer) properties.getPropertyValue("Object.BorderStyle"));
		comboBorderWidth.setValue((Integer) properties.getPropertyValue("Object.BorderWidth"));

		checkBorder.setValue((Boolean) properties.getPropertyValue("Object.Border"));
		checkBackOpaque.setValue((Boolean) properties.getPropertyValue("Object.BackOpaque"));

		// Colors arrive as SWT Color objects and are handed to the field as they are.
		txtBorderColor.setColor((org.eclipse.swt.graphics.Color) properties.getPropertyValue("Object.BorderColor"));
		Object o = properties.getPropertyValue("Object.BackColor");
		txtColor.setColor((org.eclipse.swt.graphics.Color) o);
		o = properties.getPropertyValue("Object.FontColor");

		checkHeight.setValue((Boolean) properties.getPropertyValue("Object.FixedHeight"));

		// Listeners go back on only after all values are set, so programmatic updates above
		// produce no undo entries.
		txtBorderColor.addModifyListener(listener);
		comboBorderType.addSelectionListener(selListener);
		comboBorderStyle.addSelectionListener(selListener);
		comboBorderWidth.addSelectionListener(selListener);
		checkBorder.addSelectionListener(selListener);
		checkBackOpaque.addSelectionListener(selListener);
		checkHeight.addSelectionListener(selListener);
		txtColor.addModifyListener(listener);

	}

	/**
	 * Maps the source widget's "ID" data to its property, reading an int index from combos and a
	 * boolean from check boxes, and labels the command with the matching message.
	 */
	private SelectionListener selListener = new SelectionListener() {
		@Override
		public void widgetSelected (SelectionEvent e) {
			Object newValue = null;
			String lbl = (String) ((Control) e.getSource()).getData("ID");
			String id = (String) ((Control) e.getSource()).getData("ID");
			// These keys must match the ones given to the fields in createControls, or the edit is
			// sent with a null value.
			if (id.equals("Object.BorderType")) {
				newValue = comboBorderType.getValueInt();
				lbl = Messages.borderTypeLabel;
			} else if (id.equals("Object.BorderStyle")) {
				newValue = comboBorderStyle.getValueInt();
				lbl = Messages.borderStyleLabel;
			} else if (id.equals("Object.BorderWidth")) {
				newValue = comboBorderWidth.getValueInt();
				lbl = Messages.borderWidthLabel;
			} else if (id.equals("Object.Border")) {
				// For example, ticking the border box sends true under "Object.Border", and the
				// undo entry is labelled with the border message.
				newValue = checkBorder.getValue();
				lbl = Messages.borderLabel;
			} else if (id.equals("Object.BackOpaque")) {
				newValue = checkBackOpaque.getValue();
				lbl = Messages.opaqueLabel;
			} else if (id.equals("Object.FixedHeight")) {
				newValue = checkHeight.getValue();
				lbl = Messages.fixHeightLabel;
			}

			// Executing sets the new value through the property source and records it on the stack
			// so it can be undone.
			SetPropertyValueCommand cmd = new SetPropertyValueCommand(lbl, (IPropertySource) model.getAdapter(IPropertySource.class),
					id, newValue);
			commandStack.execute(cmd);
		}

		@Override
		public void widgetDefaultSelected (SelectionEvent e) {
		}

	};

	/**
	 * Handles the border and background color fields, sending the field's current Color under its
	 * property key.
	 */
	private ModifyListener listener = new ModifyListener() {
		@Override
		public void modifyText (ModifyEvent e) {
			IPropertySource adapter = (IPropertySource) model.getAdapter(IPropertySource.class);
			Object newValue = null;
			String lbl = (String) ((Control) e.getSource()).getData("ID");
			String id = (String) ((Control) e.getSource()).getData("ID");
			// The branch chosen by the source key decides which field's color is read.
			if (id.equals("Object.BorderColor")) {
				newValue = txtBorderColor.getColor();
				lbl = Messages.borderColorLabel;
			} else if (id.equals("Object.BackColor")) {
				newValue = txtColor.getColor();
				lbl = Messages.backColorLabel;
			}
			// Each modify event becomes one separate command on the stack.
			SetPropertyValueCommand cmd = new SetPropertyValueCommand(lbl, (IPropertySource) model.getAdapter(IPropertySource.class), id,
					newValue);
			commandStack.execute(cmd);
		}
	};

	/**
	 * Frees the fields, then the composite and toolkit, then the base section.
	 */
	@Override
	public void dispose () {
		// The composite is null only if createControls never ran, in which case no widgets exist
		// to free.
		if (contentpane != null) {

			checkBorder.dispose();
			checkHeight.dispose();
			checkBackOpaque.dispose();
			comboBorderType.dispose();
			comboBorderStyle.dispose();
			comboBorderWidth.dispose();
			txtBorderColor.dispose();
			txtColor.dispose();
			// Freed after its child fields.
			contentpane.dispose();
			toolkit.dispose();
		}

		// Always called, even when no controls were built.
		super.dispose();
	}

}
