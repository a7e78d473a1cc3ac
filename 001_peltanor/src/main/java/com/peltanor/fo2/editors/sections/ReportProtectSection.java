/*
 * Shows a report's encryption settings in a two-column property sheet section: an on/off checkbox,
 * owner and user password fields that take XPath expressions, and checkboxes for the
 * Report.EncryptPrint and Report.EncryptCopy properties. setInput stores the selected edit part's
 * ReportModel and the part's command stack. refresh then loads the model's values into the fields
 * while the listeners are detached. Changes come back through one selection listener and one
 * modify listener, which turn each change into a SetPropertyValueCommand on that stack. Turning
 * encryption on while the owner password is empty also fills that field with a generated value.
 */
package com.peltanor.fo2.editors.sections;

import com.peltanor.fo2.editors.part.ReportObjectEditPart;
import com.peltanor.fo2.editors.properties.Messages;
import com.peltanor.fo2.editors.tree.ReportTreeEditPart;
import com.peltanor.fo2.editors.widgets.CheckBoxField;
import com.peltanor.fo2.editors.widgets.XPathField;
import com.peltanor.fo2.model.ReportModel;

import java.util.UUID;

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

public class ReportProtectSection extends BaseSection {
	protected FormToolkit toolkit;
	protected Composite contentpane;

	private CheckBoxField checkProtect;
	private CheckBoxField checkProtectCopy;
	private CheckBoxField checkProtectPrint;
	private XPathField txtOwnerPsw, txtUserPsw;

	/**
	 * Typed as ReportModel, so the casts in setInput fail for any selection whose model is not
	 * one.
	 */
	private ReportModel model;
	CommandStack commandStack;

	@Override
	public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage) {
		super.createControls(parent, aTabbedPropertySheetPage);
		contentpane = getWidgetFactory().createFlatFormComposite(parent);

		toolkit = new FormToolkit(Display.getCurrent());
		// Two columns pair each toolkit label with the field created right after it.
		GridLayout layout = new GridLayout(2, false);
		layout.marginLeft = 8;
		layout.verticalSpacing = 0;
		contentpane.setLayout(layout);

		toolkit.createLabel(contentpane, Messages.reportProtect + ":");
		checkProtect = new CheckBoxField(contentpane, SWT.NONE, "Report.Encrypt");
		
		toolkit.createLabel(contentpane, Messages.reportProtectOwnerPsw + ":");
		txtOwnerPsw = new XPathField(contentpane, SWT.NONE, "Report.EncryptOwnerPsw");
		
		
		toolkit.createLabel(contentpane, Messages.reportProtectUserPsw + ":");
		txtUserPsw = new XPathField(contentpane, SWT.NONE, "Report.EncryptUserPsw");
		
		toolkit.createLabel(contentpane, Messages.reportProtectPrint + ":");
		checkProtectPrint = new CheckBoxField(contentpane, SWT.NONE, "Report.EncryptPrint");

		toolkit.createLabel(contentpane, Messages.reportProtectCopy + ":");
		checkProtectCopy = new CheckBoxField(contentpane, SWT.NONE, "Report.EncryptCopy");
		

	}

	@Override
	public void setInput(IWorkbenchPart part, ISelection selection) {
		super.setInput(part, selection);
		// Taken on each input change, so commands land on the stack of the part currently shown.
		commandStack = getCommandStack(part);
		Assert.isTrue(selection instanceof IStructuredSelection);
		Object input = ((IStructuredSelection) selection).getFirstElement();
		// Only the first selected element counts, and it has to be one of the two report edit part
		// kinds.
		Assert.isTrue(input instanceof ReportObjectEditPart || input instanceof ReportTreeEditPart);
		
		if (input instanceof ReportTreeEditPart) {
			model = (ReportModel)((ReportTreeEditPart) input).getModel();
		} else {
			model = (ReportModel)((ReportObjectEditPart) input).getModel();
		}
	}

	public void refresh() {
		// Looked up before the listeners are detached; this depends on model, so setInput must
		// have run first.
		IPropertySource properties = (IPropertySource) model.getAdapter(IPropertySource.class);

		// listeners are detached so filling the fields doesn't issue commands
		txtOwnerPsw.removeModifyListener(listener);
		txtUserPsw.removeModifyListener(listener);
		checkProtect.removeSelectionListener(selListener);
		checkProtectPrint.removeSelectionListener(selListener);
		checkProtectCopy.removeSelectionListener(selListener);

				
		// The password fields receive the stored XPath strings, and the checkbox casts assume
		// Boolean values for their three keys.
		txtOwnerPsw.setXPath((String) properties.getPropertyValue("Report.EncryptOwnerPsw"));
		txtUserPsw.setXPath((String) properties.getPropertyValue("Report.EncryptUserPsw"));
		checkProtect.setValue((Boolean) properties.getPropertyValue("Report.Encrypt"));
		checkProtectPrint.setValue((Boolean) properties.getPropertyValue("Report.EncryptPrint"));
		checkProtectCopy.setValue((Boolean) properties.getPropertyValue("Report.EncryptCopy"));

		txtOwnerPsw.addModifyListener(listener);
		txtUserPsw.addModifyListener(listener);
		checkProtect.addSelectionListener(selListener);
		checkProtectPrint.addSelectionListener(selListener);
		checkProtectCopy.addSelectionListener(selListener);
	}

	/**
	 * Handles all three checkboxes, using each control's "ID" data to choose the value and the
	 * message used as the command label; an unknown ID keeps the raw ID as the label and sends a
	 * null value.
	 */
	private SelectionListener selListener = new SelectionListener() {

		public void widgetSelected(SelectionEvent e) {
			Object newValue = null;
			String lbl = (String) ((Control) e.getSource()).getData("ID");
			String id = (String) ((Control) e.getSource()).getData("ID");
			
			if (id.equals("Report.Encrypt")) {
				newValue = checkProtect.getValue();
				lbl = Messages.reportProtect;
				// enabling encryption without an owner password fills in a randomly generated one
				if ((Boolean)newValue && txtOwnerPsw.getXPath().equalsIgnoreCase("")) {
					// Wrapping the UUID in single quotes makes it an XPath string literal, so the
					// password evaluates to that fixed text rather than being read as a path.
					txtOwnerPsw.setXPath("'" + UUID.randomUUID().toString() + "'");
				}
			} else if (id.equals("Report.EncryptCopy")) {
				newValue = checkProtectCopy.getValue();
				lbl = Messages.reportProtectCopy;
			} else if (id.equals("Report.EncryptPrint")) {
				newValue = checkProtectPrint.getValue();
				lbl = Messages.reportProtectPrint;
			} 
			SetPropertyValueCommand cmd = new SetPropertyValueCommand(lbl,
					(IPropertySource) model.getAdapter(IPropertySource.class),
					id, newValue);
			// Runs after any generated owner password has been put into the field, and the command
			// sets only the checkbox property named by the ID.
			commandStack.execute(cmd);
		}

		public void widgetDefaultSelected(SelectionEvent e) {

		}
	};

	/**
	 * Serves both password fields; values are read with getXPath, so the stored property is the
	 * expression text.
	 */
	private ModifyListener listener = new ModifyListener() {

		public void modifyText(ModifyEvent e) {
			Object newValue = null;
			String lbl = (String) ((Control) e.getSource()).getData("ID");
			String id = (String) ((Control) e.getSource()).getData("ID");

			if (id.equals("Report.EncryptUserPsw")) {
				newValue = txtUserPsw.getXPath();
				lbl = Messages.reportProtectUserPsw;
			} else if (id.equals("Report.EncryptOwnerPsw")) {
				newValue = txtOwnerPsw.getXPath();
				lbl = Messages.reportProtectOwnerPsw;
			} 

			SetPropertyValueCommand cmd = new SetPropertyValueCommand(lbl,
					(IPropertySource) model.getAdapter(IPropertySource.class),
					id, newValue);
			// Each modify event the fields report becomes its own command and undo step.
			commandStack.execute(cmd);
		}

	};

	/**
	 * Guarded on contentpane because the fields exist only once createControls has run; the
	 * toolkit built there is disposed here as well.
	 */
	public void dispose() {
		if (contentpane != null) {
			txtOwnerPsw.dispose();
			txtUserPsw.dispose();
			checkProtect.dispose();
			checkProtectPrint.dispose();
			checkProtectCopy.dispose();
			contentpane.dispose();
			toolkit.dispose();
		}
		super.dispose();
	}

}
