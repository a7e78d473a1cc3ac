/*
 * Builds a tabbed property sheet section that edits the QR settings of the selected object with
 * four combo boxes and one check box, and writes each change back as an undoable command.
 * createControls lays out the widgets. setInput records the model behind the selected edit part
 * and the part's command stack. refresh copies the model's property values into the widgets.
 * Widget selections reach the model only through selListener. refresh detaches it while writing
 * values and reattaches it afterwards, so selections only take effect after the first refresh that
 * follows setInput.
 */
package com.peltanor.fo2.editors.sections;

import com.peltanor.fo2.editors.part.ObjectEditPart;
import com.peltanor.fo2.editors.properties.Messages;
import com.peltanor.fo2.editors.tree.BaseTreeEditPart;
import com.peltanor.fo2.editors.widgets.CheckBoxField;
import com.peltanor.fo2.editors.widgets.ComboBoxField;
import com.peltanor.fo2.model.BaseModel;
import com.peltanor.fo2.model.adapters.QRCodeFieldAdapter;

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

public class QRCodeSection extends BaseSection {

	protected FormToolkit toolkit;
	protected Composite contentpane;

	private ComboBoxField comboVersion;
	private ComboBoxField comboEncoding;
	private ComboBoxField comboFnc;
	private ComboBoxField comboECLevel;
	private CheckBoxField chckAuto; 

	private BaseModel model;
	/**
	 * Taken from the workbench part in setInput, and every command the listeners build runs on it,
	 * so each edit can be undone from the editor.
	 */
	CommandStack commandStack;

	@Override
	public void createControls(Composite parent, TabbedPropertySheetPage tabbedPropertySheetPage) {
		super.createControls(parent, tabbedPropertySheetPage);

		contentpane = getWidgetFactory().createFlatFormComposite(parent);

		toolkit = new FormToolkit(Display.getCurrent());
		// The grid has two columns of unequal width: each label created below fills the left cell
		// and the field after it fills the right cell, so creation order is row order.
		GridLayout layout = new GridLayout(2, false);
		layout.marginLeft = 8;
		layout.verticalSpacing = 0;
		contentpane.setLayout(layout);

		toolkit.createLabel(contentpane, Messages.bcEncodingLabel + ":");
		// The string passed here is the property id, and the listener branches and refresh use the
		// same strings, so a change to one must be made in all three places.
		comboEncoding = new ComboBoxField(contentpane, SWT.NONE, "Object.BarcodeEncoding", QRCodeFieldAdapter.encodingLabels);

		toolkit.createLabel(contentpane, Messages.bcPreferredVersionLabel + ":");
		comboVersion = new ComboBoxField(contentpane, SWT.NONE, "Object.QRConfig", QRCodeFieldAdapter.versionsLabels);

		toolkit.createLabel(contentpane, Messages.bcFNC1Label + ":");
		comboFnc = new ComboBoxField(contentpane, SWT.NONE, "Object.QRFncMode", QRCodeFieldAdapter.fnc1Labels);

		toolkit.createLabel(contentpane, Messages.bcECLevelLabel + ":");
		comboECLevel = new ComboBoxField(contentpane, SWT.NONE, "Object.QRECLevel", QRCodeFieldAdapter.ecLabels);

		toolkit.createLabel(contentpane, Messages.bcAutoLabel + ":");
		chckAuto = new CheckBoxField(contentpane, SWT.NONE, "Object.QRAuto");

	}

	@Override
	public void setInput(IWorkbenchPart part, ISelection selection) {
		super.setInput(part, selection);

		commandStack = getCommandStack(part);

		// Only the first selected element is used; a selection that is not structured, or whose
		// first element is neither edit part type, fails the assertion with an exception.
		Assert.isTrue(selection instanceof IStructuredSelection);
		Object input = ((IStructuredSelection) selection).getFirstElement();
		Assert.isTrue(input instanceof ObjectEditPart || input instanceof BaseTreeEditPart);

		if (input instanceof BaseTreeEditPart)
			this.model = (BaseModel) ((BaseTreeEditPart) input).getModel();
		else
			this.model = (BaseModel) ((ObjectEditPart) input).getModel();
	}

	private SelectionListener selListener = new SelectionListener() {
		public void widgetSelected(SelectionEvent e) {

			Object newValue = null;

			// Get the source widget property id
			String lbl = (String) ((Control) e.getSource()).getData("ID");
			// The id read from the source control picks the branch below; if it matches none,
			// newValue stays null and the undo label stays the raw id.
			String id = (String) ((Control) e.getSource()).getData("ID");

			if (id.equals("Object.QRConfig")) {
				newValue = comboVersion.getValueInt();
				lbl = Messages.bcPreferredVersionLabel;
			} else if (id.equals("Object.BarcodeEncoding")) {
				newValue = comboEncoding.getValueInt();
				lbl = Messages.bcEncodingLabel;
			} else if (id.equals("Object.QRFncMode")) {
				newValue = comboFnc.getValueInt();
				lbl = Messages.bcFNC1Label;
			} else if (id.equals("Object.QRECLevel")) {
				newValue = comboECLevel.getValueInt();
				lbl = Messages.bcECLevelLabel;
			} else if (id.equals("Object.QRAuto")) {
				// The check box yields a Boolean, while the combos' int values are boxed to
				// Integer; these are the same types refresh casts back when it reads the model.
				newValue = chckAuto.getValue();
				lbl = Messages.bcAutoLabel;
			}

			// Create a command, and run it on the adapted object
			SetPropertyValueCommand cmd = new SetPropertyValueCommand(lbl, (IPropertySource) model.getAdapter(IPropertySource.class), id, newValue);
			// Executing through the command stack, rather than setting the property directly,
			// makes the change undoable under the label chosen above.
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

			// Create a command, and run it on the adapted object
			SetPropertyValueCommand cmd = new SetPropertyValueCommand(lbl, (IPropertySource) model.getAdapter(IPropertySource.class), id, newValue);
			commandStack.execute(cmd);
		}
	};

	/**
	 * Must run after setInput, because it reads this.model and would throw on a null model.
	 */
	public void refresh() {

		// Stop the listener to avoid infinite loop

		comboEncoding.removeSelectionListener(selListener);
		comboVersion.removeSelectionListener(selListener);
		comboECLevel.removeSelectionListener(selListener);
		comboFnc.removeSelectionListener(selListener);
		chckAuto.removeSelectionListener(selListener);

		// Each value must have the type cast below (Integer for the combos, Boolean for the check
		// box), otherwise a ClassCastException is thrown.
		IPropertySource properties = (IPropertySource) this.model.getAdapter(IPropertySource.class);

		
		comboEncoding.setValue((Integer) properties.getPropertyValue("Object.BarcodeEncoding"));
		comboVersion.setValue((Integer) properties.getPropertyValue("Object.QRConfig"));
		comboECLevel.setValue((Integer) properties.getPropertyValue("Object.QRECLevel"));
		comboFnc.setValue((Integer) properties.getPropertyValue("Object.QRFncMode"));
		chckAuto.setValue((Boolean) properties.getPropertyValue("Object.QRAuto"));
		

		// Start again the listener
		comboEncoding.addSelectionListener(selListener);
		comboVersion.addSelectionListener(selListener);
		comboECLevel.addSelectionListener(selListener);
		comboFnc.addSelectionListener(selListener);
		chckAuto.addSelectionListener(selListener);
	}

	public void dispose() {
		// A null pane means createControls never ran, so there are no widgets to release.
		if (contentpane == null) {
			super.dispose();
			return;
		}
		
		comboVersion.dispose();
		comboEncoding.dispose();
		comboFnc.dispose();
		comboECLevel.dispose();
		chckAuto.dispose();

		// The child widgets are released first, then the pane that holds them, then the toolkit
		// that created the labels.
		contentpane.dispose();
		toolkit.dispose();
		super.dispose();
	}


	
}
