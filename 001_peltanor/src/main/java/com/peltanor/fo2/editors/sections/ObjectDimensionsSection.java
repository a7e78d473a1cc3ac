/*
 * Edits the X, Y, width and height of a selected report model through four PositionFields. The
 * fields hold integers in thousandths of the model unit: refresh multiplies each Double property
 * by 1000 and truncates it, and the modify listener divides by 1000.0 and sends the result as a
 * string in a SetPropertyValueCommand. The ignoreRefresh flag stops refresh from rewriting the
 * fields while such a command runs. setInput registers the section on models picked in the tree
 * through their dimensionSection field, and it enables fields by model type. Moving a column
 * marker in a detail area also moves the matching marker in the header area.
 */
package com.peltanor.fo2.editors.sections;

import com.peltanor.fo2.editors.part.ObjectEditPart;
import com.peltanor.fo2.editors.properties.Messages;
import com.peltanor.fo2.editors.tree.BaseTreeEditPart;
import com.peltanor.fo2.editors.widgets.PositionField;
import com.peltanor.fo2.model.AreaModel;
import com.peltanor.fo2.model.BaseModel;
import com.peltanor.fo2.model.ColumnMarkerModel;
import com.peltanor.fo2.model.FloatingTableCellModel;
import com.peltanor.fo2.model.RowMarkerModel;

import java.math.RoundingMode;
import java.text.DecimalFormat;

import org.eclipse.core.runtime.Assert;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.ui.properties.SetPropertyValueCommand;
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

public class ObjectDimensionsSection extends BaseSection {

	protected FormToolkit toolkit;
	protected Composite contentpane;
	
	/**
	 * Each field is tagged with a property ID in createControls, and the listener uses that ID to
	 * route the edit.
	 */
	private PositionField txtWidth,txtHeight;
	private PositionField txtX,txtY;

	private BaseModel model;
    CommandStack commandStack;

    // set while a field edit is being applied, so refresh() leaves the fields alone
    boolean ignoreRefresh=false; 
    
    private SelectionListener selListener = new SelectionListener() {
        public void widgetSelected(SelectionEvent e) {
            Object newValue=null;
    	    String lbl = (String) ((Control)e.getSource()).getData("ID");
            String id = (String) ((Control)e.getSource()).getData("ID");
            
            SetPropertyValueCommand cmd = new SetPropertyValueCommand(lbl,(IPropertySource)model.getAdapter(IPropertySource.class),id, newValue);
            commandStack.execute(cmd);
            
        }

        public void widgetDefaultSelected(SelectionEvent e) {
        }
    };
	
	/**
	 * Example: typing 1500 in the width field gives 1500/1000.0 = 1.5, which is sent as the string
	 * "1.5". For an unrecognised ID the value stays null and the raw ID is the label.
	 */
	private ModifyListener listener = new ModifyListener() {
        public void modifyText(ModifyEvent e) {
        	Object newValue=null;
        	double newX =0;
    	    String lbl = (String) ((Control)e.getSource()).getData("ID");
            String id = (String) ((Control)e.getSource()).getData("ID");
        	if (id.equals("Object.Height")) {
        		newValue=""+txtHeight.getText()/1000.0;
        		lbl = Messages.heightLabel;
        		// Set before the command runs, so any refresh() reached during it returns early
        		// and leaves the field being typed in untouched.
        		ignoreRefresh=true;
        	} else if (id.equals("Object.Width")) {
        		newValue=""+txtWidth.getText()/1000.0;
        		lbl = Messages.widthLabel;
        		ignoreRefresh=true;
        	} else if (id.equals("Object.xPos")) {
        		// Kept as a double because the header marker update below needs the number; it
        		// stays 0 for other IDs, but it is only used when the ID is xPos.
        		newX=txtX.getText()/1000.0;
        		newValue=""+newX;
        		lbl = Messages.XLabel;
        		ignoreRefresh=true;
        	} else if (id.equals("Object.yPos")) {
        		newValue=""+txtY.getText()/1000.0;
        		lbl = Messages.YLabel;
        		ignoreRefresh=true;
        	} 
        		
            SetPropertyValueCommand cmd = new SetPropertyValueCommand(lbl,(IPropertySource)model.getAdapter(IPropertySource.class),id, newValue);
            commandStack.execute(cmd);
            
            // move the matching column marker of the header area along with this one
            if (id.equals("Object.xPos") && model instanceof ColumnMarkerModel){
            	AreaModel area = model.getArea();
            	// Only detail and group-detail areas that have a header area are mirrored, and
            	// nothing happens if no matching header marker is found. The header marker is
            	// moved directly on the model, outside the command stack.
            	if ((area.getAreaType() == BaseModel.AREA_DETAIL 
            			|| area.getAreaType() == BaseModel.AREA_GROUP_DETAIL)
            			&& area.getHeaderArea() != null ) {
            		ColumnMarkerModel columnMarker=(ColumnMarkerModel)model;
            		ColumnMarkerModel headerColumnMarker=columnMarker.findHeaderAreaMarker();
            		if (headerColumnMarker!=null){
            			headerColumnMarker.setLocationX(newX);
            		}
            	} 
            }
            // Cleared only after the command and the header update, so later refreshes fill the
            // fields again.
            ignoreRefresh=false;
            
        }
    };

    
    
	public void createControls(Composite parent, TabbedPropertySheetPage tabbedPropertySheetPage){
		
		super.createControls(parent,tabbedPropertySheetPage);
	
		contentpane= getWidgetFactory().createFlatFormComposite(parent);

		toolkit=new FormToolkit(Display.getCurrent());

		GridLayout layout = new GridLayout(2,false);
		layout.marginLeft=8;
		layout.verticalSpacing=0;
		contentpane.setLayout(layout);
		
		toolkit.createLabel(contentpane, Messages.XLabel+":");
		txtX = new PositionField(contentpane, SWT.NONE, "Object.xPos");
		toolkit.createLabel(contentpane, Messages.YLabel+":");
		txtY = new PositionField(contentpane, SWT.NONE, "Object.yPos");
		toolkit.createLabel(contentpane, Messages.widthLabel+":");
		txtWidth = new PositionField(contentpane, SWT.NONE, "Object.Width");
		toolkit.createLabel(contentpane, Messages.heightLabel+":");
		txtHeight = new PositionField(contentpane, SWT.NONE, "Object.Height");

	}

	
	@Override
	public void setInput(IWorkbenchPart part, ISelection selection) {
		super.setInput(part,selection);
        commandStack = getCommandStack(part);
		if (model!=null && model.dimensionSection==this) model.dimensionSection=null;
		Assert.isTrue(selection instanceof IStructuredSelection);
		Object input = ((IStructuredSelection) selection).getFirstElement();
		Assert.isTrue(input instanceof ObjectEditPart || input instanceof BaseTreeEditPart);
		if (input instanceof BaseTreeEditPart) {
			model = (BaseModel)((BaseTreeEditPart) input).getModel();
	}
		else
			model = (BaseModel)((ObjectEditPart) input).getModel();
		
		
		// Only tree selections register this section on the model. The previous model's reference
		// is cleared above, the last one in dispose().
		if (input instanceof BaseTreeEditPart) model.dimensionSection=this;
		
		// Both are switched back on first, so that a restriction set for an earlier model does not
		// carry over.
		txtX.setEnabled(true);
		txtY.setEnabled(true);

		if (model instanceof FloatingTableCellModel){
			txtX.setEnabled(false);
			txtY.setEnabled(false);
		}
		
		// Column markers move only horizontally. X is disabled when the marker's area has no
		// header area, but the second check turns it back on when the area is the master's own
		// header area.
		if (model instanceof ColumnMarkerModel){
			txtY.setEnabled(false);
			txtHeight.setEnabled(false);
			txtWidth.setEnabled(false);
			
			
			if (model.getArea().getHeaderArea()==null)  txtX.setEnabled(false);
			if ( model.getArea().equals(model.getArea().getMaster().getHeaderArea())) 
					txtX.setEnabled(true);
		}
		// Row markers move only vertically, so Y is their only editable field.
		if (model instanceof RowMarkerModel){
			txtX.setEnabled(false);
			txtHeight.setEnabled(false);
			txtWidth.setEnabled(false);
		}
	}
	
	public void refresh() {
		IPropertySource properties=(IPropertySource)model.getAdapter(IPropertySource.class);
		
		// The property source is fetched first, but no field is touched while an edit is being
		// applied.
		if (ignoreRefresh) return;
		
		txtHeight.removeModifyListener(listener);
		txtWidth.removeModifyListener(listener);
		txtX.removeModifyListener(listener);
		txtY.removeModifyListener(listener);
		
		DecimalFormat df = new DecimalFormat("#.##");
		df.setRoundingMode(RoundingMode.HALF_UP);
		
		// Example: a width of 2.3456 becomes 2345.6 and is shown as 2345, because the cast
		// truncates toward zero. A null property would fail when it is unboxed.
		Double d = (Double)properties.getPropertyValue("Object.Width");
		txtWidth.setText((int)(d*1000));
		d = (Double)properties.getPropertyValue("Object.Height");
		txtHeight.setText((int)(d*1000));
		d = (Double)properties.getPropertyValue("Object.xPos");
		txtX.setText((int)(d*1000));
		d = (Double)properties.getPropertyValue("Object.yPos");
		txtY.setText((int)(d*1000));
		
		// Listeners are added back only after every setText, so loading the values does not send
		// commands back to the model.
		txtY.addModifyListener(listener);
		txtX.addModifyListener(listener);
		txtHeight.addModifyListener(listener);
		txtWidth.addModifyListener(listener);
		
		
	}

	public void dispose() {
		
		// The current model's registration is cleared whether or not this section set it, and the
		// widgets are disposed only if createControls ran.
		if (model!=null) {
			model.dimensionSection=null;
		}
		
		if (contentpane!=null){
			txtWidth.dispose();
			txtHeight.dispose();
			txtX.dispose();
			txtY.dispose();
			contentpane.dispose();
			toolkit.dispose();
		}
		super.dispose();
	}

}
