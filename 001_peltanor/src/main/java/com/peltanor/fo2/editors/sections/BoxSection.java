/*
 * Edits a box's line style, line width, line color and rounded-corner flag from a tabbed property
 * sheet. The input may be an ObjectEditPart or a BoxTreeEditPart, so one section serves both the
 * graphical and the tree view. Two listeners split the work: selListener handles the two combos
 * and the checkbox, and listener handles the color field's modify events. Both build a
 * SetPropertyValueCommand keyed by the source control's "ID" data string and run it on the stored
 * command stack. refresh detaches both listeners, loads the current values from the model's
 * IPropertySource, then reattaches them, so loading never issues commands.
 */
package com.peltanor.fo2.editors.sections;

import com.peltanor.fo2.editors.part.ObjectEditPart;
import com.peltanor.fo2.editors.properties.Messages;
import com.peltanor.fo2.editors.tree.BoxTreeEditPart;
import com.peltanor.fo2.editors.widgets.CheckBoxField;
import com.peltanor.fo2.editors.widgets.ColorField;
import com.peltanor.fo2.editors.widgets.ComboBoxField;
import com.peltanor.fo2.model.BaseModel;
import com.peltanor.fo2.model.adapters.BoxFieldAdapter;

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
 * Each field's constructor id, such as "Object.LineStyle", doubles as the IPropertySource property
 * id that the listeners and refresh use.
 */
public class BoxSection extends BaseSection {

	protected FormToolkit 	toolkit;
	protected Composite 	contentpane;

    // Controls
 
    private ComboBoxField comboLineWidth;
    private ComboBoxField comboLineStyle;
    private ColorField txtLineColor;
    private CheckBoxField checkRound;
    
    private BaseModel model;
	/**
	 * Set in setInput. Both listeners execute their commands here.
	 */
	CommandStack commandStack;

    /**
     * Handles the combos and the checkbox. The source control's "ID" data picks which widget is
     * read and which localized label names the command.
     */
    private SelectionListener selListener = new SelectionListener() {

		@Override
		public void widgetSelected(SelectionEvent e) {

			Object newValue = null;
			String lbl =  ((String)((Control) e.getSource()).getData("ID"));
			String id =  ((String)((Control) e.getSource()).getData("ID"));
			
			if (id.equals("Object.LineWidth"))
			{
				// Only the index number is stored	
				newValue = comboLineWidth.getValueInt();
				// comboLineWidth was built from BoxFieldAdapter.lineWidth, so the stored integer
				// is its position in that list. refresh reverses this through setValue.
				lbl = Messages.lineWidthLabel;
			} else if (id.equals("Object.LineStyle"))
			{
				// Only the index number is stored	
				newValue = comboLineStyle.getValueInt();
				lbl = Messages.lineStyleLabel;
			} else if (id.equals("Object.BoxRound"))
			{
				// The checkbox value is passed straight through as the property value. refresh
				// reads it back as a Boolean.
				newValue = checkRound.getValue();
				lbl = Messages.boxRoundLabel;
			} 

			// An id outside the three cases leaves newValue null and the label as the raw id, and
			// the command still runs.
			SetPropertyValueCommand cmd = new SetPropertyValueCommand(lbl, (IPropertySource) model.getAdapter(IPropertySource.class), id, newValue);
			commandStack.execute(cmd);
				
		}

		@Override
		public void widgetDefaultSelected(SelectionEvent e) {
		}

	};	
	
    /**
     * Reached only by the color field, which is the one control it is attached to in refresh.
     */
    private  ModifyListener listener = new ModifyListener() {

		@Override
		public void modifyText(ModifyEvent e) {

			Object newValue = null;
			String lbl =  ((String)((Control) e.getSource()).getData("ID"));
			String id =  ((String)((Control) e.getSource()).getData("ID"));

			
			if (id.equals("Object.LineColor"))
			{
				newValue = txtLineColor.getColor();
				lbl = Messages.lineColorLabel;
			}
			
			// The property source is adapted from the model on every event, so commands always
			// target the model from the latest setInput.
			SetPropertyValueCommand cmd = new SetPropertyValueCommand(lbl, (IPropertySource) model.getAdapter(IPropertySource.class), id, newValue);
    	   	commandStack.execute(cmd);
				
		}


   };


		
	@Override
	public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage) {
		
		super.createControls(parent, aTabbedPropertySheetPage);
		

 		contentpane = getWidgetFactory()
				.createFlatFormComposite(parent);
		 
 	    toolkit = new FormToolkit(Display.getCurrent());

		// Two columns pair each label with the field created right after it. The creation order
		// below sets the row order.
		GridLayout layout = new GridLayout(2,false);
		
	    layout.marginLeft = 8;
	    layout.verticalSpacing=0;
	    contentpane.setLayout(layout);
   		
	    toolkit.createLabel(contentpane, Messages.lineStyleLabel + ":");
		// The label arrays from BoxFieldAdapter fill the combos, and the model stores the selected
		// index, not the text.
		comboLineStyle = new ComboBoxField(contentpane,SWT.NONE,"Object.LineStyle", BoxFieldAdapter.lineStyle);

	    toolkit.createLabel(contentpane, Messages.lineWidthLabel + ":");
		comboLineWidth = new ComboBoxField(contentpane,SWT.NONE,"Object.LineWidth", BoxFieldAdapter.lineWidth);

	    toolkit.createLabel(contentpane, Messages.lineColorLabel + ":");
		txtLineColor = new ColorField(contentpane,SWT.NONE,"Object.LineColor");

	    toolkit.createLabel(contentpane, Messages.boxRoundLabel + ":");
		checkRound = new CheckBoxField(contentpane,SWT.NONE,"Object.BoxRound");
		
	}

	
	@Override
	public void setInput(IWorkbenchPart part, ISelection selection) {
		super.setInput(part, selection);
		
		commandStack = getCommandStack(part);
		
		Assert.isTrue(selection instanceof IStructuredSelection);
		
		Object input = ((IStructuredSelection) selection).getFirstElement();
		
		// Only the first selected element counts. It must be one of the two part types, or the
		// assertion fails.
		Assert.isTrue(input instanceof ObjectEditPart || input instanceof BoxTreeEditPart);

		// The tree part is tested first, and after the assertion the only remaining case is
		// ObjectEditPart.
		if (input instanceof BoxTreeEditPart)
			model = (BaseModel) ((BoxTreeEditPart)input).getModel();
		else
			model = (BaseModel) ((ObjectEditPart)input).getModel();

	}
	
	
	@Override
	public void refresh() {

		// Remove listeners to avoid loops 
		comboLineStyle.removeSelectionListener(selListener);
		comboLineWidth.removeSelectionListener(selListener);
		checkRound.removeSelectionListener(selListener);
		txtLineColor.removeModifyListener(listener);
		
		IPropertySource properties = (IPropertySource) model.getAdapter(IPropertySource.class);

		// The model must return a non-null Integer. A null value throws NullPointerException on
		// unboxing, and another type throws ClassCastException.
		comboLineStyle.setValue(((Integer)properties.getPropertyValue("Object.LineStyle")).intValue());
		comboLineWidth.setValue(((Integer)properties.getPropertyValue("Object.LineWidth")).intValue());
		// The color property is expected to be an SWT Color object, passed directly to the field.
		txtLineColor.setColor((Color) properties.getPropertyValue("Object.LineColor"));
		checkRound.setValue((Boolean)properties.getPropertyValue("Object.BoxRound"));
		
		// Now let's listen the user changes. They will trigger modify commands
		comboLineStyle.addSelectionListener(selListener);
		comboLineWidth.addSelectionListener(selListener);
		txtLineColor.addModifyListener(listener);
		checkRound.addSelectionListener(selListener);

	}
	 
	@Override
	public void dispose() {

		// The guard skips disposing widgets when createControls never ran.
		if (contentpane !=null)
		{
			// Don't forget to release all client resources (e.g. colors)
			
			comboLineWidth.dispose();
			comboLineStyle.dispose();
			checkRound.dispose();
			txtLineColor.dispose();
			contentpane.dispose();
			// The toolkit is owned by this section, not the widget factory, so it is released here
			// before the superclass cleanup.
			toolkit.dispose();
		}
		
		super.dispose();		
		
	}

	
	
}
