/*
 * Property-sheet section with a single text field that edits a barcode object's test code. It
 * follows the same flow as the full barcode section: createControls builds the label and field,
 * setInput resolves the model and command stack, refresh loads the stored value, and each edit
 * runs as a SetPropertyValueCommand on the stack.
 */
package com.peltanor.fo2.editors.sections;

import com.peltanor.fo2.editors.part.ObjectEditPart;
import com.peltanor.fo2.editors.properties.Messages;
import com.peltanor.fo2.editors.tree.BaseTreeEditPart;
import com.peltanor.fo2.editors.widgets.TextField;
import com.peltanor.fo2.model.BaseModel;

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

public class BarcodeTestSection extends BaseSection {

	protected FormToolkit toolkit;
	protected Composite	contentpane;

	private TextField codeTest;
	/**
	 * Assigned in setInput; refresh and the listener read it, so setInput must come first.
	 */
	private BaseModel 	model;

	CommandStack		commandStack;


	private SelectionListener selListener = new SelectionListener() {
		
		public void widgetSelected(SelectionEvent e) {
			Object newValue = null;
			String lbl=(String)((Control)e.getSource()).getData("ID");
			String id = (String) ((Control)e.getSource()).getData("ID");
			
			SetPropertyValueCommand cmd = new SetPropertyValueCommand(lbl,
				(IPropertySource)model.getAdapter(IPropertySource.class), id, newValue);
			commandStack.execute(cmd);

		}

		
		public void widgetDefaultSelected(SelectionEvent e) {
		}
	};

	private ModifyListener listener=new ModifyListener(){

		public void modifyText(ModifyEvent e) {
			Object newValue = null;
			String lbl=(String)((Control)e.getSource()).getData("ID");
			// lbl starts as the raw id and is replaced by the display label only when the id
			// matches the test-code field.
			String id = (String) ((Control)e.getSource()).getData("ID");
			
			// With any other id the command still runs, using the raw id as its label and a null
			// value.
			if (id.equals( "Object.BarcodeCodeTest")) {
				newValue=codeTest.getText();
				lbl=Messages.bcCodeTestLabel;
			} 
				
				// Each text change becomes its own undoable command on the stack.
				SetPropertyValueCommand cmd = new SetPropertyValueCommand(lbl,
					(IPropertySource)model.getAdapter(IPropertySource.class), id, newValue);
				commandStack.execute(cmd);

		}
		
	};

    public BarcodeTestSection(){
    }
    
	public void createControls(Composite parent,
			TabbedPropertySheetPage aTabbedPropertySheetPage) {
		super.createControls(parent, aTabbedPropertySheetPage);

		
		contentpane= getWidgetFactory().createFlatFormComposite(parent);

		// Needs the UI thread for Display.getCurrent; the toolkit is released in dispose.
		toolkit = new FormToolkit(Display.getCurrent());
		
		GridLayout layout = new GridLayout(2, false);
		layout.marginLeft=8;
		layout.verticalSpacing=0;
		contentpane.setLayout(layout);
		
		toolkit.createLabel(contentpane, Messages.bcCodeTestLabel + ":");
		codeTest= new TextField(contentpane, SWT.NONE,"Object.BarcodeCodeTest");
	}


	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.views.properties.tabbed.ISection#setInput(org.eclipse.ui.IWorkbenchPart,
	 *      org.eclipse.jface.viewers.ISelection)
	 */

	public void setInput(IWorkbenchPart part, ISelection selection){
		super.setInput(part, selection);

		commandStack=getCommandStack(part);

		// assert
		Assert.isTrue(selection instanceof IStructuredSelection);
		Object input = ((IStructuredSelection) selection).getFirstElement();

		Assert.isTrue(input instanceof ObjectEditPart || input instanceof BaseTreeEditPart);
		if (input instanceof BaseTreeEditPart)
			model = (BaseModel) ((BaseTreeEditPart) input).getModel();
		else
			model = (BaseModel) ((ObjectEditPart) input).getModel();
	}

	/**
	 * The listener is detached while the stored text is loaded, so the load does not turn into a
	 * command.
	 */
	public void refresh() {
		codeTest.removeModifyListener(listener);

		IPropertySource properties= (IPropertySource)model.getAdapter(IPropertySource.class);

		
		codeTest.setText((String)properties.getPropertyValue("Object.BarcodeCodeTest"));


		codeTest.addModifyListener(listener);
	}
	
	
    /* (non-Javadoc)
     * @see org.eclipse.ui.views.properties.tabbed.ISection#dispose()
     */
    public void	dispose(){
    	// The guard skips disposal when createControls never ran and codeTest is still null.
    	if(contentpane!=null){
        	codeTest.dispose();
        	
        	contentpane.dispose();
        	toolkit.dispose();
    	}
        super.dispose();
    }

}
