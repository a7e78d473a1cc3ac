/*
 * Shows and edits the name, memo text and PreserveSP flag of a selected model in a tabbed property
 * sheet. createControls builds a two-column grid of labels and fields. setInput takes the model
 * and command stack from the selected edit part, and refresh copies the model's property values
 * into the fields. User edits reach two listeners, which read the source control's "ID" data to
 * choose the property and run a SetPropertyValueCommand on the command stack. setInput must run
 * before refresh or any edit, because both use model and commandStack.
 */
package com.peltanor.fo2.editors.sections;

import com.peltanor.fo2.editors.part.ObjectEditPart;
import com.peltanor.fo2.editors.properties.Messages;
import com.peltanor.fo2.editors.tree.MemoTreeEditPart;
import com.peltanor.fo2.editors.widgets.CheckBoxField;
import com.peltanor.fo2.editors.widgets.StyledTextField;
import com.peltanor.fo2.editors.widgets.TextField;
import com.peltanor.fo2.model.BaseModel;
import com.peltanor.fo2.model.MemoModel;
import com.peltanor.fo2.model.STextModel;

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
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public class MemoSection extends BaseSection {

	protected FormToolkit toolkit;
	protected Composite contentpane;
	
	private StyledTextField txtMemo;
	private TextField txtName;
	private CheckBoxField checkPreserveSP;

	private BaseModel model;
    CommandStack commandStack;

    /**
     * Only the "Object.PreserveSP" checkbox gets a real value and a localized label; for any other
     * ID the command carries null and uses the raw ID as its label.
     */
    private SelectionListener selListener = new SelectionListener() {
        public void widgetSelected(SelectionEvent e) {
            Object newValue=null;
    	    String lbl = (String) ((Control)e.getSource()).getData("ID");
            String id = (String) ((Control)e.getSource()).getData("ID");
            
            if (id.equals("Object.PreserveSP")) {
        		newValue=checkPreserveSP.getValue();
        		lbl = Messages.preserveSPLabel;
        	}

            SetPropertyValueCommand cmd = new SetPropertyValueCommand(lbl,(IPropertySource)model.getAdapter(IPropertySource.class),id, newValue);
            commandStack.execute(cmd);
            
        }

        public void widgetDefaultSelected(SelectionEvent e) {
        }
    };
	
	/**
	 * Dispatches on the "ID" that each field was given in createControls, so that ID must match
	 * the property IDs the model's property source accepts.
	 */
	private ModifyListener listener = new ModifyListener() {
        public void modifyText(ModifyEvent e) {
        	Object newValue=null;
    	    String lbl = (String) ((Control)e.getSource()).getData("ID");
            String id = (String) ((Control)e.getSource()).getData("ID");
        	if (id.equals("Object.Memo")) {
        		// The memo is sent as the field's STextModel object, not as a plain string, so the
        		// styled content travels with the command.
        		newValue=txtMemo.getModel();
        		lbl = Messages.memoLabel;
        	} else if (id.equals("Object.Name")) {
        		newValue=txtName.getText();
        		lbl = Messages.nameLabel;
        	} 
    			
            SetPropertyValueCommand cmd = new SetPropertyValueCommand(lbl,(IPropertySource)model.getAdapter(IPropertySource.class),id, newValue);
            commandStack.execute(cmd);
        }
    };

    
    
	public void createControls(Composite parent, TabbedPropertySheetPage tabbedPropertySheetPage){
		
		super.createControls(parent,tabbedPropertySheetPage);
	
		// The fields are created straight on this pane, and dispose() uses a non-null pane as the
		// sign that the fields and toolkit exist.
		contentpane= getWidgetFactory().createFlatFormComposite(parent);

		toolkit=new FormToolkit(Display.getCurrent());

		GridLayout layout = new GridLayout(2,false);
		layout.marginLeft=8;
		layout.verticalSpacing=0;
		contentpane.setLayout(layout);
		
		Label lbl;
		
		lbl = toolkit.createLabel(contentpane, Messages.nameLabel+":");
		txtName = new TextField(contentpane, SWT.NONE, "Object.Name");
		
		// gridData gives the memo field an 80 pixel height hint and lets it fill its cell;
		// gridData2 keeps the memo label at the top of that taller row.
		GridData gridData=new GridData();
		gridData.horizontalAlignment=SWT.FILL;
		gridData.verticalAlignment=SWT.FILL;
		gridData.heightHint=80;
		gridData.grabExcessHorizontalSpace=false;
		
		GridData gridData2=new GridData();
		gridData2.horizontalAlignment=SWT.FILL;
		gridData2.verticalAlignment=SWT.BEGINNING;
		gridData2.grabExcessHorizontalSpace=false;

		lbl = toolkit.createLabel(contentpane, Messages.memoLabel+":");
		lbl.setLayoutData(gridData2);
		txtMemo = new StyledTextField(contentpane, SWT.NONE, "Object.Memo");
		txtMemo.setLayoutData(gridData);

		lbl = toolkit.createLabel(contentpane, Messages.preserveSPLabel+":");
		checkPreserveSP = new CheckBoxField(contentpane, SWT.NONE, "Object.PreserveSP");
	}

	/**
	 * Any selection that is not structured, or whose first element is neither an ObjectEditPart
	 * nor a MemoTreeEditPart, fails the assertions.
	 */
	public void setInput(IWorkbenchPart part, ISelection selection) {
		super.setInput(part,selection);
        commandStack = getCommandStack(part);
		Assert.isTrue(selection instanceof IStructuredSelection);
		Object input = ((IStructuredSelection) selection).getFirstElement();
		Assert.isTrue(input instanceof ObjectEditPart || input instanceof MemoTreeEditPart);
		if (input instanceof MemoTreeEditPart) {
			model = (BaseModel)((MemoTreeEditPart) input).getModel();
	}
		else
			model = (BaseModel)((ObjectEditPart) input).getModel();
	}

	public void refresh() {
	
		// detach listeners so that filling the fields does not issue commands
		txtMemo.removeModifyListener(listener);
		
		txtName.removeModifyListener(listener);

		checkPreserveSP.removeSelectionListener(selListener);
		
		IPropertySource properties=(IPropertySource)model.getAdapter(IPropertySource.class);
		checkPreserveSP.setValue((Boolean)properties.getPropertyValue("Object.PreserveSP"));
		txtMemo.setModel((STextModel)properties.getPropertyValue("Object.Memo"));
		// The cast requires the model to be a MemoModel even when it came from an ObjectEditPart;
		// any other BaseModel throws ClassCastException here.
		txtMemo.setMemoModel((MemoModel)model);
		txtName.setText((String)properties.getPropertyValue("Object.Name"));
		
		// Reattached only after all fields are filled, so only later user edits produce commands.
		txtMemo.addModifyListener(listener);
		
		txtName.addModifyListener(listener);
		
		checkPreserveSP.addSelectionListener(selListener);
		
	}

	/**
	 * Disposes the fields, the pane and the separately created toolkit before the base class
	 * cleans up.
	 */
	public void dispose() {
		if (contentpane!=null){
			txtMemo.dispose();
			checkPreserveSP.dispose();
			txtName.dispose();
			contentpane.dispose();
			toolkit.dispose();
		}
		super.dispose();
	}

}
