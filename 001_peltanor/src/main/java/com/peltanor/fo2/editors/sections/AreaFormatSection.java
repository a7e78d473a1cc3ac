/*
 * Shows and edits the formatting of a report area in a tabbed property sheet: borders, background
 * colours, the background image and row height. createControls builds one labelled field per
 * property, and setInput resolves the selected edit part to its area model and enables or disables
 * the fields that depend on the area type. refresh then copies the model's property values into
 * the fields. The listeners turn each user edit into an undoable SetPropertyValueCommand on the
 * editor's command stack. The calls must come in that order, because both the listeners and
 * refresh read the model that setInput stores.
 */
package com.peltanor.fo2.editors.sections;

import com.peltanor.fo2.editors.part.AreaObjectEditPart;
import com.peltanor.fo2.editors.part.RulerObjectEditPart;
import com.peltanor.fo2.editors.properties.Messages;
import com.peltanor.fo2.editors.tree.AreaTreeEditPart;
import com.peltanor.fo2.editors.tree.RulerTreeEditPart;
import com.peltanor.fo2.editors.widgets.AreaImageField;
import com.peltanor.fo2.editors.widgets.CheckBoxField;
import com.peltanor.fo2.editors.widgets.ColorField;
import com.peltanor.fo2.editors.widgets.ComboBoxField;
import com.peltanor.fo2.editors.widgets.TextField;
import com.peltanor.fo2.model.AreaModel;
import com.peltanor.fo2.model.BaseModel;
import com.peltanor.fo2.model.ImageDataModel;
import com.peltanor.fo2.model.RulerModel;
import com.peltanor.fo2.model.adapters.AreaAdapter;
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

public class AreaFormatSection extends BaseSection {
	private ColorField txtBackColor;
	private ColorField txtAltBackColor;
	private CheckBoxField checkAltBackColor;
	private CheckBoxField checkBackOpaque;
	private ComboBoxField comboFrameType;
	private ComboBoxField comboFrameStyle;
	private ComboBoxField comboFrameWidth;
	private ColorField txtFrameColor;
	private ComboBoxField comboBackAlignH;
	private ComboBoxField comboBackAlignV;
	private CheckBoxField checkShowImage;
	private CheckBoxField checkScaleImage;
	private CheckBoxField checkEmbedImage;
	private AreaImageField backImageField;
	private TextField txtImageDir;
	private CheckBoxField checkRowHeight;

	/**
	 * Area model resolved by setInput; the listeners and refresh fetch its IPropertySource adapter
	 * on each use.
	 */
	private BaseModel model;

	/**
	 * Command stack of the active editor part, captured in setInput, so every change made here can
	 * be undone there.
	 */
	CommandStack commandStack;

	protected FormToolkit toolkit;
	protected Composite contentpane;

	/**
	 * Handles checkboxes and combo boxes. The source control's "ID" data is both the property id
	 * and the branch key. The label starts as that id and is replaced by the localized label,
	 * which becomes the undo command's name. Combo values are read as ints and checkbox values as
	 * booleans.
	 */
	private SelectionListener selListener = new SelectionListener() {
		public void widgetSelected(SelectionEvent e) {
			Object newValue = null;
			String lbl = (String) ((Control) e.getSource()).getData("ID");
			String id = (String) ((Control) e.getSource()).getData("ID");

			// Each branch must use the same id string that createControls gave the widget, or the
			// value is never read from it.
			if (id.equals("Object.BorderType")) {
				newValue = comboFrameType.getValueInt();
				lbl = Messages.borderTypeLabel;

			} else if (id.equals("Object.BorderStyle")) {
				newValue = comboFrameStyle.getValueInt();
				lbl = Messages.borderStyleLabel;

			} else if (id.equals("Object.BorderWidth")) {
				newValue = comboFrameWidth.getValueInt();
				lbl = Messages.borderWidthLabel;

			} else if (id.equals("Area.BackHAlign")) {
				newValue = comboBackAlignH.getValueInt();
				lbl = Messages.areaBackHAlign;

			} else if (id.equals("Area.BackVAlign")) {
				newValue = comboBackAlignV.getValueInt();
				lbl = Messages.areaBackVAlign;

			} else if (id.equals("Object.BackOpaque")) {

				newValue = checkBackOpaque.getValue();
				lbl = Messages.opaqueLabel;

			} else if (id.equals("Object.AltBackColorYesNo")) {

				newValue = checkAltBackColor.getValue();
				lbl = Messages.altBackColorYesNoLabel;

			} else if (id.equals("Area.ShowBackImage")) {

				newValue = checkShowImage.getValue();
				lbl = Messages.areaShowBackImageLabel;

			} else if (id.equals("Area.SetRowHeight")) {

				newValue = checkRowHeight.getValue();
				lbl = Messages.areaSetRowHeightLabel;

			} else if (id.equals("Area.ScaleBackImage")) {

				newValue = checkScaleImage.getValue();
				lbl = Messages.areaScaleBackImageLabel;

			} else if (id.equals("Area.EmbedBackImage")) {

				newValue = checkEmbedImage.getValue();
				lbl = Messages.areaEmbedBackImageLabel;
			}

			// Executing through the command stack, rather than setting the property directly,
			// records the change for undo/redo.
			SetPropertyValueCommand cmd = new SetPropertyValueCommand(lbl, (IPropertySource) model.getAdapter(IPropertySource.class), id, newValue);
			commandStack.execute(cmd);
		}

		public void widgetDefaultSelected(SelectionEvent e) {

		}
	};

	/**
	 * Text-style counterpart of selListener for the colour, image and directory fields. It fires
	 * on every modification, so each change becomes its own command.
	 */
	private ModifyListener listener = new ModifyListener() {

		public void modifyText(ModifyEvent e) {
			IPropertySource adapter = (IPropertySource) model.getAdapter(IPropertySource.class);
			Object newValue = null;
			String lbl = (String) ((Control) e.getSource()).getData("ID");
			String id = (String) ((Control) e.getSource()).getData("ID");

			if (id.equals("Object.BorderColor")) {
				newValue = txtFrameColor.getColor();
				lbl = Messages.borderColorLabel;

			} else if (id.equals("Object.BackColor")) {
				newValue = txtBackColor.getColor();
				lbl = Messages.backColorLabel;

			} else if (id.equals("Object.AltBackColor")) {
				newValue = txtAltBackColor.getColor();
				lbl = Messages.altBackColorLabel;

			} else if (id.equals("Area.BackImage")) {
				newValue = backImageField.getImageData();
				lbl = Messages.imageLabel;

			} else if (id.equals("Area.BackImageDir")) {
				newValue = txtImageDir.getText();
				lbl = Messages.imageServerDir;

			}

			SetPropertyValueCommand cmd = new SetPropertyValueCommand(lbl, (IPropertySource) model.getAdapter(IPropertySource.class), id, newValue);
			commandStack.execute(cmd);
		}
	};

	@Override
	public void createControls(Composite parent, TabbedPropertySheetPage tabbedPropertySheetPage) {
		super.createControls(parent, tabbedPropertySheetPage);

		contentpane = getWidgetFactory().createFlatFormComposite(parent);
		// A separate toolkit is created for the labels, which is why dispose has to dispose it as
		// well.
		toolkit = new FormToolkit(Display.getCurrent());

		GridLayout layout = new GridLayout(2, false);
		layout.marginLeft = 8;
		layout.verticalSpacing = 0;

		contentpane.setLayout(layout);

		toolkit.createLabel(contentpane, Messages.areaSetRowHeightLabel + ":");
		checkRowHeight = new CheckBoxField(contentpane, SWT.NONE, "Area.SetRowHeight");

		toolkit.createLabel(contentpane, Messages.borderTypeLabel + ":");
		comboFrameType = new ComboBoxField(contentpane, SWT.NONE, "Object.BorderType", AreaAdapter.areaBorderType);

		toolkit.createLabel(contentpane, Messages.borderStyleLabel + ":");
		comboFrameStyle = new ComboBoxField(contentpane, SWT.NONE, "Object.BorderStyle", AreaAdapter.areaBorderStyle);

		toolkit.createLabel(contentpane, Messages.borderWidthLabel + ":");
		comboFrameWidth = new ComboBoxField(contentpane, SWT.NONE, "Object.BorderWidth", BaseAdapter.borderWidth);

		toolkit.createLabel(contentpane, Messages.borderColorLabel + ":");
		txtFrameColor = new ColorField(contentpane, SWT.NONE, "Object.BorderColor");

		toolkit.createLabel(contentpane, Messages.opaqueLabel + ":");
		checkBackOpaque = new CheckBoxField(contentpane, SWT.NONE, "Object.BackOpaque");

		toolkit.createLabel(contentpane, Messages.backColorLabel + ":");
		txtBackColor = new ColorField(contentpane, SWT.NONE, "Object.BackColor");

		toolkit.createLabel(contentpane, Messages.altBackColorYesNoLabel + ":");
		checkAltBackColor = new CheckBoxField(contentpane, SWT.NONE, "Object.AltBackColorYesNo");

		toolkit.createLabel(contentpane, Messages.altBackColorLabel + ":");
		txtAltBackColor = new ColorField(contentpane, SWT.NONE, "Object.AltBackColor");

		toolkit.createLabel(contentpane, Messages.areaShowBackImageLabel + ":");
		checkShowImage = new CheckBoxField(contentpane, SWT.NONE, "Area.ShowBackImage");

		toolkit.createLabel(contentpane, Messages.areaBackImage + ":");
		backImageField = new AreaImageField(contentpane, SWT.NONE, "Area.BackImage");

		toolkit.createLabel(contentpane, Messages.imageServerDir + ":");
		txtImageDir = new TextField(contentpane, SWT.NONE, "Area.BackImageDir");

		toolkit.createLabel(contentpane, Messages.areaEmbedBackImageLabel + ":");
		checkEmbedImage = new CheckBoxField(contentpane, SWT.NONE, "Area.EmbedBackImage");

		toolkit.createLabel(contentpane, Messages.areaScaleBackImageLabel + ":");
		checkScaleImage = new CheckBoxField(contentpane, SWT.NONE, "Area.ScaleBackImage");

		toolkit.createLabel(contentpane, Messages.areaBackHAlign + ":");
		comboBackAlignH = new ComboBoxField(contentpane, SWT.NONE, "Area.BackHAlign", AreaAdapter.backAlignLabelsH);

		toolkit.createLabel(contentpane, Messages.areaBackVAlign + ":");
		comboBackAlignV = new ComboBoxField(contentpane, SWT.NONE, "Area.BackVAlign", AreaAdapter.backAlignLabelsV);
	}

	@Override
	public void setInput(IWorkbenchPart part, ISelection selection) {
		super.setInput(part, selection);

		commandStack = getCommandStack(part);
		Assert.isTrue(selection instanceof IStructuredSelection);
		Object input = ((IStructuredSelection) selection).getFirstElement();
		Assert.isTrue(((input instanceof AreaObjectEditPart) || (input instanceof AreaTreeEditPart) || (input instanceof RulerTreeEditPart) || (input instanceof RulerObjectEditPart)));

		if (input instanceof RulerTreeEditPart) {
			model = (BaseModel) ((RulerModel) ((RulerTreeEditPart) input).getModel()).getArea();

		} else if (input instanceof RulerObjectEditPart) {
			model = (BaseModel) ((RulerModel) ((RulerObjectEditPart) input).getModel()).getArea();

		} else if (input instanceof AreaTreeEditPart) {
			model = (BaseModel) ((AreaTreeEditPart) input).getModel();

		} else {
			model = (BaseModel) ((AreaObjectEditPart) input).getModel();
		}

		// Field enablement is changed only for AreaModel instances; for any other BaseModel the
		// fields keep whatever state they already had.
		if (model instanceof AreaModel) {
			AreaModel area = (AreaModel) model;

			// alternate back colour is not available for these area types
			if (area.getAreaType() == BaseModel.AREA_HEADER || area.getAreaType() == BaseModel.AREA_BACKGROUND || area.getAreaType() == BaseModel.AREA_PAGE_HEADER || area.getAreaType() == BaseModel.AREA_PAGE_FOOTER || area.getAreaType() == BaseModel.AREA_REPORT_HEADER || area.getAreaType() == BaseModel.AREA_REPORT_FOOTER || area.getAreaType() == BaseModel.AREA_GROUP_HEADER || area.getAreaType() == BaseModel.AREA_GROUP_FOOTER) {

				checkAltBackColor.setEnabled(false);
				txtAltBackColor.setEnabled(false);

			} else {
				checkAltBackColor.setEnabled(true);
				txtAltBackColor.setEnabled(true);

			}

			// background image is not available for these area types
			if (area.getAreaType() == BaseModel.AREA_HEADER || area.getAreaType() == BaseModel.AREA_BACKGROUND) {
				backImageField.setEnabled(false);
				txtImageDir.setEnabled(false);

				checkShowImage.setEnabled(false);
				checkEmbedImage.setEnabled(false);
				checkScaleImage.setEnabled(false);
			} else {
				backImageField.setEnabled(true);
				txtImageDir.setEnabled(true);

				checkShowImage.setEnabled(true);
				checkEmbedImage.setEnabled(true);
				checkScaleImage.setEnabled(true);
			}
		}
	}

	@Override
	public void refresh() {
		IPropertySource properties = (IPropertySource) model.getAdapter(IPropertySource.class);

		backImageField.removeModifyListener(listener);
		txtFrameColor.removeModifyListener(listener);
		txtBackColor.removeModifyListener(listener);
		txtImageDir.removeModifyListener(listener);

		comboFrameType.removeSelectionListener(selListener);
		comboFrameStyle.removeSelectionListener(selListener);
		comboFrameWidth.removeSelectionListener(selListener);
		checkBackOpaque.removeSelectionListener(selListener);
		comboBackAlignH.removeSelectionListener(selListener);
		comboBackAlignV.removeSelectionListener(selListener);
		checkShowImage.removeSelectionListener(selListener);
		checkRowHeight.removeSelectionListener(selListener);
		checkScaleImage.removeSelectionListener(selListener);
		checkEmbedImage.removeSelectionListener(selListener);
		txtBackColor.removeModifyListener(listener);
		txtAltBackColor.removeModifyListener(listener);
		checkAltBackColor.removeSelectionListener(selListener);

		// The casts to int and boolean unbox the adapter's values. The adapter must therefore
		// return non-null Integer and Boolean objects for these ids, or the unboxing throws a
		// NullPointerException.
		comboFrameType.setValue((int) properties.getPropertyValue("Object.BorderType"));
		comboFrameStyle.setValue((int) properties.getPropertyValue("Object.BorderStyle"));

		checkBackOpaque.setValue((boolean) properties.getPropertyValue("Object.BackOpaque"));
		checkShowImage.setValue((boolean) properties.getPropertyValue("Area.ShowBackImage"));
		comboFrameWidth.setValue((int) properties.getPropertyValue("Object.BorderWidth"));
		txtFrameColor.setColor((Color) properties.getPropertyValue("Object.BorderColor"));
		txtBackColor.setColor((Color) properties.getPropertyValue("Object.BackColor"));
		txtAltBackColor.setColor((Color) properties.getPropertyValue("Object.AltBackColor"));
		checkAltBackColor.setValue((boolean) properties.getPropertyValue("Object.AltBackColorYesNo"));
		comboBackAlignH.setValue((int) properties.getPropertyValue("Area.BackHAlign"));
		comboBackAlignV.setValue((int) properties.getPropertyValue("Area.BackVAlign"));
		backImageField.setImageData((ImageDataModel) properties.getPropertyValue("Area.BackImage"));
		txtImageDir.setText((String) properties.getPropertyValue("Area.BackImageDir"));
		checkRowHeight.setValue((boolean) properties.getPropertyValue("Area.SetRowHeight"));
		checkScaleImage.setValue((boolean) properties.getPropertyValue("Area.ScaleBackImage"));
		checkEmbedImage.setValue((boolean) properties.getPropertyValue("Area.EmbedBackImage"));

		// Reattachment runs only after every field holds the model's value, so no field fires
		// while the others are still stale.
		checkRowHeight.addSelectionListener(selListener);
		txtFrameColor.addModifyListener(listener);
		txtBackColor.addModifyListener(listener);
		checkAltBackColor.addSelectionListener(selListener);
		txtAltBackColor.addModifyListener(listener);

		comboFrameType.addSelectionListener(selListener);
		comboFrameStyle.addSelectionListener(selListener);
		comboFrameWidth.addSelectionListener(selListener);
		checkBackOpaque.addSelectionListener(selListener);
		checkShowImage.addSelectionListener(selListener);
		checkScaleImage.addSelectionListener(selListener);
		checkEmbedImage.addSelectionListener(selListener);
		comboBackAlignH.addSelectionListener(selListener);
		comboBackAlignV.addSelectionListener(selListener);
		backImageField.addModifyListener(listener);
		txtImageDir.addModifyListener(listener);
	}

	@Override
	public void dispose() {
		if (contentpane != null) {

			txtBackColor.dispose();
			txtAltBackColor.dispose();
			checkBackOpaque.dispose();
			comboFrameType.dispose();
			comboFrameStyle.dispose();
			comboFrameWidth.dispose();
			txtFrameColor.dispose();
			checkShowImage.dispose();
			checkScaleImage.dispose();
			checkEmbedImage.dispose();
			comboBackAlignH.dispose();
			comboBackAlignV.dispose();
			txtImageDir.dispose();
			checkAltBackColor.dispose();
			backImageField.dispose();
			contentpane.dispose();

			toolkit.dispose();
		}
		super.dispose();
	}

}
