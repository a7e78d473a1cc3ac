/*
 * Edits an area's name in a tabbed property sheet through a single text field. setInput resolves
 * an area or ruler edit part to its area model. refresh loads the name into the field, and each
 * text change becomes an undoable SetPropertyValueCommand on the editor's command stack. setInput
 * must run before refresh or any edit, because both use the stored model.
 */
package com.peltanor.fo2.editors.sections;

import com.peltanor.fo2.editors.part.AreaObjectEditPart;
import com.peltanor.fo2.editors.part.RulerObjectEditPart;
import com.peltanor.fo2.editors.properties.Messages;
import com.peltanor.fo2.editors.tree.AreaTreeEditPart;
import com.peltanor.fo2.editors.tree.RulerTreeEditPart;
import com.peltanor.fo2.editors.widgets.TextField;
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

public class AreaNameSection extends BaseSection {



	protected FormToolkit toolkit;
	protected Composite contentpane;

	private TextField txtName;

	/**
	 * Area whose name is edited, set by setInput; a ruler selection stores its owning area here.
	 */
	private BaseModel model;

	CommandStack commandStack;

	/**
	 * Builds a command whose value is always null, labelled with the raw "ID" data of the source
	 * control.
	 */
	private SelectionListener selListener = new SelectionListener() {
		public void widgetSelected(SelectionEvent e) {
			Object newValue = null;
			String lbl = (String) ((Control) e.getSource()).getData("ID");
			String id = (String) ((Control) e.getSource()).getData("ID");

			SetPropertyValueCommand cmd = new SetPropertyValueCommand(lbl, (IPropertySource) model.getAdapter(IPropertySource.class), id, newValue);
			commandStack.execute(cmd);
		}

		public void widgetDefaultSelected(SelectionEvent e) {

		}
	};

	/**
	 * Turns each text change into a command. Only the "Area.Name" id reads the text and uses the
	 * localized label; for any other id the command carries a null value and the id as its label.
	 */
	private ModifyListener listener = new ModifyListener() {

		public void modifyText(ModifyEvent e) {
			Object newValue = null;
			String lbl = (String) ((Control) e.getSource()).getData("ID");
			String id = (String) ((Control) e.getSource()).getData("ID");

			if (id.equals("Area.Name")) {
				newValue = txtName.getText();
				lbl = Messages.areaName;

			}

			SetPropertyValueCommand cmd = new SetPropertyValueCommand(lbl, (IPropertySource) model.getAdapter(IPropertySource.class), id, newValue);
			commandStack.execute(cmd);
		}
	};

	@Override
	public void createControls(Composite parent, TabbedPropertySheetPage tabbedPropertySheetPage) {
		super.createControls(parent, tabbedPropertySheetPage);

		contentpane = getWidgetFactory().createFlatFormComposite(parent);
		toolkit = new FormToolkit(Display.getCurrent());

		GridLayout layout = new GridLayout(2, false);
		layout.marginLeft = 8;
		layout.verticalSpacing = 0;

		contentpane.setLayout(layout);

		toolkit.createLabel(contentpane, Messages.areaName + ":");
		txtName = new TextField(contentpane, SWT.NONE, "Area.Name");

	}

	@Override
	public void setInput(IWorkbenchPart part, ISelection selection) {
		super.setInput(part, selection);

		commandStack = getCommandStack(part);
		Assert.isTrue(selection instanceof IStructuredSelection);
		Object input = ((IStructuredSelection) selection).getFirstElement();
		Assert.isTrue(((input instanceof AreaObjectEditPart) || (input instanceof AreaTreeEditPart) || (input instanceof RulerTreeEditPart) || (input instanceof RulerObjectEditPart)));

		if (input instanceof RulerTreeEditPart) {
			model = (BaseModel) ((RulerModel) ((RulerTreeEditPart) input).getModel()).getArea();

		} else if (input instanceof RulerObjectEditPart) {
			model = (BaseModel) ((RulerModel) ((RulerObjectEditPart) input).getModel()).getArea();

		} else if (input instanceof AreaTreeEditPart) {
			model = (BaseModel) ((AreaTreeEditPart) input).getModel();
		} else {
			model = (BaseModel) ((AreaObjectEditPart) input).getModel();
		}
	}

	@Override
	public void refresh() {
		txtName.removeModifyListener(listener);

		IPropertySource properties = (IPropertySource) model.getAdapter(IPropertySource.class);
		txtName.setText((String) properties.getPropertyValue("Area.Name"));

		txtName.addModifyListener(listener);

	}

	@Override
	public void dispose() {
		if (contentpane != null) {
			txtName.dispose();
			contentpane.dispose();

			toolkit.dispose();
		}
		super.dispose();
	}

}
