/*
 * Builds a property-sheet tab with one checkbox that shows and edits whether the selected report
 * area is visible. setInput resolves the selected edit part (an area or a ruler, in the tree or on
 * the canvas) to an area model, and enables the checkbox only for certain area types. refresh
 * copies the model's "Area.IsVisible" property into the checkbox. A click becomes a
 * SetPropertyValueCommand run on the editor's command stack, so it can be undone. createControls
 * must run before setInput and refresh because both use the checkbox, and setInput must run before
 * refresh because refresh reads model.
 */
package com.peltanor.fo2.editors.sections;

import com.peltanor.fo2.editors.part.AreaObjectEditPart;
import com.peltanor.fo2.editors.part.RulerObjectEditPart;
import com.peltanor.fo2.editors.properties.Messages;
import com.peltanor.fo2.editors.tree.AreaTreeEditPart;
import com.peltanor.fo2.editors.tree.RulerTreeEditPart;
import com.peltanor.fo2.editors.widgets.CheckBoxField;
import com.peltanor.fo2.model.AreaModel;
import com.peltanor.fo2.model.BaseModel;
import com.peltanor.fo2.model.RulerModel;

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

public class AreaDesignSection extends BaseSection {

	protected FormToolkit toolkit;
	protected Composite contentpane;
	


	
	private CheckBoxField checkIsVisible;
	
	
	/**
	 * Set by setInput and null until then, so refresh called before setInput throws
	 * NullPointerException.
	 */
	private BaseModel model = null;
	
	/**
	 * Command stack of the editor that owns the selection, taken in setInput; edits run through it
	 * so they can be undone.
	 */
	CommandStack commandStack;
	
	
	/**
	 * Turns a checkbox click into a property change: the control's "ID" data gives the property
	 * key and the default command label, and known IDs replace that label with a localized
	 * message.
	 */
	private SelectionListener selListener = new SelectionListener() {
		public void widgetSelected(SelectionEvent e) {
			Object newValue = null;
			String lbl = (String)((Control)e.getSource()).getData("ID");			
			String id  =  (String)((Control)e.getSource()).getData("ID");			
			
			if (id.equals("Area.IsVisible")) {
				// For "Area.IsVisible" the new value is the checkbox's current state.
				newValue = checkIsVisible.getValue();
				lbl = Messages.areaIsVisible;
				
			} else if (id.equals("Area.ColumnHeaderArea")) {
				lbl = Messages.areaSuperArea;				
			} 		
			
			
			// The property source comes from the model's adapter; executing the command sets
			// property id to newValue, and lbl becomes the command's label on the stack.
			SetPropertyValueCommand cmd = new SetPropertyValueCommand(lbl,(IPropertySource) model.getAdapter(IPropertySource.class), id, newValue);
			commandStack.execute(cmd);			
		}
		
		public void widgetDefaultSelected(SelectionEvent e) {
		}
	};
	

	private ModifyListener listener = new ModifyListener() {
		
		@Override
		public void modifyText(ModifyEvent e) {
			Object newValue = null;
			String lbl = (String)((Control)e.getSource()).getData("ID");
			String id  =  (String)((Control)e.getSource()).getData("ID");
				
			// Only "Area.ColumnHeaderArea" gets a localized label; any other ID stays as its own
			// label.
			if (id.equals("Area.ColumnHeaderArea")) {
				lbl = Messages.areaColumnsHeaderArea;				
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


		toolkit.createLabel(contentpane,Messages.areaIsVisible + ":");
		// "Area.IsVisible" matches the ID that selListener tests for.
		checkIsVisible = new CheckBoxField(contentpane,SWT.NORMAL,"Area.IsVisible");
	}
	


	
	@Override
	public void setInput(IWorkbenchPart part, ISelection selection) {
		super.setInput(part, selection);

		 commandStack = getCommandStack(part);
		
		 Assert.isTrue(selection instanceof IStructuredSelection);
		 Object input = ((IStructuredSelection)selection).getFirstElement();
		
		 Assert.isTrue(input instanceof AreaObjectEditPart || input instanceof AreaTreeEditPart||
				 input instanceof RulerTreeEditPart || input instanceof RulerObjectEditPart);

		 // A selected ruler is mapped to the area it belongs to, so a ruler selection edits that
		 // area's visibility.
		 if (input instanceof RulerTreeEditPart)
			 model = (BaseModel) ((RulerModel) ((RulerTreeEditPart) input).getModel()).getArea();
		 else if (input instanceof RulerObjectEditPart)
			 model = (BaseModel) ((RulerModel) ((RulerObjectEditPart) input).getModel()).getArea();
		 else if (input instanceof AreaTreeEditPart)
			 model = (BaseModel) ((AreaTreeEditPart) input).getModel();
		 else
			 model = (BaseModel) ((AreaObjectEditPart) input).getModel();

		// visibility can only be toggled for these area types
		checkIsVisible.setEnabled(false);
		// Every resolved model is cast to AreaModel; a model of any other class throws
		// ClassCastException here.
		AreaModel area = (AreaModel)model;
		// The checkbox is disabled first, so any area type outside these six stays disabled.
		if (area.getAreaType()==BaseModel.AREA_HEADER ||
			area.getAreaType()==BaseModel.AREA_REPORT_FOOTER ||
			area.getAreaType()==BaseModel.AREA_PAGE_HEADER ||
			area.getAreaType()==BaseModel.AREA_PAGE_FOOTER ||
			area.getAreaType()==BaseModel.AREA_BACKGROUND ||			
			area.getAreaType()==BaseModel.AREA_GROUP_HEADER)  {
			checkIsVisible.setEnabled(true);
		}

	}
	
	

	@Override
	public void refresh() {
		// The listener is removed while setValue writes the model's value, so the update is not
		// treated as a user click and pushed back as a command; it is added again afterwards.
		checkIsVisible.removeSelectionListener(selListener);
		IPropertySource properties = (IPropertySource) model.getAdapter(IPropertySource.class);
		checkIsVisible.setValue((Boolean) properties.getPropertyValue("Area.IsVisible"));
		checkIsVisible.addSelectionListener(selListener);
				
				
	}

	@Override
	public void dispose() {
		// A non-null contentpane shows that createControls ran, so the checkbox and toolkit exist.
		// The checkbox is disposed before its parent pane.
		if (contentpane != null) {
			checkIsVisible.dispose();
			contentpane.dispose();
			toolkit.dispose();
		}
		super.dispose();
	}

}
