/*
 * Shows and edits four page-flow properties of a report area (new page, keep together, fixed
 * fields and number of rows) in a tabbed property sheet. createControls builds the labelled
 * widgets, setInput resolves the selected edit part to its area model and gets the command stack,
 * and refresh copies the model's property values into the widgets. User edits flow back through
 * two listeners that wrap each change in a SetPropertyValueCommand keyed by the widget's "ID" data
 * and execute it on the command stack. refresh and both listeners read model and commandStack, so
 * setInput must run before either.
 */
package com.peltanor.fo2.editors.sections;

import com.peltanor.fo2.editors.part.AreaObjectEditPart;
import com.peltanor.fo2.editors.part.RulerObjectEditPart;
import com.peltanor.fo2.editors.properties.Messages;
import com.peltanor.fo2.editors.tree.AreaTreeEditPart;
import com.peltanor.fo2.editors.tree.RulerTreeEditPart;
import com.peltanor.fo2.editors.widgets.CheckBoxField;
import com.peltanor.fo2.editors.widgets.TextField;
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

public class AreaControlSection extends BaseSection {

	/**
	 * Created in createControls and used there only to make the field labels; disposed together
	 * with the section's widgets.
	 */
	protected FormToolkit toolkit;
	
	/**
	 * Two-column container of label/field pairs; it stays null until createControls runs, and
	 * dispose relies on that to tell whether any widgets exist.
	 */
	protected Composite contentpane;
	

	private CheckBoxField checkNewPage;
	private CheckBoxField checkKeepTogether;
	private CheckBoxField checkFixedFields;
	
	private TextField txtNumberOfRows;
	
	
    /**
     * Area whose properties are shown; set by setInput, where a ruler selection is replaced by the
     * area that ruler belongs to.
     */
    private BaseModel model;
	CommandStack commandStack;
	
    /**
     * Handles the three checkboxes. A recognised id swaps in the localized label and reads that
     * checkbox's value, while an unknown id keeps the raw id as label and sends a null value.
     */
    private SelectionListener selListener=new SelectionListener() {
		public void widgetDefaultSelected(SelectionEvent e) {
		}
		
		public void widgetSelected(SelectionEvent e) {
			Object newValue=null;
			String lbl = (String) ((Control)e.getSource()).getData("ID");
			String id = (String) ((Control)e.getSource()).getData("ID");
			
			if(id.equals("Area.NewPage")) {
				newValue = checkNewPage.getValue();
				lbl=Messages.areaNewPage;
			} else
			if(id.equals("Area.KeepTogether")) {
				newValue = checkKeepTogether.getValue();
				lbl=Messages.areaKeepTogether;
			} else
			if(id.equals("Area.FixedFields")) {
				newValue = checkFixedFields.getValue();
				lbl=Messages.areaFixedFields;
			} 

	    	// Going through the command stack instead of setting the property directly makes each
	    	// change undoable as its own command.
	    	SetPropertyValueCommand cmd=new SetPropertyValueCommand(lbl,(IPropertySource) model.getAdapter(IPropertySource.class),id,newValue);
			commandStack.execute(cmd);
		}
	};
    
    /**
     * Handles the row-count field: the field's text, as a String, is passed as the new value for
     * "Area.NumberRows".
     */
    private ModifyListener listener=new ModifyListener() {
		public void modifyText(ModifyEvent e) {
			Object newValue=null;
			String lbl = (String) ((Control)e.getSource()).getData("ID");
			String id = (String) ((Control)e.getSource()).getData("ID");
			
			if(id.equals("Area.NumberRows")) {
				newValue = txtNumberOfRows.getText();
				lbl=Messages.areaNumberOfRows;
			} 
			
	    	SetPropertyValueCommand cmd=new SetPropertyValueCommand(lbl,(IPropertySource) model.getAdapter(IPropertySource.class),id,newValue);
			commandStack.execute(cmd);
		}
	};

	public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage) {
		super.createControls(parent, aTabbedPropertySheetPage);

		// The flat form composite comes from the section's widget factory; each row is a label in
		// the first column and its field in the second.
		contentpane = getWidgetFactory().createFlatFormComposite(parent);
		
		toolkit=new FormToolkit(Display.getCurrent());

		GridLayout layout=new GridLayout(2, false);
		layout.marginLeft=8;
		layout.verticalSpacing=0;
		contentpane.setLayout(layout);
		
		toolkit.createLabel(contentpane, Messages.areaNewPage+":");
		checkNewPage=new CheckBoxField(contentpane,SWT.NONE,"Area.NewPage");
		
		toolkit.createLabel(contentpane, Messages.areaKeepTogether+":");
		checkKeepTogether=new CheckBoxField(contentpane,SWT.NONE,"Area.KeepTogether");
		
		toolkit.createLabel(contentpane, Messages.areaFixedFields+":");
		checkFixedFields=new CheckBoxField(contentpane,SWT.NONE,"Area.FixedFields");
		
		toolkit.createLabel(contentpane, Messages.areaNumberOfRows+":");
		txtNumberOfRows=new TextField(contentpane,SWT.NONE,"Area.NumberRows");
		txtNumberOfRows.setNumericInt();
		
	}

	public void setInput(IWorkbenchPart part, ISelection selection) {
		super.setInput(part, selection);

		commandStack=getCommandStack(part);
		
		// Only the first selected element is used, and the assertion limits it to the four edit
		// part types that the branches below cast to.
		Assert.isTrue(selection instanceof IStructuredSelection);
        Object input = ((IStructuredSelection) selection).getFirstElement();
        Assert.isTrue(
            (input instanceof AreaObjectEditPart) || (input instanceof AreaTreeEditPart) || 
            (input instanceof RulerTreeEditPart) || (input instanceof RulerObjectEditPart)
            );
        
        // For a ruler, whether picked in the tree or on the canvas, the section edits the area
        // that owns the ruler, not the ruler itself.
        if(input instanceof RulerTreeEditPart) {
        	model=(BaseModel) ((RulerModel)((RulerTreeEditPart) input).getModel()).getArea();
        } else 
        if(input instanceof RulerObjectEditPart) {
        	model=(BaseModel) ((RulerModel)((RulerObjectEditPart) input).getModel()).getArea();
        } else
        if(input instanceof AreaTreeEditPart) {
            model=(BaseModel)((AreaTreeEditPart) input).getModel();
        } else {
	        model=(BaseModel)((AreaObjectEditPart) input).getModel();
        }
        
        // A model that is not an AreaModel skips this block, so the field keeps whatever enabled
        // state the previous input left.
        if(model instanceof AreaModel) {
        	AreaModel area=(AreaModel)model;
        	
        	// the number of rows is not editable for these area types
        	if(area.getAreaType()==BaseModel.AREA_HEADER || area.getAreaType()==BaseModel.AREA_PAGE_HEADER || area.getAreaType()==BaseModel.AREA_PAGE_FOOTER || area.getAreaType()==BaseModel.AREA_REPORT_HEADER || area.getAreaType()==BaseModel.AREA_REPORT_FOOTER || area.getAreaType()==BaseModel.AREA_BACKGROUND) {
        		// Example: a page footer area disables the row-count field, while any area type
        		// outside these six enables it again.
        		txtNumberOfRows.setEnabled(false);
        	} else {
        		txtNumberOfRows.setEnabled(true);
        	}

        }
	}
	
	@Override
	public void refresh() {
		
		// Listeners are detached while values are loaded so that the setValue and setText calls
		// below do not fire them and push commands for values that did not change; they are
		// reattached at the end.
		checkNewPage.removeSelectionListener(selListener);
		checkKeepTogether.removeSelectionListener(selListener);
		checkFixedFields.removeSelectionListener(selListener);
		txtNumberOfRows.removeModifyListener(listener);

		// Values are read through the same IPropertySource adapter the commands write to, using
		// the same ID strings the widgets carry.
		IPropertySource properties=(IPropertySource) model.getAdapter(IPropertySource.class);
		
		checkNewPage.setValue((Boolean)properties.getPropertyValue("Area.NewPage"));
		checkKeepTogether.setValue((Boolean)properties.getPropertyValue("Area.KeepTogether"));
		checkFixedFields.setValue((Boolean)properties.getPropertyValue("Area.FixedFields"));

		// The Integer is turned into text by string concatenation, so a null value would show as
		// "null".
		txtNumberOfRows.setText(""+((Integer)properties.getPropertyValue("Area.NumberRows")));
		
		checkNewPage.addSelectionListener(selListener);
		checkKeepTogether.addSelectionListener(selListener);
		checkFixedFields.addSelectionListener(selListener);
		txtNumberOfRows.addModifyListener(listener);

	}

	@Override
	public void dispose() {
		// If createControls never ran there are no widgets to dispose; the superclass dispose runs
		// in both cases.
		if(contentpane!=null) {
			checkNewPage.dispose();
			checkKeepTogether.dispose();
			checkFixedFields.dispose();

			txtNumberOfRows.dispose();

			contentpane.dispose();
			
			toolkit.dispose(); 
		}
		
		super.dispose();
	}

}
