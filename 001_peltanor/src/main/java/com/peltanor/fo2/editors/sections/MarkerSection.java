/*
 * Shows and edits the border settings of one selected model element in a tabbed property sheet: an
 * on/off check box, three combo boxes for type, style and width, and a color field. createControls
 * builds the labeled rows, setInput takes the model and the command stack from the first selected
 * element, and refresh copies the model's property values into the widgets. The check box and the
 * combos share one selection listener, and the color field uses a modify listener. Both listeners
 * execute a SetPropertyValueCommand on the command stack, so each change can be undone.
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

/**
 * Section of the border properties
 */
public class MarkerSection extends BaseSection {
	
	
	private CheckBoxField checkBorder;
	private ComboBoxField comboBorderType;
	private ComboBoxField comboBorderStyle;
	private ComboBoxField comboBorderWidth;
	private ColorField    txtBorderColor;
	
	

	/**
	 * Set by setInput and read by both listeners when they run, so changes always go to the
	 * current selection.
	 */
	private BaseModel model;
	CommandStack commandStack;
	
	protected FormToolkit toolkit;
	protected Composite contentpane;

	/**
	 * Constructor
	 */
	public MarkerSection() {
	}

	@Override
	public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage) {
		super.createControls(parent, aTabbedPropertySheetPage);

		contentpane = getWidgetFactory().createFlatFormComposite(parent);

		this.toolkit = new FormToolkit(Display.getCurrent());
		
		// Two columns that are not forced to equal width; each label and the widget created after
		// it form one row, in the order built below.
		GridLayout layout = new GridLayout(2, false);
		layout.marginLeft = 8; 
		layout.verticalSpacing = 0;
		contentpane.setLayout (layout);		

		// --------------------- Border
		
		toolkit.createLabel(contentpane, Messages.borderLabel + ":");
		checkBorder = new CheckBoxField(contentpane,SWT.NONE, "Object.Border");
		
		// --------------------- Border Type
		toolkit.createLabel(contentpane, Messages.borderTypeLabel + ":");
		// The choices for the three combo boxes come from the BaseAdapter arrays, and their values
		// are handled as ints in refresh and in the selection listener.
		comboBorderType = new ComboBoxField(contentpane,SWT.NONE, "Object.BorderType", BaseAdapter.borderType);
		

		// --------------------- Border Style
		
		toolkit.createLabel(contentpane, Messages.borderStyleLabel + ":");
		comboBorderStyle = new ComboBoxField(contentpane,SWT.NONE, "Object.BorderStyle", BaseAdapter.borderStyle);
		
		
		// --------------------- Border Width
		toolkit.createLabel(contentpane, Messages.borderWidthLabel + ":");
		comboBorderWidth = new ComboBoxField(contentpane,SWT.NONE, "Object.BorderWidth", BaseAdapter.borderWidth);
		

		// --------------------- Border Color
		toolkit.createLabel(contentpane, Messages.borderColorLabel + ":");
		txtBorderColor = new ColorField  (contentpane,SWT.NONE,"Object.BorderColor");
		
	}

	/**
	 * Select the model (graphic or tree) 
	 */
	@Override
	public void setInput(IWorkbenchPart part, ISelection selection) {
		super.setInput(part, selection);

		commandStack = getCommandStack(part);				
		
		// the selection must be a structured selection
		Assert.isTrue(selection instanceof IStructuredSelection);
		
		Object input = ((IStructuredSelection) selection).getFirstElement();

		// Ensure selection is an ObjectEditPart or a BaseTreeEditPart
		Assert.isTrue(input instanceof ObjectEditPart || input instanceof BaseTreeEditPart);

		// Get the selected shape
		if (input instanceof BaseTreeEditPart)
			model = (BaseModel) ((BaseTreeEditPart) input).getModel();
		else
			model = (BaseModel) ((ObjectEditPart) input).getModel();
	}

	@Override
	public void refresh() {
	
		// Reading the property source does not touch the widgets, so it can come before the
		// listeners are detached.
		IPropertySource properties = (IPropertySource)model.getAdapter(IPropertySource.class);

		
		// All listeners are detached while the model values are written into the widgets, so
		// loading a selection executes no commands; they are re-attached at the end.
		txtBorderColor.removeModifyListener(listener);
		
		comboBorderType.removeSelectionListener(selListener);
		comboBorderStyle.removeSelectionListener(selListener);
		comboBorderWidth.removeSelectionListener(selListener);
		checkBorder.removeSelectionListener(selListener);
		

		// Each combo value is unboxed from Integer, so a null value for any of these keys throws
		// NullPointerException.
		comboBorderType.setValue(((Integer)properties.getPropertyValue("Object.BorderType")).intValue());
		comboBorderStyle.setValue(((Integer)properties.getPropertyValue("Object.BorderStyle")).intValue());
		comboBorderWidth.setValue(((Integer)properties.getPropertyValue("Object.BorderWidth")).intValue());
		checkBorder.setValue((Boolean)(properties.getPropertyValue("Object.Border")));
		
		txtBorderColor.setColor((Color)properties.getPropertyValue("Object.BorderColor"));

		txtBorderColor.addModifyListener(listener);
		
		comboBorderType.addSelectionListener(selListener);
		comboBorderStyle.addSelectionListener(selListener);
		comboBorderWidth.addSelectionListener(selListener);
		checkBorder.addSelectionListener(selListener);
		
		
	}

	
	/**
	 * Listener for dropdowns and checkbox. Put the change in the stack
	 */
	private SelectionListener selListener = new SelectionListener() {

		@Override
		public void widgetSelected(SelectionEvent e) {
			Object newValue = null;
			// lbl starts as the raw id and is replaced by the localized label in the matching
			// branch.
			String lbl = (String)((Control)e.getSource()).getData("ID");
			String id = (String)((Control)e.getSource()).getData("ID");

			if (id.equals("Object.BorderType")) {
				newValue = comboBorderType.getValueInt();
				 lbl = Messages.borderTypeLabel;
			}
			else if (id.equals("Object.BorderStyle")) {
				newValue = comboBorderStyle.getValueInt();
				 lbl = Messages.borderStyleLabel;
			}
			else if (id.equals("Object.BorderWidth")) {
				newValue = comboBorderWidth.getValueInt();
				 lbl = Messages.borderWidthLabel;
			}
			else if (id.equals("Object.Border")) {
				// Example: toggling the check box fires with ID "Object.Border", so newValue is
				// checkBorder.getValue() and lbl is Messages.borderLabel; the command then sets
				// "Object.Border" on the model.
				newValue = checkBorder.getValue();
				lbl = Messages.borderLabel;
			}
						
			// Change the value in the model
			SetPropertyValueCommand cmd = new SetPropertyValueCommand(lbl, (IPropertySource)model.getAdapter(IPropertySource.class), id, newValue);
			
			// Going through the command stack makes each selection change a separate undoable step
			// labeled with lbl.
			commandStack.execute(cmd);
		}

		@Override
		public void widgetDefaultSelected(SelectionEvent e) {
		}
		
	};

	/**
	 * Listener for keyboard changes
	 */
	private ModifyListener listener = new ModifyListener() {

		@Override
		public void modifyText(ModifyEvent e) {
			IPropertySource properties = (IPropertySource)model.getAdapter(IPropertySource.class);
			Object newValue = null;
			String lbl = (String)((Control)e.getSource()).getData("ID");
			String id = (String)((Control)e.getSource()).getData("ID");

			// This listener is attached only to the color field; its current color becomes the
			// value of the "Object.BorderColor" command.
			if (id.equals("Object.BorderColor")){
				newValue = txtBorderColor.getColor();
				lbl = Messages.borderColorLabel;
			}
			SetPropertyValueCommand cmd = new SetPropertyValueCommand(lbl, (IPropertySource)model.getAdapter(IPropertySource.class), id, newValue);
			
			// Every modify event of the color field executes its own command.
			commandStack.execute(cmd);
		}
		
	};

	
	/**
	 * Clean up everything
	 */
	@Override
	public void dispose() {

		// contentpane is null when createControls never ran; then none of these widgets exist, so
		// only the base section is disposed.
		if (contentpane != null) {
			checkBorder.dispose();
			comboBorderType.dispose();
			comboBorderStyle.dispose();
			comboBorderWidth.dispose();
			txtBorderColor.dispose();
			
			contentpane.dispose();
			toolkit.dispose();
		}

		super.dispose();
	}
	
}
