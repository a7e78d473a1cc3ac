/*
 * Edits the flavours of a flavour field: a name text, a condition text and a combo that lists
 * every flavour of the main flavour model. Name and condition edits go through
 * SetPropertyValueCommand on the command stack, and a rename also rebuilds the combo. A combo pick
 * either selects another flavour or, for the "*** New ***" and "*** Delete ***" entries, creates
 * or removes one directly on the model. Those direct changes bypass the command stack, so they
 * mark the editor dirty themselves. setInput must run before refresh, because it supplies the
 * model, the command stack and the editor.
 */
package com.peltanor.fo2.editors.sections;

import com.peltanor.fo2.editors.DesignEditor;
import com.peltanor.fo2.editors.MultiPageEditor;
import com.peltanor.fo2.editors.part.ObjectEditPart;
import com.peltanor.fo2.editors.properties.Messages;
import com.peltanor.fo2.editors.tree.BaseTreeEditPart;
import com.peltanor.fo2.editors.widgets.ComboBoxField;
import com.peltanor.fo2.editors.widgets.TextField;
import com.peltanor.fo2.model.FlavourFieldModel;

import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.ui.properties.SetPropertyValueCommand;
import org.eclipse.jface.dialogs.MessageDialog;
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
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public class FlavoursSection extends BaseSection
{

	/**
	 * Located in setInput and used only to mark the document dirty after a flavour is created or
	 * deleted.
	 */
	DesignEditor editor;
	private TextField txtFlavourName;
	private ComboBoxField comboFlavours;
	private TextField txtFlavourCond;

	private FlavourFieldModel model;
	protected FormToolkit toolkit;
	protected Composite contentpane;
	
	CommandStack commandStack;
	
	/**
	 * Handles only the flavour combo; a selection changes which flavour is selected rather than
	 * setting a property.
	 */
	private SelectionListener selListener=new SelectionListener()
	{

		@Override
		public void widgetDefaultSelected(SelectionEvent e) {}

		@Override
		public void widgetSelected(SelectionEvent e) 
		{

			Object newValue=null;
			
			String data=(String)((Control)e.getSource()).getData("ID"); //$NON-NLS-1$
			String id=(String)((Control)e.getSource()).getData("ID"); //$NON-NLS-1$
			
		    if (id.equals("Object.Flavour")) //$NON-NLS-1$
		    {
		    	newValue=comboFlavours.getValueInt();
		       	String lbl = Messages.flavourLabel;
		    	
				// The selected index is mapped back to its item text, so the special entries are
				// recognised by their text, compared without regard to case.
				int i=(Integer)newValue;
				String f=comboFlavours.getItems()[i];
				
				if (f.equalsIgnoreCase("*** New ***")) //$NON-NLS-1$
				{
					// The new child is created under the main flavour and becomes the selected
					// one; refresh then rebuilds the combo so the new entry appears.
					FlavourFieldModel child=model.getMainFlavourModel().createChildFlavour();
					model.setSelectedFlavour(child);
					refresh();
				    editor.setDirty();								
				}
				else if (f.equalsIgnoreCase("*** Delete ***")) //$NON-NLS-1$
				{
					IWorkbench wb = PlatformUI.getWorkbench();
					IWorkbenchWindow win = wb.getActiveWorkbenchWindow();
					Shell shell = win.getShell();
					
					// Deleting the main flavour is refused; refresh puts the combo back on the
					// current flavour instead of leaving "*** Delete ***" shown.
					if (model.getSelectedFlavour().isMainFlavour())
					{
						MessageDialog.openError(shell, "Error", "Main flavour cannot be deleted"); //$NON-NLS-1$ //$NON-NLS-2$
						refresh();
						return;
					}
					
					MessageBox messageBox = new MessageBox(shell, SWT.ICON_QUESTION | SWT.YES | SWT.NO);
					messageBox.setText("Delete flavour"); //$NON-NLS-1$
					messageBox.setMessage("Do you want to delete flavour \""+txtFlavourName.getText()+"\"?"); //$NON-NLS-1$ //$NON-NLS-2$

					// On Yes the selected flavour is removed and selection falls back to this
					// model; on No, refresh only restores the combo display.
					int rc=messageBox.open();		
					if (SWT.YES==rc)
					{
						model.removeFlavour(model.getSelectedFlavour());
						model.setSelectedFlavour(model);
						refresh();
					    editor.setDirty();								
					}
					else
						refresh();
					
				}
				else if (i<=comboFlavours.getItems().length-1)
				{
					model.setSelectedFlavour(model.getModelByIndex(i));
					refresh();
				}
			}
		}
	};

	/**
	 * Serves both text fields; each change becomes a SetPropertyValueCommand labelled with the
	 * field's caption.
	 */
	private ModifyListener listener=new ModifyListener()
	{
		@Override
		public void modifyText(ModifyEvent e)
		{
			Object newValue=null;
			
			String lbl=(String)((Control)e.getSource()).getData("ID"); //$NON-NLS-1$
			String id=(String)((Control)e.getSource()).getData("ID"); //$NON-NLS-1$
			
		    if (id.equals("Object.FlavourName")) //$NON-NLS-1$
		    {
		    	newValue=txtFlavourName.getText();
		        lbl = Messages.flavourNameLabel;
			}
		    else if (id.equals("Object.FlavourCondition")) //$NON-NLS-1$
		    {
		    	newValue=txtFlavourCond.getText();
		        lbl = Messages.flavourConditionLabel;
			}

		    SetPropertyValueCommand cmd=new SetPropertyValueCommand
		    (
	    		 lbl, 
				 (IPropertySource)model.getAdapter(IPropertySource.class), 
				 id,
				 newValue
			);	       
		    
			
		    
		    
		    commandStack.execute(cmd);
			// A name change must rebuild the combo list so it shows the new name. Only the combo
			// is rebuilt, so the text being typed is left untouched.
			if (id.equals("Object.FlavourName"))  //$NON-NLS-1$
			{
				// Detaching the listener keeps setItems and setValue from raising a selection
				// event that would be handled as if the user had picked a flavour.
				comboFlavours.removeSelectionListener(selListener);
				comboFlavours.setItems(model.getMainFlavourModel().getFlavoursList());
				comboFlavours.setValue((String) ((IPropertySource)model.getAdapter(IPropertySource.class)).getPropertyValue("Object.FlavourName")); //$NON-NLS-1$
				comboFlavours.addSelectionListener(selListener);
			}
		}
	};
		
	public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage)
	{
		super.createControls(parent, aTabbedPropertySheetPage);
		
		contentpane=getWidgetFactory().createFlatFormComposite(parent);
	    toolkit=new FormToolkit( Display.getCurrent());
	    
	    GridLayout layout=new GridLayout(2, false);
	    layout.marginLeft=8;
	    layout.verticalSpacing=0;
	    contentpane.setLayout(layout );
	    
	    toolkit.createLabel(contentpane, Messages.flavourNameLabel+":"); //$NON-NLS-1$
	    txtFlavourName=new TextField(contentpane, SWT.NONE, "Object.FlavourName");  //$NON-NLS-1$

	    toolkit.createLabel(contentpane, Messages.flavourConditionLabel+":"); //$NON-NLS-1$
	    txtFlavourCond=new TextField(contentpane, SWT.NONE, "Object.FlavourCondition");  //$NON-NLS-1$

	    toolkit.createLabel(contentpane, Messages.flavourLabel+":"); //$NON-NLS-1$
	    // The combo starts empty and is filled in refresh once a model is known.
	    String[] items = new String[0];
	    comboFlavours=new ComboBoxField(contentpane, SWT.NONE, "Object.Flavour", items);  //$NON-NLS-1$

	}

	@Override
	public void setInput(IWorkbenchPart part, ISelection selection) 
	{
		super.setInput(part, selection);
		commandStack=getCommandStack(part);
 
		Assert.isTrue(selection instanceof IStructuredSelection);
		Object input = ((IStructuredSelection) selection).getFirstElement();
		Assert.isTrue(input instanceof ObjectEditPart ||  input instanceof BaseTreeEditPart);
		if (input instanceof BaseTreeEditPart) 
			model=(FlavourFieldModel) ((BaseTreeEditPart)input).getModel();
		else
			model=(FlavourFieldModel) ((ObjectEditPart)input).getModel();
		// Reaches the design editor through the window's active editor, so the active editor must
		// be a MultiPageEditor whose getEditor returns a DesignEditor, or the casts throw
		// ClassCastException.
		editor=(DesignEditor) ((MultiPageEditor)part.getSite().getWorkbenchWindow().getActivePage().getActiveEditor()).getEditor();
	}
	
	
	
	@Override
	public void refresh()
	{
		// Values are loaded with all listeners detached, so filling the fields pushes no commands
		// and fires no flavour switch.
		IPropertySource properties = (IPropertySource) model.getAdapter(IPropertySource.class);

		txtFlavourCond.removeModifyListener(listener);
		txtFlavourName.removeModifyListener(listener);
		comboFlavours.removeSelectionListener(selListener);
		
		txtFlavourCond.setText((String) properties.getPropertyValue("Object.FlavourCondition")); //$NON-NLS-1$
		txtFlavourName.setText((String) properties.getPropertyValue("Object.FlavourName")); //$NON-NLS-1$

		// The item list is rebuilt on every refresh, so it reflects any flavour added, removed or
		// renamed since the last call.
		comboFlavours.setItems(model.getMainFlavourModel().getFlavoursList());
		// The combo is positioned by matching the current flavour's name, not by index.
		comboFlavours.setValue((String) properties.getPropertyValue("Object.FlavourName")); //$NON-NLS-1$
		
		txtFlavourName.addModifyListener(listener);
		txtFlavourCond.addModifyListener(listener);
		comboFlavours.addSelectionListener(selListener);
		
	}

	@Override
	public void dispose() 
	{
		// A null contentpane means createControls never ran, so there are no widgets or toolkit to
		// release.
		if (contentpane!=null)
		{
			txtFlavourName.dispose();
			comboFlavours.dispose();
			txtFlavourCond.dispose();
			contentpane.dispose();
			toolkit.dispose();
		}

		super.dispose();
	}
	
}
