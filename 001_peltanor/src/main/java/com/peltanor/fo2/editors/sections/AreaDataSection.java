/*
 * Shows and edits the XML data-binding properties of a report area: three group-by XPaths with a
 * local-grouping flag, a sort XPath with its sort type and order, and a node XPath with its type.
 * createControls builds label/field pairs, setInput resolves the selection to an area model and
 * command stack and decides whether the group-by fields are editable, and refresh loads the
 * property values into the widgets while listeners are detached. Two listeners turn user edits
 * into SetPropertyValueCommands run on the command stack: one handles the XPath text fields, the
 * other the combo boxes and the checkbox. setInput must run before refresh or any edit, since both
 * read model and commandStack.
 */
package com.peltanor.fo2.editors.sections;

import com.peltanor.fo2.editors.part.AreaObjectEditPart;
import com.peltanor.fo2.editors.part.RulerObjectEditPart;
import com.peltanor.fo2.editors.properties.Messages;
import com.peltanor.fo2.editors.tree.AreaTreeEditPart;
import com.peltanor.fo2.editors.tree.RulerTreeEditPart;
import com.peltanor.fo2.editors.widgets.CheckBoxField;
import com.peltanor.fo2.editors.widgets.ComboBoxField;
import com.peltanor.fo2.editors.widgets.XPathField;
import com.peltanor.fo2.model.AreaModel;
import com.peltanor.fo2.model.BaseModel;
import com.peltanor.fo2.model.RulerModel;
import com.peltanor.fo2.model.adapters.AreaAdapter;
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

public class AreaDataSection extends BaseSection {

	/**
	 * Created in createControls and used there only to make the field labels; disposed together
	 * with the section's widgets.
	 */
	protected FormToolkit toolkit;
	
	/**
	 * Two-column container of label/field pairs; null until createControls runs, which dispose
	 * uses as its guard.
	 */
	protected Composite contentpane;
	

	/**
	 * Checkbox bound to "Area.XmlGroupByLocal"; it goes through selListener together with the
	 * combo boxes, and setInput never disables it.
	 */
	private CheckBoxField checkGroupLocal;
	
	/**
	 * The three group-by XPath fields are written through listener with getXPath and loaded with
	 * setXPath; setInput enables or disables all three together.
	 */
	private XPathField txtXmlGroupBy;
	
	private XPathField txtXmlGroupBy2;
	
	private XPathField txtXmlGroupBy3;
	
	private XPathField txtXmlSort;
	
	/**
	 * Sort order, sort type and node type combos exchange their value with the property source as
	 * an int: getValueInt on edit, setValue(int) on refresh.
	 */
	private ComboBoxField txtXmlSortOrder;
	
	private ComboBoxField txtXmlSortType;

	private XPathField txtXmlNode;
	
	private ComboBoxField txtXmlNodeType;

	
    /**
     * Area whose properties are shown; set by setInput, where a ruler selection is replaced by the
     * area that ruler belongs to.
     */
    private BaseModel model;
	CommandStack commandStack;
	
    /**
     * Handles the three combos and the checkbox. A combo sends its getValueInt result boxed as an
     * Integer and the checkbox sends getValue; an id matching no branch keeps the raw id as label
     * and sends null.
     */
    private SelectionListener selListener=new SelectionListener() {
		public void widgetDefaultSelected(SelectionEvent e) {
		}
		
		public void widgetSelected(SelectionEvent e) {
			Object newValue=null;
			String lbl = (String) ((Control)e.getSource()).getData("ID");
			String id = (String) ((Control)e.getSource()).getData("ID");
			
			if(id.equals("Area.XmlNodeType")) {
				newValue = txtXmlNodeType.getValueInt();
				lbl=Messages.areaXmlNodeType;
			} else
			if(id.equals("Area.XmlSortOrder")) {
				newValue = txtXmlSortOrder.getValueInt();
				lbl=Messages.areaXmlSortOrder;
			} else
			if(id.equals("Area.XmlSortType")) {
				newValue = txtXmlSortType.getValueInt();
				lbl=Messages.areaXmlSortType;
			} else
			if(id.equals("Area.XmlGroupByLocal")) {
				newValue = checkGroupLocal.getValue();
				lbl=Messages.areaXmlGroupByLocal;
			} 

	    	// Each selection becomes its own command on the stack, so it can be undone on its own.
	    	SetPropertyValueCommand cmd=new SetPropertyValueCommand(lbl,(IPropertySource) model.getAdapter(IPropertySource.class),id,newValue);
			commandStack.execute(cmd);
		}
	};
    
    /**
     * Handles the five XPath fields; the matched branch reads getXPath from the field whose ID
     * fired the event.
     */
    private ModifyListener listener=new ModifyListener() {
		public void modifyText(ModifyEvent e) {
			Object newValue=null;
			// The label defaults to the raw ID. Each group-by field gets its own label.
			String lbl = (String) ((Control)e.getSource()).getData("ID");
			String id = (String) ((Control)e.getSource()).getData("ID");
			
			if(id.equals("Area.XmlGroupBy")) {
				newValue = txtXmlGroupBy.getXPath();
				lbl=Messages.areaXmlGroupBy;
			} else
			if(id.equals("Area.XmlGroupBy2")) {
				newValue = txtXmlGroupBy2.getXPath();
				lbl=Messages.areaXmlGroupBy2;
			} else
			if(id.equals("Area.XmlGroupBy3")) {
				newValue = txtXmlGroupBy3.getXPath();
				lbl=Messages.areaXmlGroupBy3;
			} else
			if(id.equals("Area.XmlNode")) {
				newValue = txtXmlNode.getXPath();
				lbl=Messages.areaXmlNode;
			} else
			if(id.equals("Area.XmlSort")) {
				newValue = txtXmlSort.getXPath();
				lbl=Messages.areaXmlSort;
			} 

	    	// Same command shape as the selection path: label, the model's property source
	    	// adapter, property id and new value.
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
		
		toolkit.createLabel(contentpane, Messages.areaXmlGroupByLocal+":");
		checkGroupLocal=new CheckBoxField(contentpane,SWT.NONE,"Area.XmlGroupByLocal");

		
		toolkit.createLabel(contentpane, Messages.areaXmlGroupBy+":");
		txtXmlGroupBy=new XPathField(contentpane,SWT.NONE,"Area.XmlGroupBy");
		
		toolkit.createLabel(contentpane, Messages.areaXmlGroupBy2+":");
		txtXmlGroupBy2=new XPathField(contentpane,SWT.NONE,"Area.XmlGroupBy2");
		
		toolkit.createLabel(contentpane, Messages.areaXmlGroupBy3+":");
		txtXmlGroupBy3=new XPathField(contentpane,SWT.NONE,"Area.XmlGroupBy3");

		toolkit.createLabel(contentpane, Messages.areaXmlSort+":");
		txtXmlSort=new XPathField(contentpane,SWT.NONE,"Area.XmlSort");
		
		
		toolkit.createLabel(contentpane, Messages.areaXmlSortType+":");
		// Combo entries come from the label arrays passed here: AreaAdapter.sortType,
		// AreaAdapter.sortOrder, and BaseAdapter.xpathTypeLabels for the node type.
		txtXmlSortType=new ComboBoxField(contentpane,SWT.NONE,"Area.XmlSortType",AreaAdapter.sortType);

		toolkit.createLabel(contentpane, Messages.areaXmlSortOrder+":");
		txtXmlSortOrder=new ComboBoxField(contentpane,SWT.NONE,"Area.XmlSortOrder",AreaAdapter.sortOrder);

		toolkit.createLabel(contentpane, Messages.areaXmlNode+":");
		txtXmlNode=new XPathField(contentpane,SWT.NONE,"Area.XmlNode");
		
		toolkit.createLabel(contentpane, Messages.areaXmlNodeType+":");
		txtXmlNodeType=new ComboBoxField(contentpane,SWT.NONE,"Area.XmlNodeType",BaseAdapter.xpathTypeLabels);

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
        
        // setInput can run again for a new selection, so the fields are enabled first; without
        // this, fields disabled for a report header would stay disabled for the next area.
        txtXmlGroupBy.setEnabled(true);
        txtXmlGroupBy2.setEnabled(true);
        txtXmlGroupBy3.setEnabled(true);
        // the group-by fields are not editable for this area type
        if(model instanceof AreaModel && ((AreaModel)model).getAreaType()==BaseModel.AREA_REPORT_HEADER) {
        	txtXmlGroupBy.setEnabled(false);
        	txtXmlGroupBy2.setEnabled(false);
        	txtXmlGroupBy3.setEnabled(false);
        }
	}
	
	@Override
	public void refresh() {
		
		// All nine listeners are detached so that loading values below does not fire them and push
		// commands for unchanged values; refresh reattaches them at its end.
		txtXmlGroupBy.removeModifyListener(listener);
		txtXmlGroupBy2.removeModifyListener(listener);
		txtXmlGroupBy3.removeModifyListener(listener);
		txtXmlNode.removeModifyListener(listener);
		txtXmlNodeType.removeSelectionListener(selListener);
		txtXmlSortType.removeSelectionListener(selListener);
		txtXmlSort.removeModifyListener(listener);
		txtXmlSortOrder.removeSelectionListener(selListener);
		checkGroupLocal.removeSelectionListener(selListener);

		// Values are read through the same IPropertySource adapter the commands write to, keyed by
		// the same ID strings the widgets carry.
		IPropertySource properties=(IPropertySource) model.getAdapter(IPropertySource.class);
		
		
		txtXmlGroupBy.setXPath((String) properties.getPropertyValue("Area.XmlGroupBy"));
		txtXmlGroupBy2.setXPath((String) properties.getPropertyValue("Area.XmlGroupBy2"));
		txtXmlGroupBy3.setXPath((String) properties.getPropertyValue("Area.XmlGroupBy3"));
		txtXmlNode.setXPath((String) properties.getPropertyValue("Area.XmlNode"));
		// The three combo properties are unboxed with intValue, so they must be non-null whenever
		// refresh runs.
		txtXmlNodeType.setValue(((Integer) properties.getPropertyValue("Area.XmlNodeType")).intValue());
		txtXmlSortType.setValue(((Integer) properties.getPropertyValue("Area.XmlSortType")).intValue());
		txtXmlSort.setXPath((String) properties.getPropertyValue("Area.XmlSort"));
		txtXmlSortOrder.setValue(((Integer) properties.getPropertyValue("Area.XmlSortOrder")).intValue());
		checkGroupLocal.setValue((Boolean)properties.getPropertyValue("Area.XmlGroupByLocal"));

		// Listeners are reattached only after every widget holds the model's value, so only later
		// user edits create commands.
		txtXmlGroupBy.addModifyListener(listener);
		txtXmlGroupBy2.addModifyListener(listener);
		txtXmlGroupBy3.addModifyListener(listener);
		txtXmlNode.addModifyListener(listener);
		txtXmlNodeType.addSelectionListener(selListener);
		txtXmlSortType.addSelectionListener(selListener);
		txtXmlSort.addModifyListener(listener);
		txtXmlSortOrder.addSelectionListener(selListener);
		checkGroupLocal.addSelectionListener(selListener);

	}

	@Override
	public void dispose() {
		// If createControls never ran there are no widgets to dispose; the superclass dispose runs
		// in both cases.
		if(contentpane!=null) {
			txtXmlGroupBy.dispose();
			txtXmlGroupBy2.dispose();
			txtXmlGroupBy3.dispose();
			txtXmlSort.dispose();
			txtXmlSortOrder.dispose();
			txtXmlSortType.dispose();
			txtXmlNode.dispose();
			txtXmlNodeType.dispose();
			checkGroupLocal.dispose();

			contentpane.dispose();
			
			toolkit.dispose(); 
		}
		
		super.dispose();
	}

}
