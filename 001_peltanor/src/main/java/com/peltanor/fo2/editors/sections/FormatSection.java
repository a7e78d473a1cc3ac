/*
 * Property-sheet section that edits an object's format properties: display format, border, font,
 * colors, alignment and rotation. Calls must come in order: createControls builds a label and a
 * field widget for each property, setInput binds the section to the selected model and its command
 * stack and enables only the fields that apply to that model's type, and refresh copies the
 * model's property values into the widgets. Two listeners turn user edits into
 * SetPropertyValueCommand objects executed on the command stack, so each edit goes through that
 * stack instead of writing the model directly. Every field is tied to its property by an
 * "Object.*" ID string, which the listeners read back from the event source.
 */
package com.peltanor.fo2.editors.sections;

import com.peltanor.fo2.editors.part.ObjectEditPart;
import com.peltanor.fo2.editors.properties.Messages;
import com.peltanor.fo2.editors.tree.BaseTreeEditPart;
import com.peltanor.fo2.editors.widgets.CheckBoxField;
import com.peltanor.fo2.editors.widgets.ColorField;
import com.peltanor.fo2.editors.widgets.ComboBoxField;
import com.peltanor.fo2.editors.widgets.FontField;
import com.peltanor.fo2.editors.widgets.TextField;
import com.peltanor.fo2.model.BaseModel;
import com.peltanor.fo2.model.CheckFieldModel;
import com.peltanor.fo2.model.FieldModel;
import com.peltanor.fo2.model.ImageFieldModel;
import com.peltanor.fo2.model.LineFieldModel;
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
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

/**
 * Each field below is matched to a model property by the ID string passed to its constructor; the
 * listeners and refresh must use the same strings.
 */
public class FormatSection extends BaseSection {

	private CheckBoxField checkFontFromReport;

	private CheckBoxField checkBorder;
	private CheckBoxField checkBackOpaque;

	private ComboBoxField comboBorderType;
	private ComboBoxField comboBorderStyle;
	private ComboBoxField comboBorderWidth;

	private ColorField txtBorderColor;

	private TextField txtFormat;
	private FontField txtFont;

	private ColorField txtColor;
	private ColorField txtFontColor;
	private CheckBoxField checkFontUnderlined;

	private ComboBoxField comboAlign;
	private CheckBoxField checkHeight;
	private ComboBoxField comboVAlign;
	private ComboBoxField comboRotation;

	/**
	 * Model of the current selection, assigned in setInput; the listeners and refresh read and
	 * write its properties through its IPropertySource adapter.
	 */
	private BaseModel model;

	/**
	 * Taken from the workbench part in setInput; the listeners execute every property change on
	 * it.
	 */
	CommandStack commandStack;

	/**
	 * Created in createControls on the current display and used only to make the labels; dispose
	 * releases it.
	 */
	protected FormToolkit toolkit;

	/**
	 * Null until createControls runs, so dispose uses it to tell whether any widgets exist.
	 */
	protected Composite contentpane;

	/**
	 * Builds the widgets without attaching listeners; they are first attached in refresh, so no
	 * edit becomes a command before a model has been set.
	 */
	@Override
	public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage) {
		super.createControls(parent, aTabbedPropertySheetPage);

		contentpane = getWidgetFactory().createFlatFormComposite(parent);
		toolkit = new FormToolkit(Display.getCurrent());

		// Two columns hold one label and one field per row, so each label must be created directly
		// before its field to keep the pairs aligned.
		GridLayout layout = new GridLayout(2, false);

		layout.marginLeft = 8;
		layout.verticalSpacing = 0;

		contentpane.setLayout(layout);

		toolkit.createLabel(contentpane, Messages.formatLabel + ":"); //$NON-NLS-1$
		// The third argument is the property ID; the listeners compare it against the same literal
		// to pick which widget value to send.
		txtFormat = new TextField(contentpane, SWT.NONE, "Object.FORMAT"); //$NON-NLS-1$

		toolkit.createLabel(contentpane, Messages.borderLabel + ":"); //$NON-NLS-1$
		checkBorder = new CheckBoxField(contentpane, SWT.NONE, "Object.Border"); //$NON-NLS-1$

		toolkit.createLabel(contentpane, Messages.borderTypeLabel + ":"); //$NON-NLS-1$
		// The combo boxes take their entries from BaseAdapter tables and report the selected value
		// through getValueInt.
		comboBorderType = new ComboBoxField(contentpane, SWT.NONE, "Object.BorderType", BaseAdapter.borderType); //$NON-NLS-1$

		toolkit.createLabel(contentpane, Messages.borderStyleLabel + ":"); //$NON-NLS-1$
		comboBorderStyle = new ComboBoxField(contentpane, SWT.NONE, "Object.BorderStyle", BaseAdapter.borderStyle); //$NON-NLS-1$

		toolkit.createLabel(contentpane, Messages.borderWidthLabel + ":"); //$NON-NLS-1$
		comboBorderWidth = new ComboBoxField(contentpane, SWT.NONE, "Object.BorderWidth", BaseAdapter.borderWidth); //$NON-NLS-1$

		toolkit.createLabel(contentpane, Messages.borderColorLabel + ":"); //$NON-NLS-1$
		txtBorderColor = new ColorField(contentpane, SWT.NONE, "Object.BorderColor"); //$NON-NLS-1$

		toolkit.createLabel(contentpane, Messages.fontFromReportLabel + ":"); //$NON-NLS-1$
		checkFontFromReport = new CheckBoxField(contentpane, SWT.NONE, "Object.FontFromReport"); //$NON-NLS-1$

		toolkit.createLabel(contentpane, Messages.fontLabel + ":"); //$NON-NLS-1$
		txtFont = new FontField(contentpane, SWT.NONE, "Object.Font"); //$NON-NLS-1$

		toolkit.createLabel(contentpane, Messages.fontUnderlinedLabel + ":"); //$NON-NLS-1$
		checkFontUnderlined = new CheckBoxField(contentpane, SWT.NONE, "Object.FontUnderlined"); //$NON-NLS-1$

		toolkit.createLabel(contentpane, Messages.fontColorLabel + ":"); //$NON-NLS-1$
		txtFontColor = new ColorField(contentpane, SWT.NONE, "Object.FontColor"); //$NON-NLS-1$

		toolkit.createLabel(contentpane, Messages.opaqueLabel + ":"); //$NON-NLS-1$
		checkBackOpaque = new CheckBoxField(contentpane, SWT.NONE, "Object.BackOpaque"); //$NON-NLS-1$

		toolkit.createLabel(contentpane, Messages.backColorLabel + ":"); //$NON-NLS-1$
		txtColor = new ColorField(contentpane, SWT.NONE, "Object.BackColor"); //$NON-NLS-1$

		toolkit.createLabel(contentpane, Messages.alignLabel + ":"); //$NON-NLS-1$
		comboAlign = new ComboBoxField(contentpane, SWT.NONE, "Object.Align", BaseAdapter.alignLabels); //$NON-NLS-1$

		toolkit.createLabel(contentpane, Messages.fixHeightLabel + ":"); //$NON-NLS-1$
		checkHeight = new CheckBoxField(contentpane, SWT.NONE, "Object.FixedHeight"); //$NON-NLS-1$

		toolkit.createLabel(contentpane, Messages.valignLabel + ":"); //$NON-NLS-1$
		comboVAlign = new ComboBoxField(contentpane, SWT.NONE, "Object.VAlign", BaseAdapter.valignLabels); //$NON-NLS-1$

		toolkit.createLabel(contentpane, Messages.rotationLabel + ":"); //$NON-NLS-1$
		comboRotation = new ComboBoxField(contentpane, SWT.NONE, "Object.Rotation", BaseAdapter.rotationLabels);

	}

	/**
	 * Binds the section to the first selected element, which must be an ObjectEditPart or a
	 * BaseTreeEditPart; the model comes from getModel in either case. The method first enables
	 * every field and then disables groups by model type, so a field left disabled for a previous
	 * selection is enabled again.
	 */
	@Override
	public void setInput(IWorkbenchPart part, ISelection selection) {
		super.setInput(part, selection);

		commandStack = getCommandStack(part);

		Assert.isTrue(selection instanceof IStructuredSelection);
		Object input = ((IStructuredSelection) selection).getFirstElement();

		Assert.isTrue(input instanceof ObjectEditPart || input instanceof BaseTreeEditPart);

		if (input instanceof BaseTreeEditPart)
			model = (BaseModel) ((BaseTreeEditPart) input).getModel();
		else
			model = (BaseModel) ((ObjectEditPart) input).getModel();

		txtFormat.setEnabled(true);
		txtBorderColor.setEnabled(true);
		comboBorderType.setEnabled(true);
		comboBorderStyle.setEnabled(true);
		comboBorderWidth.setEnabled(true);
		checkBorder.setEnabled(true);
		checkBackOpaque.setEnabled(true);
		comboAlign.setEnabled(true);
		comboVAlign.setEnabled(true);
		// The font field is disabled only when FontFromReport is exactly Boolean.TRUE; a null or
		// FALSE value leaves it enabled.
		txtFont.setEnabled(!Boolean.TRUE.equals(((IPropertySource) model.getAdapter(IPropertySource.class))
				.getPropertyValue("Object.FontFromReport"))); //$NON-NLS-1$
		checkFontFromReport.setEnabled(true);
		txtColor.setEnabled(true);
		txtFontColor.setEnabled(true);
		checkFontUnderlined.setEnabled(true);
		checkHeight.setEnabled(true);
		comboRotation.setEnabled(true);
		
		// Rotation applies only to FieldModel instances.
		if (!(model instanceof FieldModel)) {
			comboRotation.setEnabled(false);
		}

		// For check fields, all format, alignment, border-type, font and height controls are
		// disabled; border on/off, border color, opacity and background color stay usable.
		if (model instanceof CheckFieldModel) {
			txtFormat.setEnabled(false);
			comboBorderType.setEnabled(false);
			comboBorderStyle.setEnabled(false);
			comboBorderWidth.setEnabled(false);
			comboAlign.setEnabled(false);
			comboVAlign.setEnabled(false);
			txtFont.setEnabled(false);
			checkFontFromReport.setEnabled(false);
			txtFontColor.setEnabled(false);
			checkFontUnderlined.setEnabled(false);
			checkHeight.setEnabled(false);
		}

		// Line fields keep only opacity, background color and, when the model is also a
		// FieldModel, rotation.
		if (model instanceof LineFieldModel) {
			txtFormat.setEnabled(false);
			txtBorderColor.setEnabled(false);
			comboBorderType.setEnabled(false);
			comboBorderStyle.setEnabled(false);
			comboBorderWidth.setEnabled(false);
			checkBorder.setEnabled(false);
			comboAlign.setEnabled(false);
			comboVAlign.setEnabled(false);
			txtFont.setEnabled(false);
			checkFontFromReport.setEnabled(false);
			txtFontColor.setEnabled(false);
			checkHeight.setEnabled(false);
			checkFontUnderlined.setEnabled(false);
		}

		// Image fields keep border, alignment, height and color controls but lose the format and
		// all font controls.
		if (model instanceof ImageFieldModel) {
			txtFormat.setEnabled(false);
			txtFont.setEnabled(false);
			checkFontFromReport.setEnabled(false);
			txtFontColor.setEnabled(false);
			checkFontUnderlined.setEnabled(false);
		}
	}

	/**
	 * Handles the checkboxes and combo boxes. The property ID is read from the control's "ID"
	 * data, the new value comes from the matching field, and the label becomes the command's
	 * label. If an ID matches no branch, the command is still built with a null value and the raw
	 * ID as its label.
	 */
	private SelectionListener selListener = new SelectionListener() {
		public void widgetSelected(SelectionEvent e) {
			Object newValue = null;
			// The label starts as the ID and is replaced by the localized message in each branch.
			String lbl = (String) ((Control) e.getSource()).getData("ID"); //$NON-NLS-1$
			String id = (String) ((Control) e.getSource()).getData("ID"); //$NON-NLS-1$

			if (id.equals("Object.BorderType")) {
				newValue = Integer.valueOf(comboBorderType.getValueInt());
				lbl = Messages.borderTypeLabel;
			} else if (id.equals("Object.BorderStyle")) {
				newValue = Integer.valueOf(comboBorderStyle.getValueInt());
				lbl = Messages.borderStyleLabel;
			} else if (id.equals("Object.BorderWidth")) {
				newValue = Integer.valueOf(comboBorderWidth.getValueInt());
				lbl = Messages.borderWidthLabel;
			} else if (id.equals("Object.Border")) {
				newValue = Boolean.valueOf(checkBorder.getValue());
				lbl = Messages.borderLabel;
			} else if (id.equals("Object.FontUnderlined")) {
				newValue = Boolean.valueOf(checkFontUnderlined.getValue());
				lbl = Messages.fontUnderlinedLabel;
			} else if (id.equals("Object.Align")) {
				newValue = Integer.valueOf(comboAlign.getValueInt());
				lbl = Messages.alignLabel;

			} else if (id.equals("Object.BackOpaque")) {
				newValue = Boolean.valueOf(checkBackOpaque.getValue());
				lbl = Messages.opaqueLabel;
			} else if (id.equals("Object.FixedHeight")) {
				newValue = Boolean.valueOf(checkHeight.getValue());
				lbl = Messages.fixHeightLabel;

			} else if (id.equals("Object.VAlign")) {
				newValue = Integer.valueOf(comboVAlign.getValueInt());
				lbl = Messages.valignLabel;

			} else if (id.equals("Object.Rotation")) {
				newValue = Integer.valueOf(comboRotation.getValueInt());
				lbl = Messages.rotationLabel;

			} else if (id.equals("Object.FontFromReport")) {
				newValue = Boolean.valueOf(checkFontFromReport.getValue());

				// The font field is enabled or disabled right away so that it follows the checkbox
				// without waiting for the next setInput.
				if (checkFontFromReport.getValue())
					txtFont.setEnabled(false);
				else
					txtFont.setEnabled(true);

				lbl = Messages.fontFromReportLabel;
			}
			// The model's IPropertySource is fetched again for each event, so the command always
			// targets the model bound at the time of the event.
			SetPropertyValueCommand cmd = new SetPropertyValueCommand(lbl,
					(IPropertySource) model.getAdapter(IPropertySource.class), id, newValue);

			commandStack.execute(cmd);

			// After FontFromReport changes, the font shown is reloaded from the model, because the
			// font property value can depend on that flag.
			if (id.equals("Object.FontFromReport"))
				refreshFont();

		}

		// Default selection, such as pressing Enter in a combo, is ignored; only widgetSelected
		// produces commands.
		public void widgetDefaultSelected(SelectionEvent e) {
		}
	};

	/**
	 * Handles the text, color and font fields, following the same ID-to-branch pattern as the
	 * selection listener. It fires on every modification, so each change to the format text
	 * becomes its own command.
	 */
	private ModifyListener listener = new ModifyListener() {
		public void modifyText(ModifyEvent e) {
			IPropertySource adapter = (IPropertySource) model.getAdapter(IPropertySource.class);
			String id = null;
			String lbl = null;
			Object newValue = null;

			lbl = (String) ((Control) e.getSource()).getData("ID");
			id = (String) ((Control) e.getSource()).getData("ID");

			if (id.equals("Object.BorderColor")) {
				newValue = txtBorderColor.getColor();
				lbl = Messages.borderColorLabel;
			} else if (id.equals("Object.Font")) {
				newValue = txtFont.getFontData();
				lbl = Messages.fontLabel;

			} else if (id.equals("Object.FORMAT")) {
				newValue = txtFormat.getText();
				lbl = Messages.formatLabel;
			} else if (id.equals("Object.BackColor")) {
				newValue = txtColor.getColor();
				lbl = Messages.backColorLabel;
			} else if (id.equals("Object.FontColor")) {
				newValue = txtFontColor.getColor();
				lbl = Messages.fontColorLabel;
			}

			SetPropertyValueCommand cmd = new SetPropertyValueCommand(lbl,
					(IPropertySource) model.getAdapter(IPropertySource.class), id, newValue);

			commandStack.execute(cmd);
		}
	};

	/**
	 * Reloads the font field from the model's Object.Font property. Its listener is removed first
	 * so that setting the value does not fire modifyText and put a command on the stack. This
	 * method is also where txtFont's listener gets attached, since refresh never attaches it
	 * directly.
	 */
	public void refreshFont() {
		IPropertySource properties = (IPropertySource) model.getAdapter(IPropertySource.class);

		txtFont.removeModifyListener(listener);
		txtFont.setFontData((FontData) properties.getPropertyValue("Object.Font"));
		txtFont.addModifyListener(listener);
	}

	/**
	 * Copies every property from the model into its widget. Listeners are removed first and added
	 * back last, so that loading values does not echo them back to the model as new commands.
	 */
	@Override
	public void refresh() {

		IPropertySource properties = (IPropertySource) model.getAdapter(IPropertySource.class);

		// Detach listeners while the values change
		txtFormat.removeModifyListener(listener);
		txtBorderColor.removeModifyListener(listener);
		comboBorderType.removeSelectionListener(selListener);
		comboBorderStyle.removeSelectionListener(selListener);
		comboBorderWidth.removeSelectionListener(selListener);
		checkBorder.removeSelectionListener(selListener);
		checkBackOpaque.removeSelectionListener(selListener);
		comboAlign.removeSelectionListener(selListener);
		comboVAlign.removeSelectionListener(selListener);
		txtColor.removeModifyListener(listener);
		txtFontColor.removeModifyListener(listener);
		checkHeight.removeSelectionListener(selListener);
		comboRotation.removeSelectionListener(selListener);
		
		checkFontUnderlined.removeSelectionListener(selListener);
		checkFontFromReport.removeSelectionListener(selListener);

		// Handles the font field on its own, including detaching and reattaching its modify
		// listener.
		refreshFont();

		// The integer and boolean properties are cast and unboxed straight from getPropertyValue,
		// so the model's property source must return an Integer or a Boolean for each of these
		// IDs.
		comboRotation.setValue(((Integer) properties.getPropertyValue("Object.Rotation")).intValue());
		comboBorderType.setValue(((Integer) properties.getPropertyValue("Object.BorderType")).intValue());
		comboBorderStyle.setValue(((Integer) properties.getPropertyValue("Object.BorderStyle")).intValue());
		comboBorderWidth.setValue(((Integer) properties.getPropertyValue("Object.BorderWidth")).intValue());
		checkBorder.setValue((Boolean) properties.getPropertyValue("Object.Border"));
		checkBackOpaque.setValue((Boolean) properties.getPropertyValue("Object.BackOpaque"));
		txtBorderColor.setColor((Color) properties.getPropertyValue("Object.BorderColor"));
		txtFormat.setText((String) properties.getPropertyValue("Object.FORMAT"));
		Object o = properties.getPropertyValue("Object.BackColor");
		txtColor.setColor((Color) o);
		o = properties.getPropertyValue("Object.FontColor");
		txtFontColor.setColor((Color) o);
		comboAlign.setValue(((Integer) properties.getPropertyValue("Object.Align")).intValue());
		comboVAlign.setValue(((Integer) properties.getPropertyValue("Object.VAlign")).intValue());
		checkHeight.setValue((Boolean) properties.getPropertyValue("Object.FixedHeight"));
		checkFontUnderlined.setValue((Boolean) properties.getPropertyValue("Object.FontUnderlined"));
		checkFontFromReport.setValue((Boolean) properties.getPropertyValue("Object.FontFromReport"));

		// Each listener is added back exactly once per refresh, matching the single removal above,
		// so repeated refreshes do not stack up duplicate listeners.
		checkFontUnderlined.addSelectionListener(selListener);

		txtBorderColor.addModifyListener(listener);
		txtFormat.addModifyListener(listener);
		comboBorderType.addSelectionListener(selListener);
		comboBorderStyle.addSelectionListener(selListener);
		comboBorderWidth.addSelectionListener(selListener);
		checkBorder.addSelectionListener(selListener);
		checkBackOpaque.addSelectionListener(selListener);
		txtColor.addModifyListener(listener);
		txtFontColor.addModifyListener(listener);
		comboAlign.addSelectionListener(selListener);
		comboVAlign.addSelectionListener(selListener);
		comboRotation.addSelectionListener(selListener);
		checkHeight.addSelectionListener(selListener);
		checkFontFromReport.addSelectionListener(selListener);
	}

	/**
	 * Frees the field widgets, then the composite and the toolkit, and finally the base section.
	 */
	@Override
	public void dispose() {
		// Skipped when createControls never ran, because in that case the fields are still null.
		if (contentpane != null) {
			checkBorder.dispose();
			checkHeight.dispose();
			checkFontUnderlined.dispose();
			checkBackOpaque.dispose();

			comboBorderType.dispose();
			comboBorderStyle.dispose();
			comboBorderWidth.dispose();

			txtBorderColor.dispose();

			txtFormat.dispose();
			txtFont.dispose();

			txtColor.dispose();
			txtFontColor.dispose();

			comboAlign.dispose();
			comboVAlign.dispose();

			comboRotation.dispose();
			
			checkFontFromReport.dispose();

			contentpane.dispose();
			toolkit.dispose();
		}

		super.dispose();
	}

}
