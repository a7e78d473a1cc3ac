/*
 * Edits a report's sign and mail flags, its mail-to, reply-to, file name, subject and body, and
 * five XPath variables in a tabbed property section, writing each change to the model as a command
 * on the command stack. createControls lays out twelve label and widget pairs in a two-column
 * grid. setInput takes the ReportModel and the command stack from the first selected edit part,
 * and refresh loads the property values into the widgets. One selection listener serves the two
 * check boxes and one modify listener serves the ten text-based fields. Both listeners turn the
 * source control's ID into a property ID, a new value and a label for a SetPropertyValueCommand,
 * so createControls and setInput must run before refresh.
 */
package com.peltanor.fo2.editors.sections;

import com.peltanor.fo2.editors.part.ReportObjectEditPart;
import com.peltanor.fo2.editors.properties.Messages;
import com.peltanor.fo2.editors.tree.ReportTreeEditPart;
import com.peltanor.fo2.editors.widgets.CheckBoxField;
import com.peltanor.fo2.editors.widgets.MailBodyField;
import com.peltanor.fo2.editors.widgets.TextField;
import com.peltanor.fo2.editors.widgets.XPathField;
import com.peltanor.fo2.model.ReportModel;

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

public class ReportMailSection extends BaseSection {

	protected FormToolkit toolkit;
	protected Composite contentpane;
	private CheckBoxField checkSign;
	private CheckBoxField checkMail;
	
	private XPathField txtFileName;
	private XPathField txtTo;
	private TextField txtReplyTo;
	private TextField txtSubject;
	private MailBodyField txtBody;
	
	private XPathField txtXPath1;
	private XPathField txtXPath2;
	private XPathField txtXPath3;
	private XPathField txtXPath4;
	private XPathField txtXPath5;
	
	/**
	 * Set in setInput; both listeners and refresh read its IPropertySource adapter, so none of
	 * them may run before setInput.
	 */
	private ReportModel model;
	/**
	 * The listeners execute every edit on this stack, which makes each edit undoable; it is taken
	 * from the part in setInput.
	 */
	CommandStack commandStack;
	
	/**
	 * Serves checkSign and checkMail, taking the box's getValue as the new property value. For an
	 * ID matching neither, the label stays the raw ID and the value is null. Exceptions from
	 * execute are not caught here.
	 */
	private SelectionListener selListener = new SelectionListener() {
		@Override
		public void widgetSelected(SelectionEvent e) {
			Object newValue=null;

			String lbl = (String)((Control)e.getSource()).getData("ID"); //$NON-NLS-1$
			String id = (String)((Control)e.getSource()).getData("ID"); //$NON-NLS-1$

			if (id.equals("Report.Sign")){ //$NON-NLS-1$
				newValue=checkSign.getValue();
				lbl=Messages.reportSign;
			} else if (id.equals("Report.Mail")){ //$NON-NLS-1$
				newValue=checkMail.getValue();
				lbl=Messages.reportMail;
			}

			
			// Execute a command use in case of a selection change 
			SetPropertyValueCommand cmd = new SetPropertyValueCommand(lbl,
					((IPropertySource) model.getAdapter(IPropertySource.class)), id,
					newValue);
			commandStack.execute(cmd);
		}

		@Override
		public void widgetDefaultSelected(SelectionEvent e) {
		}
	};


	/**
	 * The control's ID chooses the field and the label. Fields for the XPath variables, mail-to
	 * and file name are read with getXPath, and reply-to, subject and body with getText, matching
	 * the setter that refresh uses for each one. Each modify event executes a separate command, so
	 * every text change is its own undo step.
	 */
	private ModifyListener listener = new ModifyListener() {
		public void modifyText(ModifyEvent e) {

			Object newValue=null;
			String lbl = (String)((Control)e.getSource()).getData("ID"); //$NON-NLS-1$
			String id = (String)((Control)e.getSource()).getData("ID"); //$NON-NLS-1$

			if (id.equals("Object.XPathVar1")) { //$NON-NLS-1$
				newValue=txtXPath1.getXPath();
				lbl=Messages.xpathVar1Label;
			} else if (id.equals("Object.XPathVar2")) { //$NON-NLS-1$
				newValue=txtXPath2.getXPath();
				lbl=Messages.xpathVar2Label;
			} else if (id.equals("Object.XPathVar3")) { //$NON-NLS-1$
				newValue=txtXPath3.getXPath();
				lbl=Messages.xpathVar3Label;
			} else if (id.equals("Object.XPathVar4")) { //$NON-NLS-1$
				newValue=txtXPath4.getXPath();
				lbl=Messages.xpathVar4Label;
			} else if (id.equals("Object.XPathVar5")) { //$NON-NLS-1$
				newValue=txtXPath5.getXPath();
				lbl=Messages.xpathVar5Label;
			} else if (id.equals("Report.MailTo")) { //$NON-NLS-1$
				newValue=txtTo.getXPath();
				lbl=Messages.reportMailTo;
			} else if (id.equals("Report.MailReplyTo")) { //$NON-NLS-1$
				newValue=txtReplyTo.getText();
				lbl=Messages.reportMailReplyTo;
			} else if (id.equals("Report.MailSubject")) { //$NON-NLS-1$
				newValue=txtSubject.getText();
				lbl=Messages.reportMailSubject;
			} else if (id.equals("Report.MailBody")) { //$NON-NLS-1$
				newValue=txtBody.getText();
				lbl=Messages.reportMailBody;
			} else if (id.equals("Report.MailFileName")) { //$NON-NLS-1$
				newValue=txtFileName.getXPath();
				lbl=Messages.reportMailFileName;
			}

			
			SetPropertyValueCommand cmd = new SetPropertyValueCommand(lbl,
					((IPropertySource) model.getAdapter(IPropertySource.class)), id,
					newValue);

			// and again just execute the command
			commandStack.execute(cmd);
		}
	};

	

	@Override
	public void createControls(Composite parent,
			TabbedPropertySheetPage aTabbedPropertySheetPage) {
		super.createControls(parent, aTabbedPropertySheetPage);
		
		contentpane = this.getWidgetFactory().createFlatFormComposite(parent);


		// Display.getCurrent() is null off the UI thread, so this must run on the SWT UI thread.
		toolkit=new FormToolkit(Display.getCurrent());
		// Two columns put each label beside its widget, so the creation order below sets the row
		// order: twelve pairs give twelve rows.
		GridLayout layout=new GridLayout(2, false);
		layout.marginLeft=8;
		layout.verticalSpacing=0;
		contentpane.setLayout(layout);
	
		toolkit.createLabel(contentpane, Messages.reportSign+":"); //$NON-NLS-1$
		// The listeners pick the property from the source control's "ID" data, so each ID string
		// passed here must match the one its listener branch tests.
		checkSign=new CheckBoxField(contentpane, SWT.NONE, "Report.Sign");
		
		toolkit.createLabel(contentpane, Messages.reportMail+":"); //$NON-NLS-1$
		checkMail=new CheckBoxField(contentpane, SWT.NONE, "Report.Mail");
		
		toolkit.createLabel(contentpane, Messages.reportMailTo+":"); //$NON-NLS-1$
		txtTo=new XPathField(contentpane, SWT.NONE, "Report.MailTo"); //$NON-NLS-1$
		
		toolkit.createLabel(contentpane, Messages.reportMailReplyTo+":"); //$NON-NLS-1$
		txtReplyTo=new TextField(contentpane, SWT.NONE, "Report.MailReplyTo"); //$NON-NLS-1$
		
		toolkit.createLabel(contentpane, Messages.reportMailFileName+":"); //$NON-NLS-1$
		txtFileName=new XPathField(contentpane, SWT.NONE, "Report.MailFileName"); //$NON-NLS-1$
		
		toolkit.createLabel(contentpane, Messages.reportMailSubject+":"); //$NON-NLS-1$
		txtSubject=new TextField(contentpane, SWT.NONE, "Report.MailSubject"); //$NON-NLS-1$
		
		// The body gets an 80-pixel height hint and top alignment and does not take extra width.
		// Its label is top-aligned as well, so it sits beside the first line of the taller body
		// instead of at the row's default vertical centre.
		final GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.BEGINNING;
		gridData.verticalAlignment = GridData.BEGINNING;
		gridData.heightHint = 80;
		gridData.grabExcessHorizontalSpace = false;
	
		GridData gridData2 = new GridData();
		gridData2.horizontalAlignment = GridData.BEGINNING;
		gridData2.verticalAlignment = GridData.BEGINNING;
		gridData2.grabExcessHorizontalSpace = false;

		Label lbl = toolkit.createLabel(contentpane, Messages.reportMailBody+":"); //$NON-NLS-1$
		lbl.setLayoutData(gridData2);
		
		txtBody=new MailBodyField(contentpane, SWT.NONE, "Report.MailBody"); //$NON-NLS-1$
		txtBody.setLayoutData(gridData);
		
		toolkit.createLabel(contentpane, Messages.xpathVar1Label+":"); //$NON-NLS-1$
		txtXPath1=new XPathField(contentpane, SWT.NONE, "Object.XPathVar1"); //$NON-NLS-1$
		
		toolkit.createLabel(contentpane, Messages.xpathVar2Label+":"); //$NON-NLS-1$
		txtXPath2=new XPathField(contentpane, SWT.NONE, "Object.XPathVar2"); //$NON-NLS-1$
		
		toolkit.createLabel(contentpane, Messages.xpathVar3Label+":"); //$NON-NLS-1$
		txtXPath3=new XPathField(contentpane, SWT.NONE, "Object.XPathVar3"); //$NON-NLS-1$
		
		toolkit.createLabel(contentpane, Messages.xpathVar4Label+":"); //$NON-NLS-1$
		txtXPath4=new XPathField(contentpane, SWT.NONE, "Object.XPathVar4"); //$NON-NLS-1$
		
		toolkit.createLabel(contentpane, Messages.xpathVar5Label+":"); //$NON-NLS-1$
		txtXPath5=new XPathField(contentpane, SWT.NONE, "Object.XPathVar5"); //$NON-NLS-1$
	}

	@Override
	public void setInput(IWorkbenchPart part, ISelection selection) {
		super.setInput(part, selection);

		commandStack=getCommandStack(part);
		Assert.isTrue(selection instanceof IStructuredSelection);
		Object input = ((IStructuredSelection) selection)
				.getFirstElement();
		// Only the first selected element is used; a non-structured selection, or a first element
		// that is neither kind of edit part, fails the assertion.
		Assert.isTrue(input instanceof ReportObjectEditPart || input instanceof ReportTreeEditPart);

		// Both edit part kinds hand over their model, which must be a ReportModel or the cast
		// throws ClassCastException.
		if (input instanceof ReportTreeEditPart)
			model = (ReportModel)((ReportTreeEditPart)input).getModel();
		else
			model = (ReportModel)((ReportObjectEditPart)input).getModel();
	}


	@Override
	public void refresh() {

		IPropertySource properties = (IPropertySource) model.getAdapter(IPropertySource.class);

		// Every listener is detached before the widgets are filled, so events raised by setXPath,
		// setText or setValue do not execute commands that write the loaded values back. Attaching
		// them again at the end keeps each one registered once across repeated refreshes.
		txtXPath1.removeModifyListener(listener);
		txtXPath2.removeModifyListener(listener);
		txtXPath3.removeModifyListener(listener);
		txtXPath4.removeModifyListener(listener);
		txtXPath5.removeModifyListener(listener);
		txtTo.removeModifyListener(listener);
		txtFileName.removeModifyListener(listener);
		txtSubject.removeModifyListener(listener);
		txtBody.removeModifyListener(listener);
		txtReplyTo.removeModifyListener(listener);
		checkSign.removeSelectionListener(selListener);
		checkMail.removeSelectionListener(selListener);
		
		// The casts need the text properties to hold Strings and the two flags to hold Booleans;
		// any other type throws ClassCastException.
		txtXPath1.setXPath((String)properties.getPropertyValue("Object.XPathVar1")); //$NON-NLS-1$
		txtXPath2.setXPath((String)properties.getPropertyValue("Object.XPathVar2")); //$NON-NLS-1$
		txtXPath3.setXPath((String)properties.getPropertyValue("Object.XPathVar3")); //$NON-NLS-1$
		txtXPath4.setXPath((String)properties.getPropertyValue("Object.XPathVar4")); //$NON-NLS-1$
		txtXPath5.setXPath((String)properties.getPropertyValue("Object.XPathVar5")); //$NON-NLS-1$
		txtTo.setXPath((String)properties.getPropertyValue("Report.MailTo")); //$NON-NLS-1$
		txtFileName.setXPath((String)properties.getPropertyValue("Report.MailFileName")); //$NON-NLS-1$

		txtReplyTo.setText((String)properties.getPropertyValue("Report.MailReplyTo")); //$NON-NLS-1$
		txtSubject.setText((String)properties.getPropertyValue("Report.MailSubject")); //$NON-NLS-1$
		txtBody.setText((String)properties.getPropertyValue("Report.MailBody")); //$NON-NLS-1$
		
		checkSign.setValue((Boolean)properties.getPropertyValue("Report.Sign")); //$NON-NLS-1$
		checkMail.setValue((Boolean)properties.getPropertyValue("Report.Mail")); //$NON-NLS-1$

		txtXPath1.addModifyListener(listener);
		txtXPath2.addModifyListener(listener);
		txtXPath3.addModifyListener(listener);
		txtXPath4.addModifyListener(listener);
		txtXPath5.addModifyListener(listener);
		txtTo.addModifyListener(listener);
		txtFileName.addModifyListener(listener);
		txtSubject.addModifyListener(listener);
		txtBody.addModifyListener(listener);
		txtReplyTo.addModifyListener(listener);
		checkSign.addSelectionListener(selListener);
		checkMail.addSelectionListener(selListener);
	}

	public void dispose() {
		// contentpane is null when createControls never ran, and the fields are null then too, so
		// only super.dispose runs. The child widgets are disposed before their pane, and the
		// toolkit this section created goes last.
		if (contentpane!=null){
			txtXPath1.dispose();
			txtXPath2.dispose();
			txtXPath3.dispose();
			txtXPath4.dispose();
			txtXPath5.dispose();
			txtTo.dispose();
			txtFileName.dispose();
			txtSubject.dispose();
			txtBody.dispose();
			txtReplyTo.dispose();
			checkSign.dispose();
			checkMail.dispose();
			contentpane.dispose(); 
			toolkit.dispose();
		}

		super.dispose();
	}

}
