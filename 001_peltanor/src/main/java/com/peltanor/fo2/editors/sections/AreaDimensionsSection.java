/*
 * Shows the selected report area's width and height in two read-only fields of a property-sheet
 * tab. setInput maps the selected area or ruler edit part to the area model and takes the editor's
 * command stack. refresh reads the model's "Object.Width" and "Object.Height" values and formats
 * them to at most two decimals. The modify listener turns a text change into a
 * SetPropertyValueCommand on that stack. Calls follow the same order as the other sections:
 * createControls first, then setInput, then refresh.
 */
package com.peltanor.fo2.editors.sections;

import com.peltanor.fo2.editors.part.AreaObjectEditPart;
import com.peltanor.fo2.editors.part.RulerObjectEditPart;
import com.peltanor.fo2.editors.properties.Messages;
import com.peltanor.fo2.editors.tree.AreaTreeEditPart;
import com.peltanor.fo2.editors.tree.RulerTreeEditPart;
import com.peltanor.fo2.editors.widgets.TextField;
import com.peltanor.fo2.model.BaseModel;
import com.peltanor.fo2.model.RulerModel;

import java.math.RoundingMode;
import java.text.DecimalFormat;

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

public class AreaDimensionsSection extends BaseSection {

	protected FormToolkit toolkit;
	protected Composite contentpane;
	
	/**
	 * Both fields are made read-only in createControls.
	 */
	private TextField txtWidth,txtHeight;
	
	
	
	private BaseModel model = null;
	
	CommandStack commandStack;
	
	
	private SelectionListener selListener = new SelectionListener() {
		public void widgetSelected(SelectionEvent e) {
			Object newValue = null;
			String lbl = (String)((Control)e.getSource()).getData("ID");			
			String id  =  (String)((Control)e.getSource()).getData("ID");			
			
		
			SetPropertyValueCommand cmd = new SetPropertyValueCommand(lbl,(IPropertySource) model.getAdapter(IPropertySource.class), id, newValue);
			commandStack.execute(cmd);			
		}
		
		public void widgetDefaultSelected(SelectionEvent e) {
		}
	};
	

	/**
	 * Turns a text change into a property command: the control's ID selects which field's text
	 * becomes the new value and which localized label the command gets. The raw text string is
	 * passed as the value.
	 */
	private ModifyListener listener = new ModifyListener() {
		
		@Override
		public void modifyText(ModifyEvent e) {
			Object newValue = null;
			String lbl = (String)((Control)e.getSource()).getData("ID");
			String id  =  (String)((Control)e.getSource()).getData("ID");
				

			// An ID other than these two leaves newValue null and keeps the ID as the label.
			if (id.equals("Object.Height")) {
				newValue = txtHeight.getText();				
				lbl = Messages.heightLabel;
			} else if (id.equals("Object.Width")) {
				newValue = txtWidth.getText();				
				lbl = Messages.widthLabel;
			} 					
			
			
			SetPropertyValueCommand cmd = new SetPropertyValueCommand(lbl,(IPropertySource) model.getAdapter(IPropertySource.class), id, newValue);
			commandStack.execute(cmd);			
		}	
	};	
	

	@Override
	public void createControls(Composite parent,
			TabbedPropertySheetPage aTabbedPropertySheetPage) {
		super.createControls(parent, aTabbedPropertySheetPage);
		
		contentpane = getWidgetFactory().createFlatFormComposite(parent);		
		toolkit = new FormToolkit(Display.getCurrent());
		
		
		// Two columns give each row a label followed by its field.
		GridLayout layout = new GridLayout(2, false);
		layout.marginLeft = 8;
		layout.verticalSpacing=0;
		contentpane.setLayout(layout);


		toolkit.createLabel(contentpane,Messages.widthLabel + ":");
		txtWidth   = new TextField(contentpane,SWT.NORMAL,"Object.Width");
		txtWidth.setReadOnly(true);
		
		toolkit.createLabel(contentpane,Messages.heightLabel+ ":");
		txtHeight   = new TextField(contentpane,SWT.NORMAL,"Object.Height");
		txtHeight.setReadOnly(true);

		
	}
	


	
	@Override
	public void setInput(IWorkbenchPart part, ISelection selection) {
		super.setInput(part, selection);

		 commandStack = getCommandStack(part);
		
		 Assert.isTrue(selection instanceof IStructuredSelection);
		 Object input = ((IStructuredSelection)selection).getFirstElement();
		
		 Assert.isTrue(input instanceof AreaObjectEditPart || input instanceof AreaTreeEditPart||
				 input instanceof RulerTreeEditPart || input instanceof RulerObjectEditPart);

		 // A selected ruler is mapped to its owning area, so the dimensions shown are that area's.
		 if (input instanceof RulerTreeEditPart)
			 model = (BaseModel) ((RulerModel) ((RulerTreeEditPart) input).getModel()).getArea();
		 else if (input instanceof RulerObjectEditPart)
			 model = (BaseModel) ((RulerModel) ((RulerObjectEditPart) input).getModel()).getArea();
		 else if (input instanceof AreaTreeEditPart)
			 model = (BaseModel) ((AreaTreeEditPart) input).getModel();
		 else
			 model = (BaseModel) ((AreaObjectEditPart) input).getModel();

		
	}
	
	

	@Override
	public void refresh() {
		// Both values are read through the model's IPropertySource adapter.
		IPropertySource properties = (IPropertySource) model.getAdapter(IPropertySource.class);
		
		Double d;
		
		// Listeners are detached so the setText calls below do not fire modifyText and push the
		// displayed values back as commands. They are re-added at the end of refresh.
		txtHeight.removeModifyListener(listener);
		txtWidth.removeModifyListener(listener);
		
		// "#.##" keeps at most two fraction digits and drops trailing zeros, rounding half up. For
		// example, 3.14159 is shown as "3.14" and 10.0 as "10".
		DecimalFormat df = new DecimalFormat("#.##"); 
		df.setRoundingMode(RoundingMode.HALF_UP); 
		
		// The property value must be a Double; any other type throws ClassCastException.
		d =(Double) properties.getPropertyValue("Object.Width");
		txtWidth.setText(df.format(d));
		d =(Double) properties.getPropertyValue("Object.Height");
		txtHeight.setText(df.format(d));
		
		
		txtHeight.addModifyListener(listener);
		txtWidth.addModifyListener(listener);
		
	}

	@Override
	public void dispose() {
		// contentpane is non-null only after createControls, so both fields and the toolkit exist.
		// The fields are disposed before their parent pane.
		if (contentpane != null) {
			txtWidth.dispose();
			txtHeight.dispose();
			contentpane.dispose();
			toolkit.dispose();
		}
		super.dispose();
	}

}
