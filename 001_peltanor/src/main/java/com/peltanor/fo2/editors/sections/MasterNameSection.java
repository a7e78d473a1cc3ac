/*
 * Builds and drives a tabbed property-sheet section for a master's identity, laid out as label and
 * field rows: its name, an active flag, an XPath condition, and a flag for starting a new page
 * sequence for the header. setInput resolves the selected master edit part to its model. refresh
 * copies the model's values into the widgets while the listeners are detached. Two listeners turn
 * each user edit into a SetPropertyValueCommand on the part's command stack, keyed by the widget's
 * "ID" string. setInput must run before refresh or any edit, because refresh uses the model and
 * the listeners use the command stack.
 */
package com.peltanor.fo2.editors.sections;

import com.peltanor.fo2.editors.part.MasterObjectEditPart;
import com.peltanor.fo2.editors.properties.Messages;
import com.peltanor.fo2.editors.tree.MasterTreeEditPart;
import com.peltanor.fo2.editors.widgets.CheckBoxField;
import com.peltanor.fo2.editors.widgets.TextField;
import com.peltanor.fo2.editors.widgets.XPathField;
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

public class MasterNameSection extends BaseSection {
	protected FormToolkit toolkit;

	protected Composite contentpane;

	private TextField txtMasterName;

	private CheckBoxField checkMasterActive;
	
	private XPathField txtXmlNode;

	private CheckBoxField checkPageSeq;

	
	
	/**
	 * Model of the selected master; all reads and writes go through its IPropertySource adapter.
	 */
	private BaseModel model;

	/**
	 * Set in setInput from the workbench part; each edit is executed on it.
	 */
	CommandStack commandStack;

	public MasterNameSection() {
		super();

	}

	public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage) {
		super.createControls(parent, aTabbedPropertySheetPage);
		contentpane = getWidgetFactory().createFlatFormComposite(parent);

		toolkit = new FormToolkit(Display.getCurrent());
		// Two columns, so each label shares a row with the field created right after it.
		GridLayout layout = new GridLayout(2, false);
		layout.marginLeft = 8;
		layout.verticalSpacing = 0;
		contentpane.setLayout(layout);

		// Master name
		toolkit.createLabel(contentpane, Messages.reportMasterName + ":");
		txtMasterName = new TextField(contentpane, SWT.NONE, "Report.MasterName");

		toolkit.createLabel(contentpane, Messages.reportMasterActive + ":");
		checkMasterActive = new CheckBoxField(contentpane, SWT.NONE, "Report.MasterActive");
		
		toolkit.createLabel(contentpane, Messages.masterCondition + ":");
		txtXmlNode = new XPathField(contentpane, SWT.NONE, "Master.Condition");

		toolkit.createLabel(contentpane, Messages.masterNewPageSegForHeader + ":");
		checkPageSeq = new CheckBoxField(contentpane, SWT.NONE, "Master.NewPageSeqForHeader");

	}

	public void setInput(IWorkbenchPart part, ISelection selection) {
		super.setInput(part, selection);

		// Retrieve the Command Stack
		commandStack = getCommandStack(part);

		// Throws unless the first element of a structured selection is one of the two master edit
		// parts; any further selected elements are ignored.
		Assert.isTrue(selection instanceof IStructuredSelection);

		Object input = ((IStructuredSelection) selection).getFirstElement();

		Assert.isTrue(input instanceof MasterObjectEditPart || input instanceof MasterTreeEditPart);

		// get model
		if (input instanceof MasterTreeEditPart) {
			model = (BaseModel) ((MasterTreeEditPart) input).getModel();
		}
		else {
			model = (BaseModel) ((MasterObjectEditPart) input).getModel();
		}
	}
	
	
	
	/**
	 * Handles the two checkboxes and sends each checkbox's value with a localized label; the ID
	 * from the control's data picks both the property and the widget to read.
	 */
	private SelectionListener selListener = new SelectionListener() {
		public void widgetSelected(SelectionEvent e) {

			Object newValue = null;
			Object obj = null;
			String lbl = (String) ((Control) e.getSource()).getData("ID");
			String id = (String) ((Control) e.getSource()).getData("ID");

			if (id.equals("Report.MasterActive")) {
				newValue = checkMasterActive.getValue();
				lbl = Messages.reportMasterActive;
			}
			else if (id.equals("Master.NewPageSeqForHeader")) {
				newValue = checkPageSeq.getValue();
				lbl = Messages.masterNewPageSegForHeader;
			}
			
			obj = model.getAdapter(IPropertySource.class);

			SetPropertyValueCommand cmd = new SetPropertyValueCommand(lbl, (IPropertySource) obj, id, newValue);
			commandStack.execute(cmd);
			
		}

		public void widgetDefaultSelected(SelectionEvent e) {}
	};

	/**
	 * Handles the name text and the XPath condition on every change; the condition is sent as the
	 * string from getXPath and the name as its raw text.
	 */
	private ModifyListener listener = new ModifyListener() {

		public void modifyText(ModifyEvent e) {

			Object newValue = null;
			Object obj = null;
			String lbl = (String) ((Control) e.getSource()).getData("ID");
			String id = (String) ((Control) e.getSource()).getData("ID");

			if (id.equals("Report.MasterName")) {
				newValue = txtMasterName.getText();
				lbl = Messages.reportMasterName;
			}
			else if (id.equals("Master.Condition")) {
				newValue = txtXmlNode.getXPath();
				lbl = Messages.masterCondition;
			}

			obj = model.getAdapter(IPropertySource.class);

			SetPropertyValueCommand cmd = new SetPropertyValueCommand(lbl, (IPropertySource) obj, id, newValue);
			commandStack.execute(cmd);
			
		}
	};

	/**
	 * Listeners are removed before the widgets are filled, so loading values does not execute
	 * commands. The name and condition are expected as String and the two flags as Boolean.
	 */
	public void refresh() {
		txtMasterName.removeModifyListener(listener);
		checkMasterActive.removeSelectionListener(selListener);
		txtXmlNode.removeModifyListener(listener);
		checkPageSeq.removeSelectionListener(selListener);
		

		IPropertySource properties = (IPropertySource) model.getAdapter(IPropertySource.class);

		txtMasterName.setText((String) properties.getPropertyValue("Report.MasterName"));
		checkMasterActive.setValue((Boolean) properties.getPropertyValue("Report.MasterActive"));
		txtXmlNode.setXPath((String) properties.getPropertyValue("Master.Condition"));
		checkPageSeq.setValue((Boolean) properties.getPropertyValue("Master.NewPageSeqForHeader"));
		
		txtMasterName.addModifyListener(listener);
		checkMasterActive.addSelectionListener(selListener);
		txtXmlNode.addModifyListener(listener);
		checkPageSeq.addSelectionListener(selListener);
		
	}

	@Override
	public void dispose() {
		// Skips widget disposal when createControls never ran.
		if (contentpane != null) {

			txtMasterName.dispose();
			checkMasterActive.dispose();
			txtXmlNode.dispose();
			checkPageSeq.dispose();
			
			contentpane.dispose();
			toolkit.dispose();
		}

		super.dispose();
	}

}
