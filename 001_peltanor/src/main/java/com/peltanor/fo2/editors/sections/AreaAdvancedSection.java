/*
 * Property-sheet section that edits an area's four code snippets and its two markers, each a name
 * plus an XPath. createControls builds a two-column label and field grid. setInput resolves the
 * selected edit part to its area model and enables or disables every field by area type. refresh
 * loads the model's property values into the fields and fills in default marker names. Each user
 * edit reaches the modify listener, which maps the field's ID to its value and executes a
 * SetPropertyValueCommand on the part's command stack. The calls must run as createControls, then
 * setInput, then refresh, because each uses state that the one before it sets.
 */
package com.peltanor.fo2.editors.sections;

import com.peltanor.fo2.editors.part.AreaObjectEditPart;
import com.peltanor.fo2.editors.part.RulerObjectEditPart;
import com.peltanor.fo2.editors.properties.Messages;
import com.peltanor.fo2.editors.tree.AreaTreeEditPart;
import com.peltanor.fo2.editors.tree.RulerTreeEditPart;
import com.peltanor.fo2.editors.widgets.TextField;
import com.peltanor.fo2.editors.widgets.XPathField;
import com.peltanor.fo2.editors.widgets.XSLFOField;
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

public class AreaAdvancedSection extends BaseSection {
			
	protected FormToolkit toolkit;
	protected Composite contentpane;
	private XSLFOField txtPreCode;
	private XSLFOField txtPostCode;
	private XSLFOField txtStartCode;
	private XSLFOField txtFinishCode;
	private TextField txtMarker1Name;
	private TextField txtMarker2Name;
	private XPathField txtMarker1Xpath;
	private XPathField txtMarker2Xpath;
	
	/**
	 * Area whose properties are edited; for a ruler selection it is the ruler's area. setInput
	 * sets it, and the listener and refresh read it.
	 */
	private BaseModel model;
	/**
	 * Taken from the workbench part in setInput; every edit is executed through it so it can be
	 * undone.
	 */
	CommandStack commandStack;
	
	
	private SelectionListener selListener = new SelectionListener() {
		
		
		public void widgetSelected(SelectionEvent e) {

			Object newValue=null;
			
			String lbl=(String) ((Control) e.getSource()).getData("ID");
			String id=(String) ((Control) e.getSource()).getData("ID");
			
			SetPropertyValueCommand cmd= new SetPropertyValueCommand(lbl,(IPropertySource) model.getAdapter(IPropertySource.class), id, newValue);
			commandStack.execute(cmd);
					
		}

		public void widgetDefaultSelected(SelectionEvent e) {
		}
	};


	private ModifyListener listener = new ModifyListener() {

		// The source control's "ID" data names the property. The branch picks the matching field's
		// text (or XPath for the two XPath fields) and the localized label shown for the command.
		// An ID outside these eight leaves the label as the raw ID and the value null.
		public void modifyText(ModifyEvent e) {

			Object newValue = null;

			String lbl = (String) ((Control) e.getSource()).getData("ID");
			String id = (String) ((Control) e.getSource()).getData("ID");
			if (id.equals("Area.StartCode")) {
				newValue = txtStartCode.getText();
				lbl = Messages.areaStartCode;
			} else if (id.equals("Area.FnishCode")) {
				newValue = txtFinishCode.getText();
				lbl = Messages.areaFinishCode;
			}  else if (id.equals("Area.PreLoopCode")) {
				newValue = txtPreCode.getText();
				lbl = Messages.areaPreRowCode;
			}  else if (id.equals("Area.PostLoopCode")) {
				newValue = txtPostCode.getText();
				lbl = Messages.areaPostRowCode;
			} else if (id.equals("Area.Marker1Name")) {
				newValue = txtMarker1Name.getText();
				lbl = Messages.areaMarker1Name;
			} else if (id.equals("Area.Marker2Name")) {
				newValue = txtMarker2Name.getText();
				lbl = Messages.areaMarker2Name;
			} else if (id.equals("Area.Marker1XPath")) {
				newValue = txtMarker1Xpath.getXPath();
				lbl = Messages.areaMarker1Xpath;
			} else if (id.equals("Area.Marker2XPath")) {
				newValue = txtMarker2Xpath.getXPath();
				lbl = Messages.areaMarker2Xpath;
			} 
			
			// The property source is looked up from the model on every edit, so it targets the
			// model chosen by the latest setInput.
			SetPropertyValueCommand cmd = new SetPropertyValueCommand(lbl,(IPropertySource) model.getAdapter(IPropertySource.class), id, newValue);					
			commandStack.execute(cmd);

		}
	};
	

	public void createControls(Composite parent,TabbedPropertySheetPage aTabbedPropertySheetPage)
    {
	    super.createControls(parent, aTabbedPropertySheetPage);
	    
	    // contentpane and toolkit are created here and are released in dispose.
	    contentpane = getWidgetFactory().createFlatFormComposite(parent);
		toolkit=new FormToolkit(Display.getCurrent() );
	 
		// Two columns: a label on the left and its field on the right, one pair per row, in
		// creation order.
		GridLayout layout=new GridLayout(2,false);
		layout.marginLeft=8;
		layout.verticalSpacing=0;
		
		contentpane.setLayout(layout);	
		
		GridData startData = new GridData();
		startData.horizontalAlignment = GridData.FILL;
		startData.verticalAlignment = GridData.FILL;
		// The four code fields are 80 pixels tall; their labels use BEGINNING so they sit at the
		// top of that row rather than centred.
		startData.heightHint=80;
		// Only the start field declines extra width. The pre, post and finish fields in the same
		// column do grab it, so the column still stretches and start fills it.
		startData.grabExcessHorizontalSpace=false;
	
	
		GridData startLabelData = new GridData();
		startLabelData.horizontalAlignment = GridData.FILL;
		startLabelData.verticalAlignment = GridData.BEGINNING;
		startLabelData.grabExcessHorizontalSpace=false;
		
		Label startLabel = toolkit.createLabel(contentpane, Messages.areaStartCode+":");
		startLabel.setLayoutData(startLabelData);
		
		txtStartCode = new XSLFOField(contentpane, SWT.NONE, "Area.StartCode");
		txtStartCode.setLayoutData(startData);
		
		
		GridData preData = new GridData();
		preData.horizontalAlignment = GridData.FILL;
		preData.verticalAlignment = GridData.FILL;
		preData.heightHint=80;
		preData.grabExcessHorizontalSpace=true;
	
	
		GridData preLabelData = new GridData();
		preLabelData.horizontalAlignment = GridData.FILL;
		preLabelData.verticalAlignment = GridData.BEGINNING;
		preLabelData.grabExcessHorizontalSpace=false;
		
		Label preLabel = toolkit.createLabel(contentpane, Messages.areaPreRowCode+":");
		preLabel.setLayoutData(preLabelData);
		
		txtPreCode = new XSLFOField(contentpane, SWT.NONE, "Area.PreLoopCode");
		txtPreCode.setLayoutData(preData);
				
		
		// Create post code controls
		
		GridData postData = new GridData();
		postData.horizontalAlignment = GridData.FILL;
		postData.verticalAlignment = GridData.FILL;
		postData.heightHint=80;
		postData.grabExcessHorizontalSpace=true;
	
	
		GridData postLabelData = new GridData();
		postLabelData.horizontalAlignment = GridData.FILL;
		postLabelData.verticalAlignment = GridData.BEGINNING;
		postLabelData.grabExcessHorizontalSpace=false;
		
		Label postLabel = toolkit.createLabel(contentpane, Messages.areaPostRowCode+":");
		postLabel.setLayoutData(postLabelData);
		
		txtPostCode = new XSLFOField(contentpane, SWT.NONE,"Area.PostLoopCode");
		txtPostCode.setLayoutData(postData);
		
		
		
		// Create finish code controls
		
		GridData finishData = new GridData();
		finishData.horizontalAlignment = GridData.FILL;
		finishData.verticalAlignment = GridData.FILL;
		finishData.heightHint=80;
		finishData.grabExcessHorizontalSpace=true;
	
	
		GridData finishLabelData = new GridData();
		finishLabelData.horizontalAlignment = GridData.FILL;
		finishLabelData.verticalAlignment = GridData.BEGINNING;
		finishLabelData.grabExcessHorizontalSpace=false;
		
		Label finishLabel = toolkit.createLabel(contentpane, Messages.areaFinishCode+":");
		finishLabel.setLayoutData(finishLabelData);
		
		txtFinishCode = new XSLFOField(contentpane, SWT.NONE, "Area.FnishCode");
		txtFinishCode.setLayoutData(finishData);
		
		
		// Marker rows get no layout data and so take the grid's defaults.
		toolkit.createLabel(contentpane, Messages.areaMarker1Name+":");
		txtMarker1Name= new TextField(contentpane, SWT.NONE, "Area.Marker1Name");
		
		toolkit.createLabel(contentpane, Messages.areaMarker1Xpath+":");
		txtMarker1Xpath= new XPathField(contentpane, SWT.NONE, "Area.Marker1XPath");
		
		toolkit.createLabel(contentpane, Messages.areaMarker2Name+":");
		txtMarker2Name= new TextField(contentpane, SWT.NONE, "Area.Marker2Name");
		
		toolkit.createLabel(contentpane, Messages.areaMarker2Xpath+":");
		txtMarker2Xpath= new XPathField(contentpane, SWT.NONE, "Area.Marker2XPath");
	
	}

	
	
	
	
	
    public void setInput(IWorkbenchPart part, ISelection selection) {
    	super.setInput(part, selection);
    
        commandStack = getCommandStack(part);
        Assert
                .isTrue(selection instanceof IStructuredSelection);
        // Only the first element of a multiple selection is edited.
        Object input = ((IStructuredSelection) selection).getFirstElement();
        Assert
                .isTrue(((input instanceof AreaObjectEditPart) || (input instanceof AreaTreeEditPart) 
                		|| (input instanceof RulerTreeEditPart) 
                		|| (input instanceof RulerObjectEditPart) ));
        		
        		
        		
        // Ruler parts, from the tree or the graphical view, are replaced by the area they belong
        // to, so the section edits that area.
        if (input instanceof RulerTreeEditPart) {
        	model=((RulerModel) ((RulerTreeEditPart) input).getModel()).getArea();
        } else if (input instanceof RulerObjectEditPart) {
        	model=((RulerModel) ((RulerObjectEditPart) input).getModel()).getArea();
		} else if (input instanceof AreaTreeEditPart) {
        	model=(BaseModel) ((AreaTreeEditPart) input).getModel();
        } else {
        	model=(BaseModel) ((AreaObjectEditPart) input).getModel();
        }
        
        
        // Everything is enabled first so that a field disabled for an earlier input does not stay
        // disabled when setInput is called again.
        txtStartCode.setEnabled(true);
        txtPostCode.setEnabled(true);
        txtPreCode.setEnabled(true);
        txtFinishCode.setEnabled(true);
        
        txtMarker1Name.setEnabled(true);
        txtMarker2Name.setEnabled(true);
        txtMarker1Xpath.setEnabled(true);
        txtMarker2Xpath.setEnabled(true);		
               
        
        // A model that is not an AreaModel keeps all eight fields enabled.
        if (model instanceof AreaModel) {
	        // Code and markers are only editable for area types 128 and 32
	        if (((AreaModel) model).getAreaType() != BaseModel.AREA_DETAIL && ((AreaModel) model).getAreaType() != BaseModel.AREA_REPORT_HEADER) {
	        	txtStartCode.setEnabled(false);
	        	txtPostCode.setEnabled(false);
	        	txtPreCode.setEnabled(false);
	        	txtFinishCode.setEnabled(false);        	
	        	txtMarker1Name.setEnabled(false);
	            txtMarker2Name.setEnabled(false);
	            txtMarker1Xpath.setEnabled(false);
	            txtMarker2Xpath.setEnabled(false);
	        }
        }
        
        
        
    }
    
	public void refresh() {
		
		// Listeners are detached while the model values are written in, so these writes from code
		// do not pass through the listener and become commands.
		txtMarker1Name.removeModifyListener(listener);
		txtMarker2Name.removeModifyListener(listener);
		txtPreCode.removeModifyListener(listener);
		txtPostCode.removeModifyListener(listener);
		txtStartCode.removeModifyListener(listener);
		txtFinishCode.removeModifyListener(listener);
		txtMarker1Xpath.removeModifyListener(listener);
		txtMarker2Xpath.removeModifyListener(listener);
		
		IPropertySource  properties =(IPropertySource) model.getAdapter(IPropertySource.class);
				
		txtPreCode.setText((String) properties.getPropertyValue("Area.PreLoopCode"));
		txtStartCode.setText((String) properties.getPropertyValue("Area.StartCode"));
		txtFinishCode.setText((String) properties.getPropertyValue("Area.FnishCode"));
		txtPostCode.setText((String) properties.getPropertyValue("Area.PostLoopCode"));
		txtMarker1Name.setText((String) properties.getPropertyValue("Area.Marker1Name"));
		txtMarker2Name.setText((String) properties.getPropertyValue("Area.Marker2Name"));
		txtMarker1Xpath.setXPath((String) properties.getPropertyValue("Area.Marker1XPath"));
		txtMarker2Xpath.setXPath((String) properties.getPropertyValue("Area.Marker2XPath"));
        
		txtPreCode.addModifyListener(listener);
		txtPostCode.addModifyListener(listener);
		txtStartCode.addModifyListener(listener);
		txtFinishCode.addModifyListener(listener);
		txtMarker1Name.addModifyListener(listener);
		txtMarker2Name.addModifyListener(listener);
		txtMarker1Xpath.addModifyListener(listener);
		txtMarker2Xpath.addModifyListener(listener);
		
		
		// Default marker names derived from the area name
		String areaName=(String) properties.getPropertyValue("Area.Name");		
		areaName = areaName.replaceAll(" ", "");
		
		// Defaults are filled only when the fields are enabled, which depends on setInput having
		// run. Listeners are attached again by now, so if setText raises a modify event, the
		// default is stored in the model through a command just like a user edit.
		if (txtMarker1Name.isEnabled()) {
			
			// Each marker is checked separately, so an empty second name is filled even when the
			// first one is set.
			if (txtMarker1Name.getText().length()==0) {
				txtMarker1Name.setText(areaName+"Marker1");
			}
			if (txtMarker2Name.getText().length()==0) {
				txtMarker2Name.setText(areaName+"Marker2");
			}
		}
		
	}
	
	
	public void dispose(){
		// contentpane is null when createControls never ran; the fields are then null as well, so
		// only the superclass is disposed.
		if (contentpane!=null) {
			
			txtPreCode.dispose();
			txtPostCode.dispose();
			txtStartCode.dispose();
			txtFinishCode.dispose();
			txtMarker1Name.dispose();
			txtMarker2Name.dispose();
			txtMarker1Xpath.dispose();
			txtMarker2Xpath.dispose();
			contentpane.dispose();
			// toolkit was created by this section rather than taken from the widget factory, so
			// the section disposes it.
			toolkit.dispose();
			
		}
     	super.dispose();
	}
		    
 }
