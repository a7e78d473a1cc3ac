/*
 * Edits two properties of the selected element in a tabbed property sheet: the XPath text
 * "Object.XPath" in an XPathField and the type "Object.XPathType" in a combo built from
 * BaseAdapter.xpathTypeLabels. Text edits reach the model through the modify listener and combo
 * choices through the selection listener. Each builds a SetPropertyValueCommand against the
 * model's IPropertySource and runs it on the command stack saved by setInput. refresh reloads both
 * widgets and needs setInput and createControls to have run first.
 */
package com.peltanor.fo2.editors.sections;

import com.peltanor.fo2.editors.part.ObjectEditPart;
import com.peltanor.fo2.editors.properties.Messages;
import com.peltanor.fo2.editors.tree.BaseTreeEditPart;
import com.peltanor.fo2.editors.widgets.ComboBoxField;
import com.peltanor.fo2.editors.widgets.XPathField;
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
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

/**
 * Section to edit the XPath condition of an element and its type
 *
 */
public class ConditionSection extends BaseSection {
	
	protected FormToolkit toolkit;
	protected Composite contentpane;

	private XPathField txtXPath;
	private ComboBoxField comboXPathType;

	/**
	 * Taken from the selected edit part in setInput; null until then.
	 */
	private BaseModel model;
	
	CommandStack commandStack;
	
	/**
	 * SelectionListener that act between presentation and model 
	 */
	private SelectionListener selListener = new SelectionListener() {

		public void widgetSelected(SelectionEvent e) {
			Object newValue = null;
			// The control's "ID" data both names the property and serves as the fallback command
			// label.
			String lbl = (String) ((Control) e.getSource()).getData("ID");
			String id = (String) ((Control) e.getSource()).getData("ID");

			if (id.equals("Object.XPathType")) {
				// The combo's int is boxed so it can be passed as the property value, matching the
				// Integer that refresh unboxes.
				newValue = (Integer)comboXPathType.getValueInt();
				lbl = Messages.xpathTypeLabel;
			}

			SetPropertyValueCommand cmd = new SetPropertyValueCommand(lbl,
					(IPropertySource) model.getAdapter(IPropertySource.class),
					id, newValue);
			commandStack.execute(cmd);
		}

		public void widgetDefaultSelected(SelectionEvent e) {
		}
	};
 
	/**
	 * ModifyListener that act between presentation and model 
	 */
	private ModifyListener listener = new ModifyListener() {
		public void modifyText(ModifyEvent e) {
			Object newValue = null;
			String lbl = (String) ((Control) e.getSource()).getData("ID");
			String id = (String) ((Control) e.getSource()).getData("ID");

			// Only the XPath field gets this listener in refresh, so its id selects the
			// XPathField's text as the new value.
			if (id.equals("Object.XPath")) {
				newValue = txtXPath.getXPath();
				lbl = Messages.xpathConditionLabel;
			}
			
			SetPropertyValueCommand cmd = new SetPropertyValueCommand(lbl,
					(IPropertySource) model.getAdapter(IPropertySource.class),
					id, newValue);
			commandStack.execute(cmd);
		}
	};

	/**
	 * Creates the controls of the section
	 */
	public void createControls(Composite parent,
			TabbedPropertySheetPage aTabbedPropertySheetPage) {
		super.createControls(parent, aTabbedPropertySheetPage);
		contentpane = getWidgetFactory().createFlatFormComposite(parent);
		toolkit = new FormToolkit(Display.getCurrent());
		
		// Two columns give one row per label and field: the XPath row, then the type row.
		GridLayout layout = new GridLayout(2, false);
		layout.marginLeft = 8;
		layout.verticalSpacing = 0;

		contentpane.setLayout(layout);
	    	
	   	toolkit.createLabel(contentpane, Messages.xpathConditionLabel+":");  	
    	txtXPath=new XPathField(contentpane, SWT.NONE, "Object.XPath");  

    	toolkit.createLabel(contentpane, Messages.xpathTypeLabel+":");  	
	   	// The combo is built from BaseAdapter's type labels; its int value is what the section
	   	// reads and writes as Object.XPathType.
	   	comboXPathType=new ComboBoxField(contentpane, SWT.NONE, "Object.XPathType", BaseAdapter.xpathTypeLabels); 		
	}

	public void setInput(IWorkbenchPart part, ISelection selection) {
		super.setInput(part, selection);
		commandStack = getCommandStack(part);
		Assert.isTrue(selection instanceof IStructuredSelection);
		Object input = ((IStructuredSelection) selection).getFirstElement();
		Assert
				.isTrue(input instanceof ObjectEditPart||input instanceof BaseTreeEditPart);
		// BaseTreeEditPart is tested first; the assertion guarantees any other input is an
		// ObjectEditPart.
		if (input instanceof BaseTreeEditPart )model = (BaseModel) ((BaseTreeEditPart) input).getModel();
		else model = (BaseModel) ((ObjectEditPart) input).getModel();
	}

	/**
	 * When model changes we need to populate the values on the window
	 */
	public void refresh() {
		
		IPropertySource properties = (IPropertySource) model.getAdapter(IPropertySource.class);

	  	// Both listeners are removed before the widgets are filled so that setting the values is
	  	// not turned into commands, and they are added back afterwards.
	  	txtXPath.removeModifyListener(listener);
		comboXPathType.removeSelectionListener(selListener);
	  	
	  	txtXPath.setXPath((String)properties.getPropertyValue("Object.XPath"));
	  	// Object.XPathType must hold a non-null Integer; a null value would throw
	  	// NullPointerException on intValue().
	  	comboXPathType.setValue(((Integer)properties.getPropertyValue("Object.XPathType")).intValue());

	  	txtXPath.addModifyListener(listener);
		comboXPathType.addSelectionListener(selListener);
	}    
  
    public void dispose(){
    	// Skipped when createControls never ran.
    	if (contentpane!=null){
       	 txtXPath.dispose();

       	 comboXPathType.dispose();
       	 
       	 contentpane.dispose();
       	 toolkit.dispose();
    	}
    	super.dispose();
    }
    
}
