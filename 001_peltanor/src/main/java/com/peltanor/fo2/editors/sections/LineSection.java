/*
 * Shows and edits the line properties of one selected model element in a tabbed property sheet.
 * createControls builds a two-column grid of labeled fields. setInput takes the model and the
 * command stack from the first selected element, and refresh copies the model's property values
 * into the fields. User edits reach the two anonymous listeners, which map the source control's
 * "ID" data to a property id and a label and execute a SetPropertyValueCommand on the command
 * stack. refresh needs setInput to have set the model, and both need createControls to have
 * created the fields.
 */
package com.peltanor.fo2.editors.sections;

import com.peltanor.fo2.editors.part.ObjectEditPart;
import com.peltanor.fo2.editors.properties.Messages;
import com.peltanor.fo2.editors.tree.LineTreeEditPart;
import com.peltanor.fo2.editors.widgets.ColorField;
import com.peltanor.fo2.editors.widgets.ComboBoxField;
import com.peltanor.fo2.editors.widgets.TextField;
import com.peltanor.fo2.model.BaseModel;
import com.peltanor.fo2.model.adapters.LineFieldAdapter;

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
 * The section with the line properties
 */
public class LineSection extends BaseSection {

	/**
	 * Created in createControls for the current display and used only to make the row labels; the
	 * section disposes it itself.
	 */
	protected FormToolkit toolkit;
	protected Composite contentpane;

	private ComboBoxField comboLineWidth;
	private ComboBoxField comboLineStyle;
	private ComboBoxField comboLineDir;
	private TextField     txtLen;
	private ColorField    txtLineColor;
	
	
	/**
	 * Set by setInput and read by refresh and both listeners when they run, so edits always go to
	 * the most recently selected element.
	 */
	private BaseModel model;
	/**
	 * Obtained from the workbench part in setInput; every field edit is executed here so that it
	 * can be undone.
	 */
	CommandStack commandStack;
	
	
	/**
	 * Constructor
	 */
	public LineSection() {
	}
	
	@Override
	public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage) {
		super.createControls(parent, aTabbedPropertySheetPage);
		contentpane = getWidgetFactory().createFlatFormComposite(parent);

		this.toolkit = new FormToolkit(Display.getCurrent());
		
		// Two columns that are not forced to equal width: each label and the field created after
		// it fill one row, so the order of the blocks below is the order of the rows.
		GridLayout layout = new GridLayout(2, false);
		layout.marginLeft = 8; 
		layout.verticalSpacing = 0;
		contentpane.setLayout (layout);		
		
		// --------------------- LineDir
		toolkit.createLabel(contentpane, Messages.lineDirLabel + ":");
		// The property id given to each field is the same string the listeners compare with the
		// source control's "ID" data and that refresh reads from the property source, so all three
		// uses must stay identical.
		comboLineDir = new ComboBoxField(contentpane,SWT.NONE, "Object.LineDirection", LineFieldAdapter.lineDirection);

		// --------------------- Line Style
		toolkit.createLabel(contentpane, Messages.lineStyleLabel + ":");
		comboLineStyle = new ComboBoxField(contentpane,SWT.NONE, "Object.LineStyle", LineFieldAdapter.lineStyle);

		// --------------------- Line Width
		toolkit.createLabel(contentpane, Messages.lineWidthLabel + ":");
		comboLineWidth = new ComboBoxField(contentpane,SWT.NONE, "Object.LineWidth", LineFieldAdapter.lineWidth);
		

		// --------------------- Line Color
		toolkit.createLabel(contentpane, Messages.lineColorLabel + ":");
		txtLineColor = new ColorField  (contentpane,SWT.NONE,"Object.LineColor");

		// --------------------- Line Len
		toolkit.createLabel(contentpane, Messages.lineLenLabel + ":");
		txtLen  = new TextField  (contentpane,SWT.NONE,"Object.LineLength");
		
	}
	

	
	/**
	 * Select the model (graphical or tree) 
	 */
	@Override
	public void setInput(IWorkbenchPart part, ISelection selection) {
		super.setInput(part, selection);
		
		commandStack = getCommandStack(part);				
		
		// the selection must be a structured selection
		Assert.isTrue(selection instanceof IStructuredSelection);
		
		// Only the first element is used, so when several are selected only the first one is shown
		// and edited.
		Object input = ((IStructuredSelection) selection).getFirstElement();

		// Ensure selection is an ObjectEditPart or a LineTreeEditPart
		Assert.isTrue(input instanceof ObjectEditPart || input instanceof LineTreeEditPart);

		// Get the selected shape
		if (input instanceof LineTreeEditPart)
			model = (BaseModel) ((LineTreeEditPart) input).getModel();
		else
			model = (BaseModel) ((ObjectEditPart) input).getModel();
	}

	/**
	 * Refresh the fields from the selected model. 
	 */
	@Override
	public void refresh() {
		// Listeners are detached while values are written into the fields so that these
		// programmatic changes do not run the listeners and push commands onto the stack; on the
		// first call they have not been added yet.
		comboLineDir.removeSelectionListener(selListener);
		comboLineStyle.removeSelectionListener(selListener);
		comboLineWidth.removeSelectionListener(selListener);
		
		txtLen.removeModifyListener(listener);
		txtLineColor.removeModifyListener(listener);
		
		IPropertySource properties = (IPropertySource)model.getAdapter(IPropertySource.class);

		// The combo values come back as Integer and are unboxed, so a null value for any of these
		// keys throws NullPointerException here.
		comboLineDir.setValue(((Integer)properties.getPropertyValue("Object.LineDirection")).intValue());
		comboLineStyle.setValue(((Integer)properties.getPropertyValue("Object.LineStyle")).intValue());
		comboLineWidth.setValue(((Integer)properties.getPropertyValue("Object.LineWidth")).intValue());
		txtLen.setText((String)properties.getPropertyValue("Object.LineLength"));
		txtLineColor.setColor((Color)properties.getPropertyValue("Object.LineColor"));

		// Re-attached only after all fields hold the model's values; from this point on, user
		// changes produce commands.
		comboLineDir.addSelectionListener(selListener);
		comboLineStyle.addSelectionListener(selListener);
		comboLineWidth.addSelectionListener(selListener);
		
		txtLen.addModifyListener(listener);
		txtLineColor.addModifyListener(listener);
		
		
		
	}

	/**
	 * Listener for dropdowns. Put the change in the stack
	 */
	private SelectionListener selListener = new SelectionListener() {

		@Override
		public void widgetSelected(SelectionEvent e) {
			Object newValue = null;
			// lbl starts as the raw property id and is replaced by the localized label in the
			// matching branch; an id that matches no branch keeps the id as the label and leaves
			// the value null.
			String lbl = (String)((Control)e.getSource()).getData("ID");
			String id = (String)((Control)e.getSource()).getData("ID");

			// Example: picking a new line width fires with source ID "Object.LineWidth", so
			// newValue becomes comboLineWidth.getValueInt(), lbl becomes Messages.lineWidthLabel,
			// and the command below sets "Object.LineWidth" on the model's property source.
			if (id.equals("Object.LineWidth")) {
				newValue = comboLineWidth.getValueInt();
				lbl = Messages.lineWidthLabel;
			}

			else if (id.equals("Object.LineStyle")) {
				newValue = comboLineStyle.getValueInt();
				lbl = Messages.lineStyleLabel;
			}
			else if (id.equals("Object.LineDirection")) {
				newValue = comboLineDir.getValueInt();
				lbl = Messages.lineDirLabel;
			}
			else if (id.equals("Object.ContentTable")) {
				lbl = Messages.tableContentsLabel;
			}
			
			// Change the value in the model
			SetPropertyValueCommand cmd = new SetPropertyValueCommand(lbl, (IPropertySource)model.getAdapter(IPropertySource.class), id, newValue);
			
			// Executing through the command stack, rather than setting the property directly,
			// makes the change undoable, with lbl as the command's label.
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
			// Runs on every modify event of the length text or the color field, and each event
			// executes its own command, so a series of edits becomes a series of undo steps.
			Object newValue = null;
			String lbl = (String)((Control)e.getSource()).getData("ID");
			String id = (String)((Control)e.getSource()).getData("ID");

			if (id.equals("Object.LineLength")) {
				newValue = txtLen.getText();
				lbl = Messages.lineLenLabel;
			}
			else if (id.equals("Object.LineColor")){
				newValue = txtLineColor.getColor();
				lbl = Messages.lineColorLabel;
			}
			
			SetPropertyValueCommand cmd = new SetPropertyValueCommand(lbl, (IPropertySource)model.getAdapter(IPropertySource.class), id, newValue);
			
			commandStack.execute(cmd);
		}
		
	};

	
	/**
	 * Clean up everything
	 */
	@Override
	public void dispose() {

		// contentpane is null when createControls never ran, and then none of the fields exist
		// either; the fields, the composite and the toolkit are disposed before the base section.
		if (contentpane != null) {
			comboLineWidth.dispose();
			comboLineStyle.dispose();
			comboLineDir.dispose();
			txtLen.dispose();
			txtLineColor.dispose();
			contentpane.dispose();
			toolkit.dispose();
		}

		super.dispose();
	}
}
