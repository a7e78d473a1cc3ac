/*
 * Shows a report object's active language and five language keys in a tabbed property section, and
 * writes each edit back to the model as a command. createControls builds a two-column grid of
 * label and widget pairs. setInput takes the model and the command stack from the first selected
 * edit part, and refresh copies the model's property values into the widgets. A listener on the
 * combo and one listener shared by the five text fields map the source control's ID to a property,
 * read the new value and execute a SetPropertyValueCommand. The framework must call createControls
 * and setInput before refresh, because refresh needs both the widgets and the model.
 */
package com.peltanor.fo2.editors.sections;

import com.peltanor.fo2.editors.part.ReportObjectEditPart;
import com.peltanor.fo2.editors.properties.Messages;
import com.peltanor.fo2.editors.tree.ReportTreeEditPart;
import com.peltanor.fo2.editors.widgets.ComboBoxField;
import com.peltanor.fo2.editors.widgets.TextField;
import com.peltanor.fo2.model.BaseModel;
import com.peltanor.fo2.model.adapters.ReportAdapter;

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

public class ReportLanguagesSection extends BaseSection {

	protected FormToolkit toolkit;
	protected Composite contentpane;
	
	private TextField txtLang1Key;
	private TextField txtLang2Key;
	private TextField txtLang3Key;
	private TextField txtLang4Key;
	private TextField txtLang5Key;
	private ComboBoxField comboActiveLanguage;
	
	/**
	 * Set in setInput; both listeners and refresh read its IPropertySource adapter, so none of
	 * them may run before setInput.
	 */
	private BaseModel model;
	CommandStack commandStack;
	
	/**
	 * Serves the active-language combo. The label starts as the control's ID and becomes the
	 * localized name only for Object.LangActive; for any other ID the command is still built, with
	 * a null value.
	 */
	private SelectionListener selListener = new SelectionListener() {
		@Override
		public void widgetSelected(SelectionEvent e) {
			Object newValue=null;

			String lbl = (String)((Control)e.getSource()).getData("ID"); //$NON-NLS-1$
			String id = (String)((Control)e.getSource()).getData("ID"); //$NON-NLS-1$

			if (id.equals("Object.LangActive")){ //$NON-NLS-1$
				newValue=comboActiveLanguage.getValueInt();
				lbl=Messages.langActive;
			}

			// Execute a command use in case of a selection change 
			SetPropertyValueCommand cmd = new SetPropertyValueCommand(lbl,
					((IPropertySource) model.getAdapter(IPropertySource.class)), id,
					newValue);
			// An exception raised while executing the command is printed here and not passed on to
			// the SWT event dispatch.
			try{
				commandStack.execute(cmd);
			} catch (Exception ex){
				ex.printStackTrace();
			}
			
		}

		@Override
		public void widgetDefaultSelected(SelectionEvent e) {
		}
	};


	/**
	 * Shared by the five key fields: the control's ID picks both the field to read and the label
	 * for the command. Each modify event executes its own command, so every text change is a
	 * separate undo step. Unlike the combo listener, this one does not catch exceptions from
	 * execute.
	 */
	private ModifyListener listener = new ModifyListener() {
		public void modifyText(ModifyEvent e) {

			Object newValue=null;
			String lbl = (String)((Control)e.getSource()).getData("ID"); //$NON-NLS-1$
			String id = (String)((Control)e.getSource()).getData("ID"); //$NON-NLS-1$

			if (id.equals("Object.Lang1Key")) { //$NON-NLS-1$
				newValue=txtLang1Key.getText();
				lbl=Messages.lang1Key;
			} else if (id.equals("Object.Lang2Key")) { //$NON-NLS-1$
				newValue=txtLang2Key.getText();
				lbl=Messages.lang2Key;
			} else if (id.equals("Object.Lang3Key")) { //$NON-NLS-1$
				newValue=txtLang3Key.getText();
				lbl=Messages.lang3Key;
			} else if (id.equals("Object.Lang4Key")) { //$NON-NLS-1$
				newValue=txtLang4Key.getText();
				lbl=Messages.lang4Key;
			} else if (id.equals("Object.Lang5Key")) { //$NON-NLS-1$
				newValue=txtLang5Key.getText();
				lbl=Messages.lang5Key;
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
		
		// With two grid columns, each label and its widget share a row, so the creation order
		// below is the row order: six pairs give six rows.
		contentpane = this.getWidgetFactory().createFlatFormComposite(parent);


		// Display.getCurrent() is null off the UI thread, so this must run on the SWT UI thread.
		toolkit=new FormToolkit(Display.getCurrent());
		GridLayout layout=new GridLayout(2, false);
		layout.marginLeft=8;
		layout.verticalSpacing=0;
		contentpane.setLayout(layout);
	
		toolkit.createLabel(contentpane, Messages.langActive+":"); //$NON-NLS-1$
		// The listeners choose a property from the source control's "ID" data, so the ID strings
		// passed here must match the ones they test.
		comboActiveLanguage=new ComboBoxField(contentpane, SWT.NONE, "Object.LangActive", ReportAdapter.languages); //$NON-NLS-1$
		
		toolkit.createLabel(contentpane, Messages.lang1Key+":"); //$NON-NLS-1$
		txtLang1Key=new TextField(contentpane, SWT.NONE, "Object.Lang1Key"); //$NON-NLS-1$
		
		toolkit.createLabel(contentpane, Messages.lang2Key+":"); //$NON-NLS-1$
		txtLang2Key=new TextField(contentpane, SWT.NONE, "Object.Lang2Key"); //$NON-NLS-1$
		
		toolkit.createLabel(contentpane, Messages.lang3Key+":"); //$NON-NLS-1$
		txtLang3Key=new TextField(contentpane, SWT.NONE, "Object.Lang3Key"); //$NON-NLS-1$
		
		toolkit.createLabel(contentpane, Messages.lang4Key+":"); //$NON-NLS-1$
		txtLang4Key=new TextField(contentpane, SWT.NONE, "Object.Lang4Key"); //$NON-NLS-1$
		
		toolkit.createLabel(contentpane, Messages.lang5Key+":"); //$NON-NLS-1$
		txtLang5Key=new TextField(contentpane, SWT.NONE, "Object.Lang5Key"); //$NON-NLS-1$
	}

	@Override
	public void setInput(IWorkbenchPart part, ISelection selection) {
		super.setInput(part, selection);

		commandStack=getCommandStack(part);
		// Only the first element of the selection is used; a non-structured selection, or a first
		// element that is neither kind of edit part, fails the assertion.
		Assert.isTrue(selection instanceof IStructuredSelection);
		Object input = ((IStructuredSelection) selection)
				.getFirstElement();
		Assert.isTrue(input instanceof ReportObjectEditPart || input instanceof ReportTreeEditPart);

		if (input instanceof ReportTreeEditPart)
			model = (BaseModel)((ReportTreeEditPart)input).getModel();
		else
			model = (BaseModel)((ReportObjectEditPart)input).getModel();
	}


	@Override
	public void refresh() {

		// Listeners are detached while the widgets are filled, so events raised by setText or
		// setValue do not execute commands that write the loaded values back. Attaching them again
		// at the end also keeps each listener registered once across repeated refreshes.
		txtLang1Key.removeModifyListener(listener);
		txtLang2Key.removeModifyListener(listener);
		txtLang3Key.removeModifyListener(listener);
		txtLang4Key.removeModifyListener(listener);
		txtLang5Key.removeModifyListener(listener);
		comboActiveLanguage.removeSelectionListener(selListener);

		IPropertySource properties = (IPropertySource) model.getAdapter(IPropertySource.class);

		comboActiveLanguage.setValue((Integer)properties.getPropertyValue("Object.LangActive")); //$NON-NLS-1$
		
		txtLang1Key.setText((String)properties.getPropertyValue("Object.Lang1Key")); //$NON-NLS-1$
		txtLang2Key.setText((String)properties.getPropertyValue("Object.Lang2Key")); //$NON-NLS-1$
		txtLang3Key.setText((String)properties.getPropertyValue("Object.Lang3Key")); //$NON-NLS-1$
		txtLang4Key.setText((String)properties.getPropertyValue("Object.Lang4Key")); //$NON-NLS-1$
		txtLang5Key.setText((String)properties.getPropertyValue("Object.Lang5Key")); //$NON-NLS-1$


		txtLang1Key.addModifyListener(listener);
		txtLang2Key.addModifyListener(listener);
		txtLang3Key.addModifyListener(listener);
		txtLang4Key.addModifyListener(listener);
		txtLang5Key.addModifyListener(listener);
		comboActiveLanguage.addSelectionListener(selListener);
	}

	public void dispose() {
		// contentpane is null when createControls never ran, and the widgets are null then too, so
		// only super.dispose runs. The child widgets go first, then the pane, then the toolkit
		// this section created.
		if (contentpane!=null){
			txtLang1Key.dispose();
			txtLang2Key.dispose();
			txtLang3Key.dispose();
			txtLang4Key.dispose();
			txtLang5Key.dispose();
			comboActiveLanguage.dispose();
			contentpane.dispose(); 
			toolkit.dispose();
		}

		super.dispose();
	}

}
