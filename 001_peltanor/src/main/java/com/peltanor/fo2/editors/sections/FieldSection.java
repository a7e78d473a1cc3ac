/*
 * Shows a model's field options as a two-column property-sheet form of labelled checkboxes, a
 * numeric split-at text field and two option combos. createControls builds the widgets once, and
 * setInput takes the model and command stack from the selected edit part. refresh fills the
 * widgets from the model's IPropertySource adapter. A user edit reaches one of two listeners,
 * which wraps the new value in a SetPropertyValueCommand and executes it on the command stack.
 * setInput must run before refresh and before any listener fires, because all of them dereference
 * model and commandStack.
 */
package com.peltanor.fo2.editors.sections;

import com.peltanor.fo2.editors.part.ObjectEditPart;
import com.peltanor.fo2.editors.properties.Messages;
import com.peltanor.fo2.editors.tree.BaseTreeEditPart;
import com.peltanor.fo2.editors.widgets.CheckBoxField;
import com.peltanor.fo2.editors.widgets.ComboBoxField;
import com.peltanor.fo2.editors.widgets.TextField;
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

public class FieldSection extends BaseSection
{
	private CheckBoxField checkPreserveLF;
	private CheckBoxField checkPreserveSP;
	private CheckBoxField checkMultiple;
	private CheckBoxField checkHtml;
	private CheckBoxField checkUnescape;
	private TextField txtSplitAt;
	private CheckBoxField checkSkipIfEmpty;
	private ComboBoxField comboWrap;
	private ComboBoxField comboOverflow;

	
	/**
	 * Set by setInput from the selected edit part; its IPropertySource adapter is both where
	 * refresh reads values and where every command writes them.
	 */
	private BaseModel model;
	/**
	 * Obtained from the active part in setInput; running commands through it rather than setting
	 * properties directly puts each edit on the stack so it can be undone.
	 */
	CommandStack commandStack;

	protected FormToolkit toolkit;
	protected Composite contentpane;
	
	/**
	 * Shared by all checkboxes and both combos; it dispatches on the "ID" data value of the
	 * control that raised the event.
	 */
	private SelectionListener selListener=new SelectionListener()
	{

		@Override
		public void widgetDefaultSelected(SelectionEvent e) {}

		@Override
		public void widgetSelected(SelectionEvent e) 
		{

			Object newValue=null;
			
			// lbl starts as the property id, so if no branch matches, the command is labelled with
			// the raw id and carries a null value.
			String lbl=(String)((Control)e.getSource()).getData("ID"); //$NON-NLS-1$
			String id=(String)((Control)e.getSource()).getData("ID"); //$NON-NLS-1$
			
		    if (id.equals("Object.PreserveLF")) //$NON-NLS-1$
		    {
		    	newValue=checkPreserveLF.getValue();
		        lbl = Messages.preserveLFLabel;
			}
		    if (id.equals("Object.PreserveSP")) //$NON-NLS-1$
		    {
		    	newValue=checkPreserveSP.getValue();
		        lbl = Messages.preserveSPLabel;
			}
		    else if (id.equals("Object.Multiple")) //$NON-NLS-1$
		    {
		    	newValue=checkMultiple.getValue();
		        lbl = Messages.isMultipleLabel;
			}
		    else if (id.equals("Object.InputHtml")) //$NON-NLS-1$
		    {
		    	newValue=checkHtml.getValue();
		        lbl = Messages.isInputHtmlLabel;
			}
		    else if (id.equals("Object.Unescape")) //$NON-NLS-1$
		    {
		    	newValue=checkUnescape.getValue();
		        lbl = Messages.isUnescapeLabel;
			}
		    else if (id.equals("Object.WrapOption")) //$NON-NLS-1$
		    {
		    	// The combos report the selected index as an int; refresh reads these properties
		    	// back as Integer, so the index is the stored value.
		    	newValue=comboWrap.getValueInt();
		        lbl = Messages.wrapLabel;
			}
		    else if (id.equals("Object.OverflowOption")) //$NON-NLS-1$
		    {
		    	newValue=comboOverflow.getValueInt();
		        lbl = Messages.overflowLabel;
			}
		    if (id.equals("Object.SkipMissingElement")) //$NON-NLS-1$
		    {
		    	newValue=checkSkipIfEmpty.getValue();
		        lbl = Messages.skipEmptyLabel;
			}
		    

		    // The command targets the model's property source under the property id; executing it
		    // applies the value and records it for undo, with lbl as its display name.
		    SetPropertyValueCommand cmd=new SetPropertyValueCommand
		    (
	    		 lbl, 
				 (IPropertySource)model.getAdapter(IPropertySource.class), 
				 id,
				 newValue
			);	       
			
		    commandStack.execute(cmd);
		}
	};

	
	/**
	 * Handles only the split-at text field; every text change it is told about becomes a separate
	 * command on the stack.
	 */
	private ModifyListener listener=new ModifyListener()
	{
		@Override
		public void modifyText(ModifyEvent e)
		{
			IPropertySource adapter=(IPropertySource)model.getAdapter(IPropertySource.class);
			
			Object newValue=null;
			
			String lbl=(String)((Control)e.getSource()).getData("ID"); //$NON-NLS-1$
			String id=(String)((Control)e.getSource()).getData("ID"); //$NON-NLS-1$
			
		    if (id.equals("Object.SplitAt")) //$NON-NLS-1$
		    {
		    	// The value is sent as the raw String, while refresh reads the same property back
		    	// as an Integer.
		    	newValue=txtSplitAt.getText();
		        lbl = Messages.splitAtLabel;
			}

		    SetPropertyValueCommand cmd=new SetPropertyValueCommand
		    (
	    		 lbl, 
				 (IPropertySource)model.getAdapter(IPropertySource.class), 
				 id,
				 newValue
			);	       
			
		    commandStack.execute(cmd);
		}
	};
		
	/**
	 * Called once to build the form; each label is followed by its widget, so in the two-column
	 * grid every row pairs a caption with its control.
	 */
	public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage)
	{
		super.createControls(parent, aTabbedPropertySheetPage);		

		contentpane=getWidgetFactory().createFlatFormComposite(parent);
	    // A separate toolkit creates the labels; Display.getCurrent() is only non-null on the UI
	    // thread, and dispose releases this toolkit.
	    toolkit=new FormToolkit( Display.getCurrent());
	    
	    // Two columns of unequal width, one for captions and one for widgets; zero vertical
	    // spacing keeps the rows tight.
	    GridLayout layout=new GridLayout(2, false);
	    layout.marginLeft=8;
	    layout.verticalSpacing=0;
	    contentpane.setLayout(layout );
	    
	    toolkit.createLabel(contentpane, Messages.preserveLFLabel+":"); //$NON-NLS-1$
	    checkPreserveLF=new CheckBoxField(contentpane, SWT.NONE, "Object.PreserveLF");  //$NON-NLS-1$
	    
	    toolkit.createLabel(contentpane, Messages.preserveSPLabel+":"); //$NON-NLS-1$
	    checkPreserveSP=new CheckBoxField(contentpane, SWT.NONE, "Object.PreserveSP");  //$NON-NLS-1$

	    toolkit.createLabel(contentpane, Messages.isMultipleLabel+":"); //$NON-NLS-1$
	    checkMultiple=new CheckBoxField(contentpane, SWT.NONE, "Object.Multiple");  //$NON-NLS-1$

	    toolkit.createLabel(contentpane, Messages.isInputHtmlLabel+":"); //$NON-NLS-1$
	    checkHtml=new CheckBoxField(contentpane, SWT.NONE, "Object.InputHtml");  //$NON-NLS-1$

	    toolkit.createLabel(contentpane, Messages.isUnescapeLabel+":"); //$NON-NLS-1$
		checkUnescape=new CheckBoxField(contentpane, SWT.NONE, "Object.Unescape");  //$NON-NLS-1$

	    toolkit.createLabel(contentpane, Messages.splitAtLabel+":"); //$NON-NLS-1$
	    txtSplitAt=new TextField(contentpane, SWT.NONE, "Object.SplitAt");  //$NON-NLS-1$
	    txtSplitAt.setNumericInt();

	    toolkit.createLabel(contentpane, Messages.skipEmptyLabel+":"); //$NON-NLS-1$
	    checkSkipIfEmpty=new CheckBoxField(contentpane, SWT.NONE, "Object.SkipMissingElement");  //$NON-NLS-1$

	    toolkit.createLabel(contentpane, Messages.wrapLabel+":"); //$NON-NLS-1$
	    comboWrap=new ComboBoxField(contentpane, SWT.NONE, "Object.WrapOption", BaseAdapter.wrapLabels);  //$NON-NLS-1$

	    toolkit.createLabel(contentpane, Messages.overflowLabel+":"); //$NON-NLS-1$
	    comboOverflow=new ComboBoxField(contentpane, SWT.NONE, "Object.OverflowOption", BaseAdapter.overflowLabels);  //$NON-NLS-1$

	}
	

	@Override
	public void setInput(IWorkbenchPart part, ISelection selection) 
	{
		super.setInput(part, selection);
		commandStack=getCommandStack(part);
 
		// Only the first element of a multi-selection is edited.
		Assert.isTrue(selection instanceof IStructuredSelection);
		Object input = ((IStructuredSelection) selection).getFirstElement();
		
		// Both tree parts and graphical parts are accepted; either way the model is cast to
		// BaseModel.
		Assert.isTrue(input instanceof ObjectEditPart ||  input instanceof BaseTreeEditPart);
		if (input instanceof BaseTreeEditPart) 
			model=(BaseModel) ((BaseTreeEditPart)input).getModel();
		else
			model=(BaseModel) ((ObjectEditPart)input).getModel();
	}

	/**
	 * Listeners are detached before values are written and reattached afterwards, so loading
	 * values does not fire the listeners and push commands for changes the user never made. Any
	 * new widget needs the same remove, set and add steps.
	 */
	@Override
	public void refresh()
	{
		IPropertySource properties = (IPropertySource) model.getAdapter(IPropertySource.class);

		checkPreserveLF.removeSelectionListener(selListener);
		checkPreserveSP.removeSelectionListener(selListener);
		checkSkipIfEmpty.removeSelectionListener(selListener);
		checkMultiple.removeSelectionListener(selListener);
		checkHtml.removeSelectionListener(selListener);
		checkUnescape.removeSelectionListener(selListener);
		
		txtSplitAt.removeModifyListener(listener);

		comboWrap.removeSelectionListener(selListener);
		comboOverflow.removeSelectionListener(selListener);		

		checkPreserveLF.setValue((Boolean)properties.getPropertyValue("Object.PreserveLF"));
		checkPreserveSP.setValue((Boolean)properties.getPropertyValue("Object.PreserveSP"));
		checkMultiple.setValue((Boolean)properties.getPropertyValue("Object.Multiple"));
		checkHtml.setValue((Boolean)properties.getPropertyValue("Object.InputHtml"));
		checkUnescape.setValue((Boolean)properties.getPropertyValue("Object.Unescape"));
		
		// The Integer is turned into text by concatenation, so 12 shows as "12" and a null value
		// shows as "null".
		txtSplitAt.setText((Integer)properties.getPropertyValue("Object.SplitAt")+"");
		checkSkipIfEmpty.setValue((Boolean)properties.getPropertyValue("Object.SkipMissingElement"));

		comboWrap.setValue((Integer)properties.getPropertyValue("Object.WrapOption"));
		comboOverflow.setValue((Integer)properties.getPropertyValue("Object.OverflowOption"));

		checkSkipIfEmpty.addSelectionListener(selListener);
		checkPreserveLF.addSelectionListener(selListener);
		checkPreserveSP.addSelectionListener(selListener);
		checkMultiple.addSelectionListener(selListener);
		checkHtml.addSelectionListener(selListener);
		checkUnescape.addSelectionListener(selListener);
		
		txtSplitAt.addModifyListener(listener);

		comboWrap.addSelectionListener(selListener);
		comboOverflow.addSelectionListener(selListener);		

	}
	

	/**
	 * contentpane is null when createControls never ran, in which case none of the widgets exist
	 * and only the superclass is disposed.
	 */
	@Override
	public void dispose() 
	{
		if (contentpane!=null)
		{
			checkPreserveSP.dispose();
			checkPreserveLF.dispose();
			checkMultiple.dispose();
			contentpane.dispose();
		    // The toolkit was created in createControls, so it is released here.
		    toolkit.dispose();
		    checkSkipIfEmpty.dispose();
		    txtSplitAt.dispose();
			comboWrap.dispose();
			comboOverflow.dispose();		
		}

		super.dispose();
	}
	
}
